/*
 * Shows one about page fetched as JSON from a fixed address, drawing a cached copy first and then
 * asking the network for a fresh one. fetchData reads the cache and, on a hit, fills the page
 * through loadView; it then always starts an AQuery request whose reply reaches ajaxCallback. The
 * shared initialized flag lets that reply draw the page only when the cache did not, though the
 * reply is cached either way. showError swaps the content for a retry panel whose button runs
 * fetchData again.
 */
package com.zalnoza.pearlguide.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Post;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutPearlFragment extends SherlockFragment {

	AQuery aq;
	Post p;
	/**
	 * Also serves as the cache key, since getDbCache reads under it and AQuery hands the same
	 * address back to ajaxCallback for saveDbCache.
	 */
	private String url = "http://cityinfo.example/about/?json=1";
	private String shareUrl = "https://play.google.com/store/apps/details?id=com.zalnoza.pearlguide&hl=en";
	private String shareText = "Check this out! I found it using the Travel Companion Android App.";
	/**
	 * Set true once loadView has filled the page; only a cache miss sets it back to false, so only
	 * then does a network reply redraw the page.
	 */
	boolean initialized = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pearlguide, container, false);
		// The kept instance holds p and initialized across configuration changes, but onCreateView
		// still runs again and fetches anew.
		setRetainInstance(true);

		aq = new AQuery(v);
		fetchData();

		aq.id(R.id.img_share).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Relies on p, which only loadView sets; the text is shareText, a space, the post
				// title and shareUrl in brackets.
				Utils.share(shareText + " " + p.title + " ("
						+ shareUrl + ")", "Share with", getActivity());
			}
		});

		aq.id(R.id.img_retry).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchData();
			}
		});
		return v;
	}

	private void fetchData() {
		Utils.log("Fetching from -> " + url);
		aq.id(R.id.layoutContainer).gone();
		new AQuery(getActivity()).id(R.id.prog).visible();

		// Try to load from cache first
		String db_response = CacheManager.getDbCache(url,
				getActivity());

		if (db_response == null) {
			initialized = false;
		} else {
			try {
				JSONObject data = new JSONObject(db_response);
				loadView(data);
			} catch (JSONException e) {
				Utils.log("Error loading view -> " + e.getMessage());
				showError();
			}
		}

		// Runs whether or not the cache hit; AQuery calls the method named ajaxCallback on this
		// fragment, so its name and public signature must stay as they are.
		aq.ajax(url, JSONObject.class, this, "ajaxCallback");
	}

	public void ajaxCallback(String url, JSONObject json, AjaxStatus status) {
		Utils.log("ajaxCallback");
		if (json != null) {
			CacheManager.saveDbCache(url, json.toString(), getActivity());
			if (!initialized)
				loadView(json);
		} else {
			if (!initialized)
				showError();
		}

	}

	public void loadView(JSONObject data) {
		try {
			p = new Post(data, getActivity());
			Utils.log("Loading post -> " + p.thumbnailLarge);
			aq.id(R.id.layoutContainer).visible();
			new AQuery(getActivity()).id(R.id.prog).gone();
			aq.id(R.id.rlt_error_container).gone();
			aq.id(R.id.scroll).visible();
			aq.id(R.id.imagebck).visible();
			// The title, content and image shown come from the nested post object of the response.
			p = new Post(data.getJSONObject("post"), getActivity());
			aq.id(R.id.imagebck).image(p.thumbnailLarge, false, true, 500,
					R.drawable.placeholder);
			aq.id(R.id.name).text(p.title)
					.typeface(Utils.getTypeFace(getActivity()));
			aq.id(R.id.desc).text(p.content)
					.typeface(Utils.getTypeFace(getActivity()));
			initialized = true;
		} catch (JSONException e) {
			Utils.log("Error loading View -> " + e.getMessage());
			showError();
		}
	}

	public void showError() {
		new AQuery(getActivity()).id(R.id.prog).gone();
		aq.id(R.id.layoutContainer).visible();
		aq.id(R.id.rlt_error_container).visible();
		aq.id(R.id.imagebck).gone();
		aq.id(R.id.scroll).gone();
	}

	@Override
	public void onResume() {
		super.onResume();
		((SherlockFragmentActivity) getActivity())
				.getSupportActionBar()
				.setTitle(
						Html.fromHtml("<font color='#ffffff'>ABOUT UGANDA</font>"));
	}

}
