/*
 * Shows one post's details as two action bar tabs, About and List. The List fragment gets a JSON
 * feed URL built from the post passed in the "post" extra. Each tab listener swaps its own
 * fragment into the container when its tab is selected and removes it when the tab is unselected.
 * The title is drawn in white bold OpenSans at 20 dp.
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
import com.zalnoza.pearlguide.fragments.AboutFragment;
import com.zalnoza.pearlguide.fragments.ListFragment;
import com.zalnoza.pearlguide.helpers.Post;

public class ThingsDetailsActivity extends PearlFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.things_layout);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.Tab about = actionBar.newTab().setText("About")
				.setTabListener(new MyTabListener(new AboutFragment()));
		actionBar.addTab(about);
		ListFragment listFragment = new ListFragment();
		// The extra must be present, because a missing post makes the next line throw.
		Post p = (Post) getIntent().getSerializableExtra("post");
		// Every "category/" segment is dropped, then the list query is appended, e.g.
		// "site/category/parks/" becomes "site/parks/?json=1&order=ASC&orderby=title&count=100".
		String url = p.otherProvider.replace("category/", "");
		url += "?json=1&order=ASC&orderby=title&count=100";
		listFragment.url = url;
		ActionBar.Tab list = actionBar.newTab().setText("List")
				.setTabListener(new MyTabListener(listFragment));
		actionBar.addTab(list);		
	}
	
	public void setActionBarTitle(String title){
		  // The title is wrapped in a font tag so that Html renders it in white.
		  getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + title + "</font>"));	
	}
	public class MyTabListener implements ActionBar.TabListener {
	    /**
	     * The same fragment instance is reused on every selection of this tab.
	     */
	    private final Fragment mFragment;

	    public MyTabListener(Fragment fragment) {
	        mFragment = fragment;
	    }

	    @Override
	    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	            ft.replace(R.id.fragment_container, mFragment);
	    }

	    @Override
	    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	        ft.remove(mFragment);
	    }

	    @Override
	    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	    }
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void setTitleTextFont() {
		// getIdentifier returns 0 when the system has no such id, hence the positive check.
		int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if ( actionBarTitleId > 0 ) {
		    TextView title = (TextView) findViewById(actionBarTitleId);
		    if ( title != null ) {
		        Typeface myFont = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
		        title.setTypeface(myFont, Typeface.BOLD);
		        title.setTextColor(getResources().getColor(R.color.white));
		        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		    }
		}
	}	
}
