/*
 * Sets up a two-tab screen, About and Feedback, on the action bar and restyles its title. onCreate
 * builds each tab with its own MyTabListener, which holds one fragment created up front and swaps
 * it into the fragment_container view whenever that tab is selected. Each tab therefore reuses the
 * same fragment object for the life of the activity. setTitleTextFont overrides the parent's hook
 * to give the platform title view a bold asset font, white colour and 20dp size.
 */
package com.zalnoza.pearlguide;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.zalnoza.pearlguide.fragments.AboutPearlFragment;
import com.zalnoza.pearlguide.fragments.FeedbackFragment;

public class AboutPearlGuide extends PearlGuideActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.log("AboutPearlGuide activity");
		super.onCreate(savedInstanceState);
		
		 setContentView(R.layout.about_pearl_guide_activity);
		 
		 ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);	
		
		
		Tab about = actionBar.newTab();
		about.setText("About");
		// Each listener is bound to one fragment object, so switching back to this tab re-attaches
		// the same object rather than creating a new one.
		about.setTabListener(new MyTabListener(new AboutPearlFragment()));
		actionBar.addTab(about);
		
		Tab feedback = actionBar.newTab();
		feedback.setText("Feedback");
		feedback.setTabListener(new MyTabListener(new FeedbackFragment()));
		actionBar.addTab(feedback);
	}


	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void setTitleTextFont(){		
		// getIdentifier returns 0 when the platform has no view id with that name, so the check
		// below skips styling in that case. findViewById can also return null when the title is
		// not drawn by that platform view.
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
	 * Links one tab to one fragment: selecting the tab replaces whatever is in fragment_container
	 * with it, and leaving the tab removes it, inside the transaction the action bar supplies.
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
