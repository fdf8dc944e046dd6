/*
 * Runs a keyword search against the site and lists the posts it returns; tapping a row opens
 * PostDetailsActivity with that Post as an extra. The progress bar, error container and result
 * list are switched so that one of them shows for each state: loading, error or results. The
 * search button and the retry image both call fetchData. AQuery then delivers the reply to
 * ajaxCallback, which either builds a new adapter or calls showError.
 */
package com.zalnoza.pearlguide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchActivity extends PearlFragmentActivity {
	AQuery aq;
	private ArrayList<Post> posts;
	private DefaultAdapter adapter;
	private ListView listView;
	private String url = "http://travelportal.example/?s=";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		aq = new AQuery(this);
		
		//Hide all
		aq.id(R.id.prog).gone();
		aq.id(R.id.rlt_error_container).gone();
		
		listView = (ListView) findViewById(R.id.lst_items);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The adapter is always a DefaultAdapter set in ajaxCallback, so the cast holds
				// whenever a row exists to tap.
				Post p = ((DefaultAdapter) parent.getAdapter()).getItem(pos);

				Intent i = new Intent(SearchActivity.this, PostDetailsActivity.class);
				i.putExtra("post", p);

				startActivity(i);

			}
		});
		
		aq.id(R.id.btn_search).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fetchData();
				
			}
		});
		
		aq.id(R.id.img_retry).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchData();				
			}
		});
	}
	
	private void fetchData(){
		
		//Show loading
		aq.id(R.id.prog).visible();
		aq.id(R.id.rlt_error_container).gone();
		aq.id(R.id.lst_items).gone();
		
		String s = aq.id(R.id.txt_keywords).getText().toString();

		// Blank or whitespace-only input sends no request; the list stays hidden until the next
		// successful search.
		if(!TextUtils.isEmpty(s.trim())){
			// Keywords are encoded so they cannot break or add query parameters
			String u = url + Uri.encode(s) + "&json=1&count=20";

			// AQuery finds the handler by this method name on this object, so ajaxCallback must
			// stay public with this exact name and signature.
			aq.ajax(u, JSONObject.class, this, "ajaxCallback");
		}
		else
		{
			//don't do much, hide the progress view
			aq.id(R.id.prog).gone();
		}
	}
	
	public void ajaxCallback(String url, JSONObject json, AjaxStatus status)
	{
		try{
			//Remove all
			aq.id(R.id.prog).gone();
			aq.id(R.id.rlt_error_container).gone();
			aq.id(R.id.lst_items).visible();
			
			// If the request failed, json is null and this line throws; the catch below then
			// switches to the error view.
			posts = Utils.getPosts(json.getJSONArray("posts"), this);
			// Each search builds a new adapter, so earlier results are replaced, not added to.
			adapter = new DefaultAdapter(this, R.layout.default_list_item, posts);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}catch(Exception ex){
			Utils.log("Error loading View: "+ex.getMessage());

			//Display error container
			showError();
		}
	}
	
	public void showError(){
		
		aq.id(R.id.rlt_error_container).visible();
		aq.id(R.id.lst_items).gone();
		aq.id(R.id.prog).gone();
	}
}
