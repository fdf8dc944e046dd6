/*
 * Shows the places saved as favourites, read from CacheManager under the post kind, in a list
 * whose taps open PostDetailsActivity with that Post as the post extra. fetchData is called from
 * onCreateView, so the list shows the favourites stored when the view is built. When there are
 * none, it shows the empty-state view in place of the list.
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
import com.zalnoza.pearlguide.DefaultAdapter;
import com.zalnoza.pearlguide.PostDetailsActivity;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;

import org.json.JSONObject;

public class FavouritesPlacesFragment extends SherlockFragment {
	AQuery aq;
	ListView listView;
	private ArrayList<Post> posts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout parameters on the XML root are not applied.
		View v = inflater.inflate(R.layout.favourites_places, null, false);

		setHasOptionsMenu(true);
		aq = new AQuery(v);

		listView = (ListView) v.findViewById(R.id.lst_items);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int pos, long id) {

				Post p = ((DefaultAdapter) listView.getAdapter()).getItem(pos);

				Intent i = new Intent(getActivity(), PostDetailsActivity.class);
				i.putExtra("post", p);
				startActivity(i);

			}
		});

		fetchData();

		return v;

	}

	private void fetchData() {

		Utils.log("fetching data");

		ArrayList<JSONObject> favs = CacheManager.getFavourites(getActivity(),
				"post");

		// Each stored JSONObject becomes one Post, so four favourites give a four-row adapter.
		posts = new ArrayList<Post>();

		for (JSONObject j : favs) {
			posts.add(new Post(j, getActivity()));
		}

		listView.setAdapter(new DefaultAdapter(getActivity(), R.layout.default_list_item,
				posts));

		// Check whether there are any favourites

		if (favs.size() == 0) {
			// No favourites: the R.id.data view replaces the list, whose adapter is set but empty.
			aq.id(R.id.data).visible();
			aq.id(R.id.lst_items).gone();
		} else {
			aq.id(R.id.data).gone();
			aq.id(R.id.lst_items).visible();
		}

	}
}
