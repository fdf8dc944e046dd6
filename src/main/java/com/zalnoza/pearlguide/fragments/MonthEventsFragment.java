/*
 * Lists this month's events from a fixed JSON endpoint, cache first and network second. fetchData
 * shows the progress view, draws any cached copy, then requests url. ajaxCallback caches each good
 * reply but draws it only if the cache did not already fill the list. On failure, showError
 * reveals a retry panel that calls fetchData again. A tapped row starts the event details screen
 * with its Event attached under the key "event".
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

public class MonthEventsFragment extends SherlockFragment {
	/**
	 * Also used as the key for CacheManager, so changing it leaves previously cached data
	 * unreachable.
	 */
	public String url = "http://cityportal.example/api/events/get_events/?scope=month";
	private ListView listView;
	private EventsAdapter adapter;
	private ArrayList<Event> events;
	AQuery aq;
	/**
	 * Guards ajaxCallback: once loadView succeeds from cache, later replies only update storage.
	 */
	boolean initialized = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_events, container, false);
		// A retained instance keeps initialized between configuration changes, but onCreateView
		// still inflates a new view and fetches again.
		this.setRetainInstance(true);

		aq = new AQuery(view);

		listView = (ListView) view.findViewById(R.id.lst_items);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int pos, long id) {

				// The adapter comes from the clicked view, so the item is taken from whatever list
				// loadView installed last.
				Event e = ((EventsAdapter) listView.getAdapter()).getItem(pos);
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
		return view;
	}

	private void fetchData() {
		new AQuery(getActivity()).id(R.id.prog).visible();
		aq.id(R.id.rlt_error_container).gone();
		String cache = CacheManager.getDbCache(url, getActivity());
		// With nothing cached the flag is cleared, letting the network reply build the list.
		if (cache == null) {
			initialized = false;
		} else {

			try {

				loadView(new JSONObject(cache));
			} catch (Exception e) {
				Utils.log("Error loading view");
				// The error panel may be replaced later, because initialized stays false and
				// ajaxCallback can still load.
				showError();
			}

		}
		// Issued unconditionally; the reply arrives in ajaxCallback, which AQuery finds by name,
		// so that method must stay public with this signature.
		aq.ajax(url, JSONObject.class, this, "ajaxCallback");
	}

	public void ajaxCallback(String url, JSONObject json, AjaxStatus status) {

		Utils.log("ajaxCallback");
		if (json != null) {
			CacheManager.saveDbCache(url, json.toString(), getActivity());
			if (!initialized)
				loadView(json);
		} else {

			// A failed request only surfaces when no cached list is showing.
			if (!initialized)
				showError();

		}

	}

	public void loadView(JSONObject data) {
		Utils.log("loadView");
		try {
			new AQuery(getActivity()).id(R.id.prog).gone();
			aq.id(R.id.rlt_error_container).gone();
			aq.id(R.id.lst_items).visible();
			// A missing events array throws here and falls through to showError.
			events = Utils.getEvents(data.getJSONArray("events"), getActivity());
			adapter = new EventsAdapter(getActivity(), R.layout.events_item,
					events);
			listView.setAdapter(adapter);
			initialized = true;
		} catch (Exception ex) {
			Utils.log("Error loading View: " + ex.getMessage());
			showError();
		}
	}

	public void showError() {
		aq.id(R.id.rlt_error_container).visible();
		aq.id(R.id.lst_items).gone();
		new AQuery(getActivity()).id(R.id.prog).gone();
	}

}
