/*
 * Lists things-to-do posts fetched from a fixed JSON URL, showing a cached copy first when one
 * exists and refreshing it from the network. fetchData shows progress, loads any cache, then
 * always starts an AQuery request. ajaxCallback stores the fresh response and builds the list only
 * if nothing was shown yet. Tapping a row opens ThingsDetailsActivity with that post in the "post"
 * extra, and the retry image runs fetchData again.
 */
package com.zalnoza.pearlguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;

import org.json.JSONObject;

public class ThingsToDoActivity extends PearlFragmentActivity {
	private String url = "http://guide-site.example/things-to-do-mobile-app/?json=1&order=ASC&orderby=title&count=100";
	AQuery aq;
	private ListView listView;
	private DefaultAdapter adapter;
	private ArrayList<Post> posts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list_activity);
		aq = new AQuery(this);
		listView = (ListView) findViewById(R.id.lst_items);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view, int pos, long id) {
				DefaultAdapter adapter = (DefaultAdapter) listView.getAdapter();
				Post p = adapter.getItem(pos);
				Intent i = new Intent(ThingsToDoActivity.this, ThingsDetailsActivity.class);
				i.putExtra("post", p);            
				startActivity(i);            
			}
		});
		fetchData();
		aq.id(R.id.img_retry).clicked(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				fetchData();				
			}			
		});
	}
	
	private void fetchData(){
		aq.id(R.id.prog).visible();
		aq.id(R.id.rlt_error_container).gone();
		aq.id(R.id.lst_items).gone();
		String cache = CacheManager.getDbCache(url, this);
		// With no cache the list must come from the network, so the callback is told to render it.
		if(cache == null)
			initialized = false;
		else{
			try {
				JSONObject json = new JSONObject(cache);
				loadView(json);
			} catch (Exception e) {
				Utils.log("Error loading view");
				showError();
			}
		}
		// AQuery calls the public method named "ajaxCallback" on this activity, so that method's
		// name and signature must stay as they are.
		aq.ajax(url, JSONObject.class, this, "ajaxCallback");		
	}
	
	/**
	 * Set true once loadView succeeds. It decides whether a network reply renders the list or only
	 * refreshes the cache.
	 */
	boolean initialized = false;
	public void ajaxCallback(String url, JSONObject json, AjaxStatus status) {
		Utils.log("ajaxCallback");
		if(json != null){
			// Keyed by the request URL, matching the getDbCache lookup in fetchData.
			CacheManager.saveDbCache(url, json.toString(), this);			
			if(!initialized)
				loadView(json);
		}
		else if(!initialized){
			showError();
		}
	}

	public void loadView(JSONObject data){
		Utils.log("loadView");
		try {
			aq.id(R.id.prog).gone();
			aq.id(R.id.rlt_error_container).gone();
			aq.id(R.id.lst_items).visible();
			posts = Utils.getPosts(data.getJSONArray("posts"), this);
			adapter = new DefaultAdapter(this, R.layout.default_list_item, posts);
			listView.setAdapter(adapter);
			initialized = true;
		} catch (Exception ex) {
			Utils.log("Error loading View: " + ex.getMessage());
			showError();
		}		
	}
	
	public void showError(){
		aq.id(R.id.prog).gone();
		aq.id(R.id.rlt_error_container).visible();
		aq.id(R.id.lst_items).gone();
	}
}
