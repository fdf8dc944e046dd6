/*
 * Lists other attraction posts, drawing a cached copy first and then asking the network. fetchData
 * turns on the progress view, loads any cache through loadView, and always requests url.
 * ajaxCallback saves every good reply to the cache and draws it only when nothing is drawn yet.
 * showError replaces the list with a retry panel whose button runs fetchData again. Tapping a row
 * opens the post details screen with its Post.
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

public class OtherFragment extends SherlockFragment {

	private ListView listView;
	private AccomodationAdapter adapter;
	private ArrayList<Post> posts;
	AQuery aq;
	/**
	 * Package-private, and read both as the request address and as the CacheManager key.
	 */
	String url = "http://cityportal.example/things-to-do/tours-sightseeing/sights-sounds/other-attractions/?json=1&order=ASC&orderby=title&count=100";

	/**
	 * Set by a successful loadView and cleared when the cache is empty; it decides whether
	 * ajaxCallback draws or only caches.
	 */
	boolean initialized = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.other_list_activity, container,
				false);
		// Retains this instance over configuration changes; the view is still inflated anew and
		// fetchData runs again.
		this.setRetainInstance(true);

		// Scoped to this fragment's inflated view, so the error panel and list are looked up
		// there.
		aq = new AQuery(view);

		listView = (ListView) view.findViewById(R.id.lst_items);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int pos, long id) {

				// The post comes from the clicked list's adapter, so it reflects the last
				// successful loadView.
				Post p = ((AccomodationAdapter) listView.getAdapter())
						.getItem(pos);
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
		new AQuery(getActivity()).id(R.id.prog).visible();
		aq.id(R.id.rlt_error_container).gone();
		String cache = CacheManager.getDbCache(url, getActivity());
		// Empty cache: reset the flag so the network reply is allowed to build the list.
		if (cache == null) {
			initialized = false;
			Utils.log("Cache is null");
		} else {

			Utils.log("hit cache");
			try {

				loadView(new JSONObject(cache));
			} catch (Exception e) {
				Utils.log("Error loading view");
				// Cache that does not parse shows the error panel, and initialized stays false, so
				// a good reply can still draw the list.
				showError();
			}

		}
		// Issued even after a cache hit; AQuery delivers the reply to the public method named
		// ajaxCallback, so it must keep that name.
		aq.ajax(url, JSONObject.class, this, "ajaxCallback");
	}

	public void ajaxCallback(String url, JSONObject json, AjaxStatus status) {

		Utils.log("ajaxCallback");
		if (json != null) {
			// The cache is refreshed on every success; when it was already shown, the new rows
			// appear on the next fetch.
			CacheManager.saveDbCache(url, json.toString(), getActivity());
			if (!initialized)
				loadView(json);
		} else {

			// Shows the error only if no cached list is on screen.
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
			// A reply without a posts array throws here and ends in showError.
			posts = Utils.getPosts(data.getJSONArray("posts"), getActivity());
			adapter = new AccomodationAdapter(getActivity(),
					R.layout.hotel_item, posts);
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
