/*
 * Stand-in for Google Maps' GoogleMap: it draws nothing, and keeps the markers, the camera and the
 * info window listener it was given, so that what the app did can be read.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public final List<Marker> markers = new ArrayList<Marker>();
	public final UiSettings uiSettings = new UiSettings();
	public CameraUpdate camera;
	public OnInfoWindowClickListener onInfoWindowClickListener;

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public final void clear() {
		markers.clear();
	}

	/**
	 * Only stores the update, replacing the previous one; the real map moves its camera.
	 */
	public final void animateCamera(CameraUpdate update) {
		camera = update;
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}
}
