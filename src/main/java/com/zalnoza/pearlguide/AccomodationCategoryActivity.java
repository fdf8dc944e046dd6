/*
 * Shows the posts of one accommodation category from the "url" extra, optionally followed by posts
 * from a "url2" extra, with cached data shown first. fetchData draws from the CacheManager
 * database cache when it has an entry and always requests the feed again. ajaxCallback stores each
 * response in the cache but only builds the list when nothing was shown yet. loadView builds the
 * adapter and, when url2 is set, appends its posts from cache or network through addPosts. The
 * flags initialized and url2loaded keep a later network answer from rebuilding the list or
 * appending url2's posts a second time.
 */
package com.zalnoza.pearlguide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccomodationCategoryActivity extends PearlFragmentActivity {
	AQuery aq;
	private String url;
	private String url2;
	private ListView listView;
	private AccomodationAdapter adapter;
	private ArrayList<Post> posts;
	
	/**
	 * True once loadView has built the list; later network answers then only refresh the cache.
	 */
	boolean initialized = false;
	/**
	 * Set when url2's posts came from cache, so the network answer for url2 only updates the
	 * cache.
	 */
	boolean url2loaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list_activity);
		
		aq = new AQuery(this);
		url = getIntent().getStringExtra("url");
		url2 = getIntent().getStringExtra("url2");
		Utils.log("URL: "+url);
		if(!TextUtils.isEmpty(url2))
			Utils.log("URL2: "+url2);
		else
			Utils.log("No URL 2");
		
		listView = (ListView) findViewById(R.id.lst_items);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int pos, long id) {
				// Reads the item from the adapter, so after a search the position refers to the
				// filtered rows.
				Post p = ((AccomodationAdapter) listView.getAdapter()).getItem(pos);
				Intent i = new Intent(AccomodationCategoryActivity.this, PostDetailsActivity.class);

				i.putExtra("hotel_quote", true);
				i.putExtra("post", p);
				startActivity(i);
			}
		});
		
		// Retry goes through the same path, so it re-reads the cache before asking the network
		// again.
		fetchData();
		
		aq.id(R.id.img_retry).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				fetchData();
			}
		});
		
	}
	
	private void fetchData(){

		aq.id(R.id.prog).visible();
		aq.id(R.id.rlt_error_container).gone();
		aq.id(R.id.lst_items).gone();
		
		// Try and load from cache
		String cache = CacheManager.getDbCache(url, this);
		
		// With no cache entry the list waits for ajaxCallback. A cache entry that fails to parse
		// shows the error view but leaves initialized false, so a later good response can still
		// build the list.
		if(cache == null)
			initialized = false;
		else{
			try{
				loadView(new JSONObject(cache));
			}
			catch(Exception ex){
				Utils.log("Error loading view");
				showError();
			}
		}
		
		// AQuery calls ajaxCallback by name on this activity when the request ends, with json null
		// on failure.
		aq.ajax(url, JSONObject.class, this, "ajaxCallback");
	}
	
	/**
	 * The url parameter is the requested address and serves as the cache key. When cached data is
	 * already on screen, a fresh response is saved for next time, but the list keeps the cached
	 * posts.
	 */
	public void ajaxCallback(String url, JSONObject json, AjaxStatus status){		
		if (json != null) {
			CacheManager.saveDbCache(url, json.toString(), this);
			
			if(!initialized)
				loadView(json);
		}
		else{
			if(!initialized)
				showError();
		}
	}
	public void ajaxCallback2(String url, JSONObject json, AjaxStatus status){
		Utils.log("ajaxCallback");
		if (json != null) {
			CacheManager.saveDbCache(url, json.toString(), this);
			if(!url2loaded)
				addPosts(json);
		}
	}
	
	public void loadView(JSONObject data){		
		Utils.log("loadView");
		try{
			aq.id(R.id.prog).gone();
			aq.id(R.id.rlt_error_container).gone();
			aq.id(R.id.lst_items).visible();
			
			posts = Utils.getPosts(data.getJSONArray("posts"), this);
			
			adapter = new AccomodationAdapter(this, R.layout.hotel_item, posts);
			// A new adapter replaces any earlier one, so a retry after cached data rebuilds the
			// list from scratch.
			listView.setAdapter(adapter);
			
			initialized = true;
			
			// url2's posts are appended only once this list exists, whichever answer comes first.
			if(!TextUtils.isEmpty(url2)){
				// Try and load from cache
				String cache = CacheManager.getDbCache(url2, this);
				
				if(cache != null){
					url2loaded = true;
					try {
						// A cache entry that is not valid JSON is only printed. url2loaded stays
						// true, so the network answer for url2 will be cached but not appended.
						addPosts(new JSONObject(cache));
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				aq.ajax(url2, JSONObject.class, this, "ajaxCallback2");
			}
		}
		catch(Exception ex){
			Utils.log("Error loading View: " + ex.getMessage());
			showError();
		}
	}
	
	/**
	 * Appends to the same list the adapter wraps, so notifyDataSetChanged shows the new rows at
	 * the end. It runs only after loadView has created posts and adapter, since both the cached
	 * and the network url2 data are requested from inside loadView.
	 */
	public void addPosts(JSONObject data){

		Utils.log("Adding additional posts: "+data);
		try {
			posts.addAll(Utils.getPosts(data.getJSONArray("posts"), this));
			adapter.notifyDataSetChanged();
		}
		catch (JSONException e) {
			Utils.log("Error adding 2nd url posts");
		}
	}
	
	/**
	 * Hides the progress indicator and the list and shows the retry container.
	 */
	public void showError(){
		aq.id(R.id.prog).gone();
		aq.id(R.id.rlt_error_container).visible();
		aq.id(R.id.lst_items).gone();
	}
}
