/*
 * Lists national park posts from a fixed JSON endpoint, cache first, network second. fetchData
 * draws any stored copy through loadView and then requests url. ajaxCallback stores each good
 * reply and draws it only when the list is still empty of loaded data. showError shows a retry
 * panel that runs fetchData again. A tapped row opens the post details screen with its Post and a
 * national_park flag, the only place this file differs from OtherFragment.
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
import com.zalnoza.pearlguide.AccomodationAdapter;
import com.zalnoza.pearlguide.PostDetailsActivity;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;

import org.json.JSONObject;

public class NationalParksFragment extends SherlockFragment {
	/**
	 * Used unchanged as the cache key, so the stored copy belongs to exactly this address.
	 */
	public String url = "http://cityportal.example/things-to-do/tours-sightseeing/sights-sounds/national-parks-sights-sounds/?json=1&order=ASC&orderby=title&count=100";
	private ListView listView;
	private AccomodationAdapter adapter;
	private ArrayList<Post> posts;
	AQuery aq;
	/**
	 * True after loadView succeeds; ajaxCallback reads it so a reply does not redraw a list
	 * already built from cache.
	 */
	boolean initialized = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simple_list_fragment,
				container, false);
		// The retained instance keeps url and initialized through configuration changes, while the
		// view and fetch are redone in each onCreateView.
		this.setRetainInstance(true);

		aq = new AQuery(view);

		listView = (ListView) view.findViewById(R.id.lst_items);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int pos, long id) {

				Post p = ((AccomodationAdapter) listView.getAdapter())
						.getItem(pos);
				Intent i = new Intent(getActivity(), PostDetailsActivity.class);
				i.putExtra("post", p);
				// Extra boolean sent only from this list, letting the details screen tell a park
				// post from other posts.
				i.putExtra("national_park", true);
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
		// The progress bar is found through the activity, not aq, so it may sit outside this
		// layout.
		new AQuery(getActivity()).id(R.id.prog).visible();
		aq.id(R.id.rlt_error_container).gone();
		String cache = CacheManager.getDbCache(url, getActivity());
		// With no stored copy, clearing the flag lets the network reply fill the list.
		if (cache == null) {
			initialized = false;
			Utils.log("Cache is null");
		} else {

			Utils.log("hit cache");
			try {

				loadView(new JSONObject(cache));
			} catch (Exception e) {
				Utils.log("Error loading view");
				// A broken cache shows the error panel, yet initialized stays false, so a later
				// good reply can still load.
				showError();
			}

		}
		// Always sent; AQuery calls back the public ajaxCallback by name on this object, so the
		// name and signature must stay as they are.
		aq.ajax(url, JSONObject.class, this, "ajaxCallback");
	}

	public void ajaxCallback(String url, JSONObject json, AjaxStatus status) {

		Utils.log("ajaxCallback");
		if (json != null) {
			// Each success overwrites the cache; when the cache was already shown, the fresh data
			// waits for the next fetch.
			CacheManager.saveDbCache(url, json.toString(), getActivity());
			if (!initialized)
				loadView(json);
		} else {

			// Network failure only shows the error panel when no list came from cache.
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
			// No posts array in the data throws here and leads to showError.
			posts = Utils.getPosts(data.getJSONArray("posts"), getActivity());
			adapter = new AccomodationAdapter(getActivity(),R.layout.hotel_item, posts);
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
