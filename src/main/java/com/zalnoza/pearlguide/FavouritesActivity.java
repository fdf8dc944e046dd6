/*
 * Lays out three action-bar tabs of stored favourites (places, events and movies) in the same
 * events layout that EventsActivity uses, and each tab fills its fragment_container. Every
 * listener holds one fragment built in onCreate, so returning to a tab shows that same instance.
 * Adding the first tab selects it and loads the places list.
 */
package com.zalnoza.pearlguide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.zalnoza.pearlguide.fragments.FavouritesEventActivity;
import com.zalnoza.pearlguide.fragments.FavouritesMovieActivity;
import com.zalnoza.pearlguide.fragments.FavouritesPlacesFragment;

public class FavouritesActivity extends PearlFragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		Tab tab1 = actionBar.newTab().setText("Places")
				.setTabListener(new MyTabListener(new FavouritesPlacesFragment()));
		actionBar.addTab(tab1);
		
		Tab tab2 = actionBar
				.newTab()
				.setText("Events")
				.setTabListener(
						new MyTabListener(new FavouritesEventActivity()));
		actionBar.addTab(tab2);
		
		Tab tab3 = actionBar
				.newTab()
				.setText("Movies")
				.setTabListener(
						new MyTabListener(new FavouritesMovieActivity()));
		actionBar.addTab(tab3);
	}
	
	public class MyTabListener implements TabListener {
		private final Fragment mFragment;

		public MyTabListener(Fragment fragment) {
			mFragment = fragment;
		}

		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft) {

		}

		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft) {
			
			// The action bar commits ft after this returns, so no commit is needed here.
			ft.replace(R.id.fragment_container, mFragment);
			
		}

		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft) {
			// Together with replace on selection, this leaves only the selected tab's fragment in
			// the container.
			ft.remove(mFragment);
		}

	}
}
