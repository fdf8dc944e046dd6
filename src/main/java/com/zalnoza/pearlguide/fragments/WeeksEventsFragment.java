/*
 * Lists this week's events from a fixed events endpoint and opens EventsDetailsActivity for a
 * tapped item. fetchData shows the progress indicator, renders a cached reply for the same url if
 * one exists, and always sends a network request. ajaxCallback saves each reply to the cache but
 * renders it only when initialized is still false, so a list drawn from the cache is not replaced
 * until the next fetch. The retry button reruns the same cycle.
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

public class WeeksEventsFragment extends SherlockFragment {

    /**
     * Used unchanged as both the cache key and the request address, with no settings override.
     */
    public String url = "http://travelguide.example/api/events/get_events/?scope=week";

    private ListView listView;
    private EventsAdapter adapter;
    private ArrayList<Event> events;

    AQuery aq;
	boolean initialized = false;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.weeks_events, container, false);

    // Retains this instance across configuration changes, so events and the flag survive a
    // rotation.
    setRetainInstance(true);

    aq = new AQuery(view);
    listView = (ListView) view.findViewById(R.id.lst_items);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> listView, View view, int pos, long id) {
            EventsAdapter adapter = (EventsAdapter) listView.getAdapter();
            Event e = adapter.getItem(pos);
            final Intent i = new Intent(getActivity(), EventsDetailsActivity.class);
            // The event travels as an intent extra, which requires Event to be Serializable or
            // Parcelable.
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

    // The progress view lives in the activity's layout, so it is found through an AQuery on the
    // activity.
    new AQuery(getActivity()).id(R.id.prog).visible();
    aq.id(R.id.rlt_error_container).gone();

    String cache = CacheManager.getDbCache(url, getActivity());

    if (cache == null) {
        // Without a cache, the flag stays false so the network reply is what fills the list.
        initialized = false;
    } else {
        try {
            loadView(new JSONObject(cache));
        } catch (Exception ex) {
            Utils.log("Error loading view");
            showError();
        }
    }

    // AQuery invokes ajaxCallback by reflection, so the method must stay public with this
    // signature.
    aq.ajax(url, JSONObject.class, this, "ajaxCallback");
}

public void ajaxCallback(String url, JSONObject json, AjaxStatus status) {
    Utils.log("ajaxCallback");
    if (json != null) {
        CacheManager.saveDbCache(url, json.toString(), getActivity());
        // A list already drawn from the cache is not redrawn; the fresh data waits in the cache.
        if (!initialized) {
            loadView(json);
        }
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

        // The reply must hold an "events" array; if it is missing, getJSONArray throws and
        // showError replaces the list.
        events = Utils.getEvents(data.getJSONArray("events"), getActivity());
        adapter = new EventsAdapter(getActivity(), R.layout.events_item, events);
        listView.setAdapter(adapter);

        initialized = true;

    } catch (Exception ex) {
        Utils.log("Error loading View: " + ex.getMessage());
        showError();
    }
}

/**
 * Does not touch initialized, so the retry button or a later reply can still render the list.
 */
public void showError() {
    aq.id(R.id.rlt_error_container).visible();
    aq.id(R.id.lst_items).gone();
    new AQuery(getActivity()).id(R.id.prog).gone();
}
}
