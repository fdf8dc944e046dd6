/*
 * Shows the newest feature-of-the-week post using a cache-then-network pattern. fetchData renders
 * any cached JSON at once and always starts a fresh request. ajaxCallback stores each successful
 * response in the cache but draws it only if nothing has been drawn yet. So a first visit waits
 * for the network, while later visits show the cached post and the response only refreshes the
 * cache for next time.
 */
package com.zalnoza.pearlguide;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Post;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeatureWeek extends PearlFragmentActivity {

	AQuery aq;
	Post p;

	private String url = "http://travelportal.example/feature-of-the-week-mobile-app/?json=1&order=DESC&orderby=date";
	private String shareUrl = "https://play.google.com/store/apps/details?id=com.zalnoza.pearlguide&hl=en";
	private String shareText = "Check this out! I found it using the Pearl Guide Uganda Android App.";
	
	/**
	 * True once loadView has drawn a post; it decides whether a network response is shown or only
	 * cached.
	 */
	boolean initialized = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feature_of_week);
		aq = new AQuery(this);

		
		fetchData();

		aq.id(R.id.img_share).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.share(shareText + " " + p.title + " (" + shareUrl + ")", "Share with", FeatureWeek.this);
			}
		});

		aq.id(R.id.img_retry).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				fetchData();
			}
		});
	}
	
	private void fetchData(){
		aq.id(R.id.layoutContainer).gone();
		aq.id(R.id.prog).visible();
		
		String cache = CacheManager.getDbCache(url, this);
		if (cache == null){
			initialized = false;
		}
		else{
			try {
				loadView(new JSONObject(cache));
			} catch (Exception ex) {
				Utils.log("Error fetching data: " + ex.getMessage());
				// A corrupt cache shows the error view, but the request below still runs and its
				// response can replace it.
				showError();
			}
		}
		
		aq.ajax(url, JSONObject.class, this, "ajaxCallback");
	}

	/**
	 * AQuery finds this callback by the name passed to ajax, so it must stay public with this name
	 * and signature.
	 */
	public void ajaxCallback(String url, JSONObject json, AjaxStatus status) {
		Utils.log("ajaxCallback");
		if (json != null) {
			CacheManager.saveDbCache(url, json.toString(), this);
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

			aq.id(R.id.layoutContainer).visible();
			aq.id(R.id.prog).gone();
			aq.id(R.id.rlt_error_container).gone();
			aq.id(R.id.scroll).visible();
			aq.id(R.id.imagebck).visible();

			JSONArray jsonArr = data.getJSONArray("posts");
			// Only the first post is shown; an empty posts array throws here and leads to
			// showError.
			JSONObject obj = jsonArr.getJSONObject(0);

			p = new Post(obj, this);

			aq.id(R.id.imagebck).image(p.thumbnailLarge, false, true, 500, R.drawable.placeholder);
			aq.id(R.id.name).text(p.title).typeface(Utils.getTypeFace(this));
			aq.id(R.id.desc).text(p.content).typeface(Utils.getTypeFace(this));
			
			initialized = true;
		} catch (Exception ex) {
			Utils.log("Error loading View: " + ex.getMessage());
			showError();
		}
	}
	
	public void showError(){
		aq.id(R.id.prog).gone();
		aq.id(R.id.layoutContainer).visible();
		aq.id(R.id.rlt_error_container).visible();
		aq.id(R.id.imagebck).gone();
		aq.id(R.id.scroll).gone();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The title is set again on every resume, in white through an HTML font tag.
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>FEATURE OF THE WEEK</font>"));
	}
}
