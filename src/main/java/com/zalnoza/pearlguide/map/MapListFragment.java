/*
 * Lists the posts that PlacesMapFragment currently shows on the map and lets the user narrow them
 * by keyword. loadPosts copies the posts whose showOnMap flag is set into a new
 * AccomodationAdapter. That adapter is kept in a static field, and PlacesMapFragment.addMarkers
 * reads it to hide markers for posts that the list's search leaves out. Tapping a row opens
 * PostDetailsActivity with that post.
 */
package com.zalnoza.pearlguide.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalnoza.pearlguide.AccomodationAdapter;
import com.zalnoza.pearlguide.PostDetailsActivity;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;
import java.util.Locale;

public class MapListFragment extends SherlockFragment {
	EditText searchText;
	/**
	 * Static so the map fragment can see the list's current filtered contents; a new adapter
	 * replaces it on every onCreateView.
	 */
	public static AccomodationAdapter adapter;
	private ArrayList<Post> posts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_list, null, false);
		listView = (ListView) view.findViewById(R.id.lst_items);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				Post p = ((AccomodationAdapter) l.getAdapter()).getItem(position);
				Intent i = new Intent(getActivity(), PostDetailsActivity.class);
				i.putExtra("post", p);
				startActivity(i);
			}
		});

		searchText = (EditText) view.findViewById(R.id.txt_keywords);

		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// Each edit lowercases the whole text with the default locale and runs the
				// adapter's filter again.
				String text = searchText.getText().toString().toLowerCase(Locale.getDefault());
				if (adapter != null) {
					adapter.getFilter().filter(text);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
		});

		loadPosts();

		return view;
	}

	private ListView listView;

	private void loadPosts() {
		posts = new ArrayList<Post>();

		// PlacesMapFragment.posts must already be assigned here. Posts hidden on the map by the
		// category filter are left out of the list.
		for (Post p : PlacesMapFragment.posts) {
			if (p.showOnMap) {
				posts.add(p);
			}
		}

		adapter = new AccomodationAdapter(getActivity(), R.layout.hotel_item, posts);

		listView.setAdapter(adapter);
	}

}
