/*
 * Stand-in for Google Maps' MarkerOptions: it keeps what the app sets.
 */
package com.google.android.gms.maps.model;

/**
 * Options sit in public fields; the real class offers getters.
 */
public final class MarkerOptions {
	public String title;
	public String snippet;
	public LatLng position;
	public BitmapDescriptor icon;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
