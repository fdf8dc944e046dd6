/*
 * Shows the events saved as favourites, read from CacheManager under the event kind, in a list
 * whose taps open EventsDetailsActivity with that Event. fetchData is called from onCreateView, so
 * the list shows the favourites stored when the view is built. When there are none, it shows the
 * empty-state view in place of the list.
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
import com.zalnoza.pearlguide.EventsAdapter;
import com.zalnoza.pearlguide.EventsDetailsActivity;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Event;

import java.util.ArrayList;

import org.json.JSONObject;

public class FavouritesEventActivity extends SherlockFragment {
	AQuery aq;
	private ArrayList<Event> events;
	ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout parameters on the XML root are not applied.
		View v = inflater.inflate(R.layout.favourites_event, null, false);

		setHasOptionsMenu(true);
		aq = new AQuery(v);

		listView = (ListView) v.findViewById(R.id.lst_items);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				Event e = ((EventsAdapter) parent.getAdapter()).getItem(pos);

				Intent i = new Intent(getActivity(), EventsDetailsActivity.class);
				i.putExtra("event", e);
				startActivity(i);

			}
		});

		fetchData();

		return v;

	}

	private void fetchData() {

		Utils.log("fetching data");

		ArrayList<JSONObject> favs = CacheManager.getFavourites(getActivity(),
				"event");

		// Each stored JSONObject becomes one Event, so three favourites give a three-row adapter.
		events = new ArrayList<Event>();

		for (JSONObject j : favs) {
			events.add(new Event(j, getActivity()));
		}
		
		listView.setAdapter(new EventsAdapter(getActivity(), R.layout.events_item,
				events));

		// Check whether there are any favourites

		if (favs.size() == 0) {
			// No favourites: the R.id.data view replaces the list, whose adapter is set but empty.
			aq.id(R.id.data).visible();
			aq.id(R.id.lst_items).gone();
			Utils.log("Hiding listview");
		} else {
			aq.id(R.id.data).gone();
			aq.id(R.id.lst_items).visible();
		}

	}
}
