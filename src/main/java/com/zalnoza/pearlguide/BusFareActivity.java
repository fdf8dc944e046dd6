/*
 * Lets the user pick a destination and see bus names and fares for it, using a fixed destination
 * feed. fetchData shows cached feed data at once if there is any and always requests the feed
 * again. ajaxCallback caches each response and only builds the view while initialized is false.
 * loadView turns the posts into Destination objects and fills the spinner with their names in the
 * same order. showFares can therefore use the spinner position as an index into destinations and
 * list that destination's buses with BusFareAdapter.
 */
package com.zalnoza.pearlguide;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zalnoza.pearlguide.helpers.CacheManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class BusFareActivity extends PearlGuideActivity {
	
	Spinner spinner;
	ListView listFares;
	AQuery aq;
	/**
	 * Also serves as the cache key for this feed.
	 */
	String url = "http://guide.example/?post_type=destination&count=100&json=1&order=ASC&orderby=title";
	ArrayList<Destination> destinations;
	String[] destinationNames;
	/**
	 * True once the spinner has been filled; a later network answer then only refreshes the cache.
	 */
	boolean initialized = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_fare);
		
		spinner = (Spinner) findViewById(R.id.spn_destinations);
		listFares = (ListView) findViewById(R.id.lst_fares);
		
		aq = new AQuery(this);
		
		fetchData();
		
		aq.id(R.id.img_retry).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				fetchData();
			}
		});
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> s, View view, int pos, long id) {
				// Each selection rebuilds the fare list for the chosen destination.
				showFares();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		// AQuery's clicked returns the same query, so the search button gets its listener and is
		// then hidden; choosing in the spinner is what shows fares.
		aq.id(R.id.btn_search).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFares();
			}
		}).gone();
	}
	
	private void fetchData(){
		aq.id(R.id.rlt_error_container).gone();
		aq.id(R.id.prog).visible();
		aq.id(R.id.lst_fares).gone();
		
		// Try and load from cache
		String cache = CacheManager.getDbCache(url, this);
		// A cache entry that fails to parse shows the error view but leaves initialized false, so
		// the network answer can still fill the spinner.
		if(cache == null)
			initialized = false;
		else{
			try{
				loadView(new JSONObject(cache));
			}
			catch(Exception ex){
				Utils.log("Error fetching data: "+ex.getMessage());
				showError();
			}
		}
		
		aq.ajax(url, JSONObject.class, this, "ajaxCallback");
	}
	public void ajaxCallback(String url, JSONObject json, AjaxStatus status){

		Utils.log("ajaxCallback");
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
	
	public void loadView(JSONObject data){
		
		Utils.log("loadView");
		
		try{
			aq.id(R.id.rlt_error_container).gone();
			aq.id(R.id.prog).gone();
			aq.id(R.id.lst_fares).visible();
			
			destinations = Utils.getDestinations(data.getJSONArray("posts"));
			
			// Names are written in list order, so spinner index i matches destinations.get(i); the
			// third name shown is destinations.get(2).
			destinationNames = new String[destinations.size()];
			int i = 0;
			for(Destination d : destinations){
				destinationNames[i] = d.name;
				i++;
			}
			
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, destinationNames);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerAdapter);
			
			initialized = true;
		}
		catch(Exception ex){
			Utils.log("Error loading View: " + ex.getMessage());
			showError();
		}
	}
	
	public void showFares(){
		try{
			
			int pos = spinner.getSelectedItemPosition();
			// If nothing is selected (position -1) or destinations has not been loaded yet, this
			// throws, and the catch below only logs it, leaving the fare list unchanged.
			Destination d = destinations.get(pos);
			
			BusFareAdapter adapter = new BusFareAdapter(BusFareActivity.this, R.layout.bus_fare_item, d.buses);
			listFares.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		catch(Exception ex){
			Utils.log("Error showing fare: "+ex.getMessage());
		}
	}
	
	/**
	 * Error state: the retry container is shown, and the progress indicator and fare list are
	 * hidden.
	 */
	public void showError(){
		aq.id(R.id.rlt_error_container).visible();
		aq.id(R.id.prog).gone();
		aq.id(R.id.lst_fares).gone();
	}
	
}
