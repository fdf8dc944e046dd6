package com.zalnoza.pearlguide.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.zalnoza.pearlguide.Host;
import com.zalnoza.pearlguide.PostDetailsActivity;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.helpers.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	@Before
	public void serve() throws Exception {
		Host.server();
	}

	private GoogleMap map(MapActivity activity) {
		return ((PlacesMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getMap();
	}

	@Test
	public void mapShowsPlacesAndOpensTheTappedMarkersPost() throws Exception {
		final MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		final GoogleMap map = map(activity);
		Host.await(() -> map.markers.size() == 9);
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
		activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		System.out.println("menu " + menu.size() + " " + menu.getItem(0).getTitle() + " " + menu.findItem(R.id.search));
		activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		System.out.println("dialog " + ShadowAlertDialog.getLatestAlertDialog());
		for (Marker m : map.markers) {
			map.onInfoWindowClickListener.onInfoWindowClick(m);
			Post opened = (Post) Host.next(activity).getSerializableExtra("post");
			assertEquals(m.options.title, opened.title);
		}
	}
}
