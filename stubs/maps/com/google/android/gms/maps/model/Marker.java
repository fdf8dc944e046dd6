/*
 * Stand-in for Google Maps' Marker: it keeps its options, its visibility and whether its info
 * window was shown.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	public final MarkerOptions options;
	public boolean visible = true;
	public boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	/**
	 * Only sets a flag that is never cleared; the real marker draws the window.
	 */
	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
