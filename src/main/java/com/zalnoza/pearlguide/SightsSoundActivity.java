/*
 * Shows two action bar tabs, each holding one fragment that is created once in onCreate and
 * reused. Selecting a tab puts its fragment into fragment_container; unselecting removes it. The
 * action bar passes each FragmentTransaction to the listener and commits it itself.
 * setTitleTextFont overrides the base activity and restyles the platform action bar title found by
 * its resource name.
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
import com.zalnoza.pearlguide.fragments.NationalParksFragment;
import com.zalnoza.pearlguide.fragments.OtherFragment;

public class SightsSoundActivity extends PearlFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sights);
        ActionBar actionBar = getSupportActionBar();
        // The action bar must be in tab mode before any tab is added.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        ActionBar.Tab t1 = actionBar.newTab()
                .setText("National Parks")
                .setTabListener(new MyTabListener(new NationalParksFragment()));
        actionBar.addTab(t1);

        ActionBar.Tab t2 = actionBar.newTab()
                .setText("Others")
                .setTabListener(new MyTabListener(new OtherFragment()));
        actionBar.addTab(t2);

    }
    
    @SuppressLint("ResourceAsColor")
	@Override
    protected void setTitleTextFont() {
    	 // getIdentifier returns 0 when the name is not found, so the > 0 check skips styling in
    	 // that case.
    	 int actionBarTitleId = Resources.getSystem().getIdentifier(
    	            "action_bar_title", "id", "android");
    	        if (actionBarTitleId > 0) {
    	            TextView title = (TextView) findViewById(actionBarTitleId);
    	            // findViewById can return null when the title view is not in this hierarchy,
    	            // which also skips styling.
    	            if (title != null) {
    	                Typeface font = Typeface.createFromAsset(getAssets(),
    	                        "OpenSans-Bold.ttf");
    	                title.setTypeface(font, Typeface.BOLD);
    	                title.setTextColor(getResources().getColor(R.color.white));
    	                
    	                // The size is set in dip, so the title keeps the same physical size across
    	                // screen densities.
    	                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    	            }
    	        }
    }
    public class MyTabListener implements ActionBar.TabListener {     
        private final Fragment mFragment;
        
        public MyTabListener(Fragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {   
        	// replace clears whatever fragment is in the container, so only the selected tab's
        	// fragment is shown.
        	ft.replace(R.id.fragment_container,mFragment);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        	// The same fragment instance is removed here and added again on the next selection,
        	// keeping its object but not its view.
        	ft.remove(mFragment);        
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }
}
