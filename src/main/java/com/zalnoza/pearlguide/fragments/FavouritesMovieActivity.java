/*
 * Shows the movies saved as favourites, read from CacheManager under the movie kind, in a list
 * whose taps open MoviesDetails with that Movie as the movie extra. fetchData is called from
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
import com.zalnoza.pearlguide.MoviesAdapter;
import com.zalnoza.pearlguide.MoviesDetails;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Movie;

import java.util.ArrayList;

import org.json.JSONObject;

public class FavouritesMovieActivity extends SherlockFragment {
	AQuery aq;
	ListView listView;
	private ArrayList<Movie> movies;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout parameters on the XML root are not applied.
		View v = inflater.inflate(R.layout.favourites_movie, null, false);

		setHasOptionsMenu(true);
		aq = new AQuery(v);

		listView = (ListView) v.findViewById(R.id.lst_items);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int pos, long id) {

				Movie m = ((MoviesAdapter) listView.getAdapter()).getItem(pos);

				Intent i = new Intent(getActivity(), MoviesDetails.class);
				i.putExtra("movie", m);
				startActivity(i);

			}
		});

		fetchData();

		return v;

	}

	private void fetchData() {

		Utils.log("fetching data");

		ArrayList<JSONObject> favs = CacheManager.getFavourites(getActivity(),
				"movie");

		// Each stored JSONObject becomes one Movie, so two favourites give a two-row adapter.
		movies = new ArrayList<Movie>();

		for (JSONObject j : favs) {
			movies.add(new Movie(j, getActivity()));
		}
		
		listView.setAdapter(new MoviesAdapter(getActivity(), R.layout.movie_list_item,
				movies));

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
