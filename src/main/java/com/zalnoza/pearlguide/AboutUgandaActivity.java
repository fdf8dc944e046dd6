/*
 * Shows a two-tab screen with an about fragment and a list fragment, whose tab labels come from
 * the app settings JSON, and restyles the action bar title. onCreate reads the labels first, then
 * creates each tab with a MyTabListener that swaps its one fragment into fragment_container on
 * selection and removes it on deselection. setActionBarTitle lets other code change the title as
 * white HTML text. setTitleTextFont applies a bold asset font, white colour and 20dp size to the
 * platform title view.
 */
package com.zalnoza.pearlguide;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.TypedValue;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.zalnoza.pearlguide.fragments.UgandaAboutFragment;
import com.zalnoza.pearlguide.fragments.UgandaListFragment;

import org.json.JSONObject;

public class AboutUgandaActivity extends PearlFragmentActivity{
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.uganda);
    	
    	ActionBar actionBar = getSupportActionBar();
    	actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);	
    	
    	// Defaults, kept when the settings are null or reading them fails.
    	String title1 = "About";
    	String title2 = "List";
    	// Each getString throws when its key is missing, so the two reads succeed or fail in
    	// order. If content_tab_title exists but list_title does not, title1 takes the setting and
    	// title2 stays "List", and the error is only logged.
    	try {
			JSONObject settings = Utils.getAppSettings(this);
			if(settings != null){
				title1 = settings.getString("content_tab_title");
				title2 = settings.getString("list_title");
			}
		}
		catch (Exception e) {
			Utils.log("Error reading settings");
		}
    	Tab about = actionBar.newTab();
    	about.setText(title1);
    	about.setTabListener(new MyTabListener(new UgandaAboutFragment()));
    	actionBar.addTab(about);
    	
    	Tab details = actionBar.newTab();
    	details.setText(title2);
    	details.setTabListener(new MyTabListener(new UgandaListFragment()));
    	actionBar.addTab(details);
	}
	
	/**
	 * The title is placed inside a font tag and parsed by Html.fromHtml, so any markup characters
	 * in it are interpreted rather than shown.
	 */
	public void setActionBarTitle(String title){
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='#ffffff'>"+title+"</font>"));
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void setTitleTextFont(){		
		// Returns 0 when no platform view id of that name exists; the checks below then leave the
		// title unstyled.
		int resId  = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if(resId > 0){
			TextView title = (TextView) findViewById(resId);
			if(title != null){
				Typeface myTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
				title.setTypeface(myTypeface, Typeface.BOLD);
				title.setTextColor(getResources().getColor(R.color.white));
				title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		}
	}
	
	/**
	 * One listener per tab, each bound to a single fragment created in onCreate and reused on
	 * every selection.
	 */
	public class MyTabListener implements TabListener {
		private final Fragment mFragment;
		
		public MyTabListener(Fragment fragment) {
			// Required constructor.
			mFragment = fragment;
		}
		
		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft) {
			// When a tab is selected, replace the fragment in the fragment container.
			ft.replace(R.id.fragment_container, mFragment);
		}
		
		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft) {
			// Remove the fragment that was active.
			ft.remove(mFragment);
		}
		
		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft) {
			// nothing to do here
		}
	}
}
