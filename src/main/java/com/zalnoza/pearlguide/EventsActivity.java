/*
 * Builds action-bar tabs in onCreate and hands fragment swapping to one listener per tab. Each
 * listener keeps the single fragment instance created for it, so leaving a tab and coming back
 * shows that same instance again rather than a new one. Adding the first tab selects it, which
 * loads EventsFragment straight away.
 */
package com.zalnoza.pearlguide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.zalnoza.pearlguide.fragments.EventsFragment;
import com.zalnoza.pearlguide.fragments.MonthEventsFragment;
import com.zalnoza.pearlguide.fragments.MoviesFragment;
import com.zalnoza.pearlguide.fragments.WeeksEventsFragment;

/**
 * Shows four tabs, and each tab puts its own fragment into fragment_container.
 */
public class EventsActivity extends PearlFragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		Tab tab1 = actionBar.newTab().setText("EVENTS")
				.setTabListener(new MyTabListener(new EventsFragment()));
		actionBar.addTab(tab1);
		
		Tab tab2 = actionBar
				.newTab()
				.setText("MOVIES")
				.setTabListener(
						new MyTabListener(new MoviesFragment()));
		actionBar.addTab(tab2);
		
		Tab tab3 = actionBar
				.newTab()
				.setText("THIS WEEK")
				.setTabListener(
						new MyTabListener(new WeeksEventsFragment()));
		actionBar.addTab(tab3);
		
		Tab tab4 = actionBar
				.newTab()
				.setText("THIS MONTH")
				.setTabListener(
						new MyTabListener(new MonthEventsFragment()));
		actionBar.addTab(tab4);
		
	}
	
	public class MyTabListener implements TabListener {
		private final Fragment mFragment;

		public MyTabListener(Fragment fragment) {
			mFragment = fragment;
		}

		/**
		 * Tapping the tab that is already selected does nothing, so its fragment is not reloaded.
		 */
		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft) {

		}

		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft) {
			
			// The action bar commits ft itself after this call, so no commit is made here.
			ft.replace(R.id.fragment_container, mFragment);
			
		}

		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft) {
			// Paired with replace on selection, so the container holds only the selected tab's
			// fragment.
			ft.remove(mFragment);
		}

	}
}
