/*
 * Hosts the places map in one of two modes chosen by the "post" intent extra. Without it, the
 * action bar gets Map and List tabs, and each tab's MyTabListener swaps its own fragment instance
 * into fragment_container. With it, a single PlacesMapFragment is placed there and reads the same
 * extra to show only that post. The static initialized flag is shared with PlacesMapFragment and
 * its loader and tells whether the place list has already been fetched.
 */
package com.zalnoza.pearlguide.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;

import com.actionbarsherlock.app.ActionBar;
import com.zalnoza.pearlguide.PearlFragmentActivity;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.helpers.Post;

public class MapActivity extends PearlFragmentActivity {
	
	
	/**
	 * Reset to false on every onCreate and set true by PlacesMapFragment's loader or by its
	 * onDetach; while true, addMarkers redraws the loaded posts instead of fetching them.
	 */
	public static boolean initialized = false;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);
		initialized = false;
		Post p = (Post) getIntent().getSerializableExtra("post");
		
		if(p == null){
			ActionBar actionBar = getSupportActionBar();
	        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			
			ActionBar.Tab map = actionBar.newTab()
					.setText("Map")
					.setTabListener(new MyTabListener(new PlacesMapFragment()));
			actionBar.addTab(map);
			ActionBar.Tab list = actionBar.newTab()
					.setText("List")
					.setTabListener(new MyTabListener(new MapListFragment()));
			actionBar.addTab(list);
		}else{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, new PlacesMapFragment());
            ft.commit();
		}

	}

	public void setActionBarTitle(String title){
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + title + "</font>"));
	}
	
	/**
	 * Keeps one fragment per tab and draws the selected tab's label white and the unselected one
	 * green. getText() is joined into the HTML as plain text, so the old colour span is replaced
	 * rather than nested.
	 */
	public class MyTabListener implements ActionBar.TabListener {
        
        private Fragment mFragment;
        
        public MyTabListener(Fragment fragment) {
            mFragment = fragment;
        }
         
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // show the given tab
        	tab.setText(Html.fromHtml("<font color='#ffffff'>" + tab.getText() + "</font>"));
            ft.replace(R.id.fragment_container, mFragment);
        }
 
        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // hide the given tab
            tab.setText(Html.fromHtml("<font color='#70BF40'>" + tab.getText() + "</font>"));
            ft.remove(mFragment);
        }
 
        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            tab.setText(Html.fromHtml("<font color='#ffffff'>" + tab.getText() + "</font>"));
            ft.replace(R.id.fragment_container, mFragment);
        }
    }

}
