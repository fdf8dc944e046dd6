/*
 * Stand-in for Google Maps' UiSettings: it keeps the setting.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	public boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
