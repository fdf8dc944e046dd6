/*
 * Fills a movie list from a JSON endpoint, showing a cached copy first when one exists. fetchData
 * hides the error panel, renders the cache via loadView, and always issues a fresh request.
 * ajaxCallback writes each good reply to the cache and renders it only if nothing was rendered
 * yet. The retry image reruns fetchData after showError, and tapping a row opens the movie details
 * screen with the chosen Movie under "movie".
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
import com.zalnoza.pearlguide.MoviesAdapter;
import com.zalnoza.pearlguide.MoviesDetails;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Movie;

import java.util.ArrayList;

import org.json.JSONObject;

public class MoviesFragment extends SherlockFragment {
	/**
	 * Doubles as the cache key passed to CacheManager on both read and write.
	 */
	public String url = "http://cityportal.example/api/movies/get_movies/";
	private ListView listView;
	private MoviesAdapter adapter;
	private ArrayList<Movie> movies;
	AQuery aq;
	/**
	 * Set by a successful loadView; while true, network replies are cached but not drawn.
	 */
	boolean initialized = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.movies_layout, container, false);
		this.setRetainInstance(true);

		// Lookups through aq stay inside this fragment's view; the progress bar is reached through
		// the activity instead.
		aq = new AQuery(view);

		listView = (ListView) view.findViewById(R.id.lst_items);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int pos, long id) {

				// The item is read from the clicked list's own adapter, so it matches the last
				// data loaded.
				Movie m = ((MoviesAdapter) listView.getAdapter()).getItem(pos);
				Intent i = new Intent(getActivity(), MoviesDetails.class);
				i.putExtra("movie", m);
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
		// Nothing cached: reset the flag so the network reply may render.
		if (cache == null) {
			initialized = false;
		} else {
			try {
				loadView(new JSONObject(cache));
			} catch (Exception e) {
				Utils.log("Error loading view");
				// Cache that fails to parse shows the error panel, while initialized stays false
				// so a good reply can still recover.
				showError();
			}
		}
		// Sent even when the cache loaded; AQuery invokes the public method named ajaxCallback, so
		// renaming it breaks the callback.
		aq.ajax(url, JSONObject.class, this, "ajaxCallback");
	}

	public void ajaxCallback(String url, JSONObject json, AjaxStatus status) {
		Utils.log("ajaxCallback");
		if (json != null) {
			// The cache is overwritten on every success, so fresh data appears on the next fetch
			// when the cache was already shown.
			CacheManager.saveDbCache(url, json.toString(), getActivity());
			if (!initialized)
				loadView(json);
		} else {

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
			// If the movies array is absent, this throws and the catch shows the error panel.
			movies = Utils.getMovies(data.getJSONArray("movies"), getActivity());
			adapter = new MoviesAdapter(getActivity(),
					R.layout.movie_list_item, movies);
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
