/*
 * Lists events from a fixed JSON address, and a tap opens EventsDetailsActivity with that Event as
 * the event extra. fetchData shows progress, draws any cached copy via loadView, and then always
 * requests fresh data. ajaxCallback caches each non-null reply but redraws only while initialized
 * is still false, which happens only when the cache was empty. A null reply with nothing on
 * screen, or a parse failure, calls showError, whose retry button reruns fetchData.
 */
package com.zalnoza.pearlguide.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zalnoza.pearlguide.EventsAdapter;
import com.zalnoza.pearlguide.EventsDetailsActivity;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Event;

import java.util.ArrayList;

import org.json.JSONObject;

public class EventsFragment extends SherlockFragment {
	AQuery aq;
	private ListView listView;
	private ArrayList<Event> events;
	private EventsAdapter adapter;
	/**
	 * Doubles as the cache key for getDbCache and saveDbCache, since AQuery passes the request
	 * address back to ajaxCallback.
	 */
	public String url = "http://cityinfo.example/api/events/get_events/";
	/**
	 * True once loadView has filled the list; only a cache miss sets it back to false.
	 */
	boolean initialized = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_fragment, container, false);
		setRetainInstance(true);
		aq = new AQuery(v);
		listView = (ListView) v.findViewById(R.id.lst_items);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				final Event e = ((EventsAdapter) parent.getAdapter())
						.getItem(pos);

				Intent i = new Intent(getActivity(), EventsDetailsActivity.class);
				i.putExtra("event", e);
				startActivity(i);

			}
		});

		fetchData();

		aq.id(R.id.img_retry).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchData();
			}
		});

		return v;
	}

	private void fetchData() {
		//Show progress
		new AQuery(getActivity()).id(R.id.prog).visible();
		aq.id(R.id.rlt_error_container).gone();

		// Try to load from cache first
		String db_response = CacheManager.getDbCache(url,
				getActivity());

		if (db_response == null) {
			initialized = false;
		} else {
			try {
				JSONObject data = new JSONObject(db_response);
				loadView(data);
			} catch (Exception e) {
				Utils.log("Error loading view");
				showError();
			}
		}

		// AQuery looks up the method with this name on the fragment, so renaming ajaxCallback
		// stops the reply from arriving.
		aq.ajax(url, JSONObject.class, this, "ajaxCallback");
	}

	public void ajaxCallback(String url, JSONObject json, AjaxStatus status) {
		Utils.log("ajaxCallback");

		if (json != null) {
			//Save in db
			CacheManager.saveDbCache(url, json.toString(), getActivity());
			if (!initialized)
				loadView(json);

		} else {
			if (!initialized) {
				showError();
			}
		}

	}

	public void loadView(JSONObject data) {
		Utils.log("loadView");
		try {
			new AQuery(getActivity()).id(R.id.prog).gone();
			aq.id(R.id.rlt_error_container).gone();
			aq.id(R.id.lst_items).visible();
			// The reply must hold an events array; without one, the exception caught below shows
			// the error panel.
			events = Utils.getEvents(data.getJSONArray("events"), getActivity());

			adapter = new EventsAdapter(getActivity(),
					R.layout.events_item, events);
			listView.setAdapter(adapter);
			initialized = true;
		} catch (Exception e) {
			Utils.log("Error loading View: " + e.getMessage());
			showError();
		}
	}

	/**
	 * Also hides the progress view, so only the retry panel remains.
	 */
	public void showError() {
		aq.id(R.id.rlt_error_container).visible();
		aq.id(R.id.lst_items).gone();

		// Hide the progress
		new AQuery(getActivity()).id(R.id.prog).gone();
	}
}
