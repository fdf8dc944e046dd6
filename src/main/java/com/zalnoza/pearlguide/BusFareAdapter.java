/*
 * Turns each Bus into a bus_fare_item row showing its name and fare.
 */
package com.zalnoza.pearlguide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.zalnoza.pearlguide.helpers.Bus;

import java.util.List;

public class BusFareAdapter extends ArrayAdapter<Bus> {
	Context cxt;
	
	public BusFareAdapter(Context context, int resource, List<Bus> objects) {
		super(context, resource, objects);
		cxt = context;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bus bus = getItem(position);
		
		View row = convertView;
		// A recycled row is reused as is and its two texts overwritten; only when none is offered
		// is a new row inflated. AQuery wraps the row so the id lookups search inside it.
		if(row == null){
			LayoutInflater i = (LayoutInflater)cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = i.inflate(R.layout.bus_fare_item, null);
		}
		
		AQuery aq = new AQuery(row);
		aq.id(R.id.txt_bus_name).text(bus.name);
		aq.id(R.id.txt_fare).text(bus.fare);
		
		return row;
	}
}
