/*
 * Google Maps support fragment that reports to ActionBarSherlock's menu interfaces and keeps a
 * typed link to its host. onAttach stores the host as a SherlockFragmentActivity and onDetach
 * clears it, so getSherlockActivity returns null outside that span. The three menu callbacks add
 * no items and handle none, for subclasses to override.
 */
package com.zalnoza.pearlguide.map;

import android.app.Activity;
import android.support.v4.app.Watson.OnCreateOptionsMenuListener;
import android.support.v4.app.Watson.OnOptionsItemSelectedListener;
import android.support.v4.app.Watson.OnPrepareOptionsMenuListener;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment whose options menu takes part in the action bar of its SherlockFragmentActivity.
 */
public class SherlockMapFragment extends SupportMapFragment implements OnCreateOptionsMenuListener,
		OnPrepareOptionsMenuListener, OnOptionsItemSelectedListener {
	/**
	 * Set only between onAttach and onDetach.
	 */
	private SherlockFragmentActivity mActivity;

	public SherlockFragmentActivity getSherlockActivity() {
		return mActivity;
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the host isn't a SherlockFragmentActivity. It is
		// stored before super.onAttach, so code run during the super call can already read it.
		mActivity = (SherlockFragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		mActivity = null;
		super.onDetach();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// False leaves the item for the activity and other fragments to handle.
		return false;
	}
}
