/*
 * Holds one bus's name and fare, both kept as plain strings.
 */
package com.zalnoza.pearlguide.helpers;

public class Bus {
	public Bus(String busName, String busFare) {
		name = busName;
		fare = busFare;
	}
	
	public String name, fare;
}
