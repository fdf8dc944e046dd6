/*
 * Lists tours fetched as JSON and lets the user filter them by a budget typed into the search box.
 * Loading follows the cache-then-network pattern: cached JSON is rendered at once and a request
 * always follows. The response is cached, but it is shown only when nothing was rendered before.
 * Tapping a tour opens PostDetailsActivity with the tour_quote flag set.
 */
package com.zalnoza.pearlguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;

import org.json.JSONObject;

public class FindSafariActivity extends PearlGuideActivity {

	AQuery aq;
	
	/**
	 * The request asks for up to 100 tours, sorted by title in ascending order.
	 */
	String url = "http://travelportal.example/?post_type=tour&json=1&order=ASC&orderby=title&count=100";

	private ArrayList<Post> posts;
	private ListView listView;
	private SafariAdapter adapter;

	EditText textBudget;

	/**
	 * Set by loadView; a network response replaces the list only while this is false.
	 */
	boolean initialized = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_safari);
		
		aq = new AQuery(this);
		
		listView = (ListView) findViewById(R.id.lst_items);
		textBudget = (EditText) findViewById(R.id.txt_search);

		aq.id(R.id.btn_search).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchTours(textBudget.getText().toString());
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view, int pos, long id) {
				// The adapter is read from the clicked list, so pos indexes the rows that adapter
				// currently holds.
				Post p = ((SafariAdapter) listView.getAdapter()).getItem(pos);
				Intent i = new Intent(FindSafariActivity.this, PostDetailsActivity.class);
				i.putExtra("post", p);
				i.putExtra("tour_quote", true);
				startActivity(i);
			}
		});
		
		fetchData();
		
		aq.id(R.id.img_retry).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				fetchData();
			}
		});
	}
	
	private void fetchData(){
		aq.id(R.id.prog).visible();
		aq.id(R.id.rlt_error_container).gone();
		// The list and search box stay hidden while loading and on error; only loadView shows them
		// again.
		aq.id(R.id.lst_items).gone();
		aq.id(R.id.txt_search).gone();
		
		String data = CacheManager.getDbCache(url, this);
		if (data == null){
			initialized = false;
		}
		else{
			try {
				loadView(new JSONObject(data));
			} catch (Exception e) {
				Utils.log("Error loading view");
				showError();
			}
		}
		
		aq.ajax(url, JSONObject.class, this, "ajaxCallback");
	}

	/**
	 * AQuery calls this by name, so its name, visibility and parameters must stay as they are.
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

			aq.id(R.id.prog).gone();
			aq.id(R.id.rlt_error_container).gone();
			aq.id(R.id.lst_items).visible();
			aq.id(R.id.txt_search).visible();

			// A response without a posts array throws here and shows the error view instead.
			posts = Utils.getPosts(data.getJSONArray("posts"), this);

			adapter = new SafariAdapter(this, R.layout.safari_listitem, posts);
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
		aq.id(R.id.txt_search).gone();
	}
	
	private void searchTours(String s){
		// Searching before the first successful load does nothing, since no adapter exists yet;
		// otherwise the keyboard is hidden before filtering.
		if (adapter != null){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(textBudget.getWindowToken(), 0);
		    
			adapter.getFilter().filter(s);
		}
	}
}
