/*
 * Stand-in for Google Maps' SupportMapFragment (Google Play services can't be had here, and a map
 * renderer is not rebuilt). Its view is a plain container; getMap() hands out its GoogleMap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	/**
	 * Never gives null here, unlike the real fragment, whose getMap can return null while the map
	 * is not ready.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
