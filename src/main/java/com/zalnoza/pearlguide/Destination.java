/*
 * Holds a destination name and the buses serving it, parsed from a JSON object with a title and a
 * buses array of title and fare pairs.
 */
package com.zalnoza.pearlguide;

import com.zalnoza.pearlguide.helpers.Bus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Destination {

	public String name;
	public ArrayList<Bus> buses = new ArrayList<Bus>();
	
	public Destination(){}
	
	public Destination(JSONObject json) {
		try {
			buses = new ArrayList<Bus>();
			name = json.getString("title");

			// A missing key stops parsing at that point; buses keeps any entries read before it.
			JSONArray arr = json.getJSONArray("buses");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				Bus b = new Bus(obj.getString("title"), obj.getString("fare"));
				buses.add(b);
			}

		} catch (Exception ex) {
			Utils.log("Error fetching destination: " + ex.getMessage());
		}
	}
}
