/*
 * Shows a grid of tab buttons and, when one is tapped, opens the activity for that tab. onAttach
 * keeps the host activity in mActivity, which later supplies the system service and the intent
 * context. On a click, TabsAdapter marks the tapped position and redraws, and the position picks
 * one of five activity classes. Before starting it, the name of the task's top activity is
 * compared with the chosen class, so tapping the current tab starts nothing new.
 */
package com.zalnoza.pearlguide.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TabWidget;

import com.zalnoza.pearlguide.EventsActivity;
import com.zalnoza.pearlguide.FavouritesActivity;
import com.zalnoza.pearlguide.MoreActivity;
import com.zalnoza.pearlguide.PearlGuideActivity;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.TabsAdapter;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.map.MapActivity;

/**
 * Silences lint warnings about API level for the whole class.
 */
@SuppressLint("NewApi")
public class TabsFragments extends Fragment {
	TabWidget home;
	TabWidget cal;
	TabWidget fav;
	TabWidget more;
	TabWidget map;
	TabsAdapter tb;
	/**
	 * Set in onAttach before any click can occur, and used in place of getActivity for the service
	 * lookup and the intent.
	 */
	Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tabs_layout, container, false);

		GridView homeItems = (GridView) view.findViewById(R.id.gridView1);

		// Each view creation builds a new adapter, and the click listener below reaches it through
		// the tb field.
		tb = new TabsAdapter(getActivity());
		homeItems.setAdapter(tb);
		homeItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Utils.log("Tab Item clicked: " + position);
				// Skips everything when the fragment is no longer attached, since the lookups
				// below need a live activity.
				if (isAdded()) {
					// The position is stored before notifyDataSetChanged so the redrawn grid shows
					// the tapped tab as selected.
					tb.setClickedChildPosition(position);
					tb.notifyDataSetChanged();
					Class nextClass = null;
					// Grid positions 0 to 4 each map to one activity class, in the order the
					// adapter lays out the tabs.
					switch (position) {

					case 0:
						nextClass = PearlGuideActivity.class;
						break;
					case 1:
						nextClass = MapActivity.class;
						break;
					case 2:
						nextClass = EventsActivity.class;
						break;
					case 3:
						nextClass = FavouritesActivity.class;
						break;
					case 4:
						nextClass = MoreActivity.class;
						break;
					}

					// Only start the tab's activity if it is not already on top
					ActivityManager am = (ActivityManager) mActivity
							.getApplicationContext().getSystemService(
									Context.ACTIVITY_SERVICE);
					// getRunningTasks(1) returns only the most recent task; its top activity is
					// the screen currently shown.
					ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
					Utils.log("Next Class: " + nextClass.getName() + " Prev: "
							+ cn.getClassName());
					// The compare uses fully qualified class names on both sides, so the activity
					// starts only when it differs from the one on top.
					if (!cn.getClassName().equals(nextClass.getName())) {

						Intent i = new Intent(mActivity, nextClass);
						startActivity(i);
					}

				} else {
					Utils.log("Tab is not added");
				}
			}
		});
		return view;
	}

	AlertDialog.Builder filterDialog = null;

}
