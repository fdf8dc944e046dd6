/*
 * Shows a list of posts fetched as JSON from url, using a stored copy so cached rows appear before
 * the network answers. onCreateView builds the list and calls fetchData. fetchData draws any
 * cached copy through loadView, then always requests url. ajaxCallback stores the reply and draws
 * it only when nothing has been shown yet. showError swaps the list for a retry panel whose button
 * runs fetchData again, and a tapped row opens a details screen carrying its Post.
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

public class ListFragment extends SherlockFragment {

	/**
	 * Serves as both the request address and the cache key; it has no default, so it must be set
	 * before onCreateView runs fetchData.
	 */
	public String url;
	private ListView listView;
	private AccomodationAdapter adapter;
	private ArrayList<Post> posts;
	AQuery aq;
	/**
	 * Becomes true once loadView has installed an adapter; ajaxCallback checks it so a network
	 * reply never replaces a list already drawn from cache.
	 */
	boolean initialized=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_fragment, container,false);
		// Keeps this instance, with url and initialized, across configuration changes; the view is
		// still rebuilt and fetchData runs again each time.
		this.setRetainInstance(true);

		// Bound to the inflated view, so aq.id lookups only find widgets inside this fragment's
		// layout.
		aq = new AQuery(view);
		
		

		listView = (ListView) view.findViewById(R.id.lst_items);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> listView, View view, int pos,
					long id) {
				
				Post p = ((AccomodationAdapter) listView.getAdapter()).getItem(pos);
				Intent i = new Intent(getActivity(), PostDetailsActivity.class);
				i.putExtra("post", p);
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
		// The progress view is looked up through the activity instead of aq, so it can live
		// outside this fragment's layout.
		new AQuery(getActivity()).id(R.id.prog).visible();
		aq.id(R.id.rlt_error_container).gone();
		String cache = CacheManager.getDbCache(url, getActivity());
		if (cache == null) {
			initialized=false;
			Utils.log("Cache is null");
		} else {

			Utils.log("hit cache");
			try {

				// A parse failure shows the error panel but leaves initialized false, so a good
				// network reply can still draw the list.
				loadView(new JSONObject(cache));
			} catch (Exception e) {
				Utils.log("Error loading view");
				showError();
			}

			
		}
		// Runs even after a cache hit. AQuery calls back the public method named ajaxCallback on
		// this object, so renaming that method stops delivery.
		aq.ajax(url, JSONObject.class, this, "ajaxCallback");
	}

	public void ajaxCallback(String url, JSONObject json, AjaxStatus status) {
		

		Utils.log("ajaxCallback");
		if (json != null) {
			// Every good reply refreshes the cache; if the cache was already on screen, the new
			// data only shows on the next fetch.
			CacheManager.saveDbCache(url, json.toString(), getActivity());
			if(!initialized)
			loadView(json);
		} else {
			
			if(!initialized)
			showError();

		}

	}

	public void loadView(JSONObject data) {
		Utils.log("loadView");
		try {
			new AQuery(getActivity()).id(R.id.prog).gone();
			aq.id(R.id.rlt_error_container).gone();
			aq.id(R.id.lst_items).visible();
			// Throws when the reply has no posts array, which lands in the catch and shows the
			// error panel.
			posts = Utils.getPosts(data.getJSONArray("posts"), getActivity());
			adapter = new AccomodationAdapter(getActivity(),
					R.layout.hotel_item, posts);
			listView.setAdapter(adapter);
			
			initialized=true;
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
