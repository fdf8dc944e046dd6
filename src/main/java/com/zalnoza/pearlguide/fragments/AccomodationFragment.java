/*
 * Lists posts from the JSON feed at url, and a tap opens PostDetailsActivity with that Post as the
 * post extra. fetchData shows the activity's progress view, draws any cached copy through
 * loadView, and then always requests the feed, whose reply reaches ajaxCallback. The shared
 * initialized flag lets that reply redraw the list only when nothing came from the cache, while
 * every non-null reply is still cached. A parse failure, or a null reply with nothing shown, leads
 * to showError, whose retry button reruns fetchData.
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
import com.zalnoza.pearlguide.DefaultAdapter;
import com.zalnoza.pearlguide.PostDetailsActivity;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccomodationFragment extends SherlockFragment {
	AQuery aq;
	private ListView listView;
	private ArrayList<Post> posts;
	private DefaultAdapter adapter;
	/**
	 * Has no default and is read by fetchData from onCreateView, so it must hold the feed address
	 * before the view is created; it is also the cache key.
	 */
	public String url;
	boolean initialized = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_fragment, container, false);
		// The kept instance holds posts and initialized across configuration changes, while the
		// view and its listeners are rebuilt each time.
		setRetainInstance(true);
		aq = new AQuery(v);
		listView = (ListView) v.findViewById(R.id.lst_items);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View view,
					int pos, long id) {

				// Reads the Post from the adapter that loadView set, at the tapped position.
				Post p = ((DefaultAdapter) listview.getAdapter()).getItem(pos);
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

		return v;

	}
	
	private void fetchData() {
		//Show progress
		new AQuery(getActivity()).id(R.id.prog).visible();
		aq.id(R.id.rlt_error_container).gone();

		// Try to load from cache first
		String db_response = CacheManager.getDbCache(url,
				getActivity());

		if (db_response == null) {
			initialized = false;
			Utils.log("Cache is null");
		} else {
			Utils.log("hit cache");
			try {
				JSONObject data = new JSONObject(db_response);
				loadView(data);
			} catch (Exception e) {
				Utils.log("Error loading view");
				showError();
			}
		}

		// AQuery finds the callback by this name, so ajaxCallback must stay public with this
		// signature.
		aq.ajax(url, JSONObject.class, this, "ajaxCallback");
	}
	
	public void ajaxCallback(String url, JSONObject json, AjaxStatus status) {
		Utils.log("ajaxCallback");

		if (json != null) {
			//Save in db
			CacheManager.saveDbCache(url, json.toString(), getActivity());
			if (!initialized)
				loadView(json);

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
			// A reply without a posts array throws here and is caught below, showing the error
			// panel instead of an empty list.
			posts = Utils.getPosts(data.getJSONArray("posts"), getActivity());

			adapter = new DefaultAdapter(getActivity(),
					R.layout.default_list_item, posts);
			listView.setAdapter(adapter);
			initialized = true;
		} catch (Exception e) {
			Utils.log("Error loading View: " + e.getMessage());
			showError();
		}
	}
	
	public void showError() {
		aq.id(R.id.rlt_error_container).visible();
		aq.id(R.id.lst_items).gone();

		// Hide the progress
		new AQuery(getActivity()).id(R.id.prog).gone();
	}
	
	/**
	 * When the view goes, any fragment at R.id.tab_fragment1 is removed as well.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		TabsFragments f = (TabsFragments) getFragmentManager()
				.findFragmentById(R.id.tab_fragment1);
		if (f != null)
			getFragmentManager().beginTransaction().remove(f).commit();
	}

}
