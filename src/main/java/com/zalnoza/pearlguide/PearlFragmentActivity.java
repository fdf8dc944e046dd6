/*
 * Shared base activity that sets up the options menu and calls a title-styling hook. Once onCreate
 * is done, onPostCreate calls setTitleTextFont, which subclasses override. Every subclass gets
 * main_menu in the action bar, and its search item starts SearchActivity.
 */
package com.zalnoza.pearlguide;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Base of the app's screens. It styles the action bar title once the action bar exists and puts
 * the search item of main_menu in the action bar.
 */
public class PearlFragmentActivity extends SherlockFragmentActivity {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onCreate has set the content view by now, so the action bar title view exists.
		setTitleTextFont();
	}

	/**
	 * Screens that style their title override this.
	 */
	protected void setTitleTextFont() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu show.
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.search) {
			startActivity(new Intent(this, SearchActivity.class));
			return true;
		}
		// Other items go to the superclass, so subclasses that override this should call super to
		// keep search working.
		return super.onOptionsItemSelected(item);
	}
}
