/*
 * Robolectric tests for MapActivity. The GoogleMap here draws nothing, but it exposes its markers,
 * each marker's visibility and the registered info window listener, so the tests can read what the
 * app placed and trigger clicks directly. places() waits until the map fragment holds nine
 * markers. The tests then click info windows, switch to the list tab, filter categories through
 * the menu dialog, recreate the activity, and open one hotel's location from its details.
 */
package com.zalnoza.pearlguide.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.zalnoza.pearlguide.AccomodationCategoryActivity;
import com.zalnoza.pearlguide.Host;
import com.zalnoza.pearlguide.PostDetailsActivity;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.helpers.Category;
import com.zalnoza.pearlguide.helpers.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	@Before
	public void serve() throws Exception {
		Host.server();
	}

	/** The map screen of the tab bar, once its places have loaded. */
	private static GoogleMap places(MapActivity activity) throws Exception {
		// getMap() hands out the same GoogleMap every time, so its markers can be awaited after
		// the fragment is found.
		final GoogleMap map = ((PlacesMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getMap();
		// The later counts follow from these nine: hiding hotels leaves seven, so two of the nine
		// are hotels.
		Host.await(() -> map.markers.size() == 9);
		return map;
	}

	@Test
	public void mapShowsPlacesWhoseInfoWindowsOpenTheirOwnPostsAndTheListSearchesThem() throws Exception {
		MapActivity activity = Host.open(MapActivity.class);
		GoogleMap map = places(activity);
		for (Marker marker : map.markers) {
			// The registered listener is called directly, as a tap on the info window would call
			// it. Each call must open PostDetailsActivity for that marker's own post, matched by
			// title and icon.
			map.onInfoWindowClickListener.onInfoWindowClick(marker);
			Intent details = Host.next(activity);
			assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
			Post post = (Post) details.getSerializableExtra("post");
			assertEquals(marker.options.title, post.title);
			assertEquals(post.drawableId, marker.options.icon.resourceId);
		}

		activity.getSupportActionBar().setSelectedNavigationItem(1);
		// The list tab shows the same nine places. Typing CAFE narrows it to "Cafe Javas", so the
		// search ignores case.
		ListView list = Host.rows(activity, 9);
		((EditText) activity.findViewById(R.id.txt_keywords)).setText("CAFE");
		Host.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("Cafe Javas", ((Post) Host.tap(activity, list, 0).getSerializableExtra("post")).title);
	}

	@Test
	public void filterTurnsACategoryOffOnTheMapAndInTheList() throws Exception {
		MapActivity activity = Host.open(MapActivity.class);
		GoogleMap map = places(activity);
		// Menu item 0 opens the category filter dialog.
		Host.select(activity, Host.menu(activity).findItem(0));
		final AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
		Host.await(() -> filter.isShowing());
		filter.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertEquals("None", filter.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		ListView categories = (ListView) filter.findViewById(R.id.lst_categories);
		// Index 14 of the category list is Hotels. Clicking its row toggles that category before
		// the positive button applies the filter.
		int hotels = 14;
		assertEquals("Hotels", ((Category) categories.getAdapter().getItem(hotels)).title);
		categories.performItemClick(categories.getAdapter().getView(hotels, null, categories), hotels, 0);
		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.await(() -> !filter.isShowing());

		int shown = 0;
		for (Marker marker : map.markers) {
			// Markers are hidden, not removed: only those with the hotel icon become invisible,
			// leaving 9 - 2 = 7 shown, and the list tab then shows the same seven.
			assertEquals(marker.options.icon.resourceId != R.drawable.hotel, marker.visible);
			shown += marker.visible ? 1 : 0;
		}
		assertEquals(7, shown);
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		Host.rows(activity, 7);
	}

	@Test
	public void filterOpensOnAMapScreenRecreatedAfterItsPlacesLoaded() throws Exception {
		// The activity is built through a controller so the same screen can be recreated after its
		// places have loaded.
		ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class).setup();
		places(screen.get());
		screen.recreate();
		MapActivity activity = screen.get();
		// Idling the main looper lets the recreated activity finish the work it posted before the
		// menu is used.
		shadowOf(Looper.getMainLooper()).idle();
		Host.select(activity, Host.menu(activity).findItem(0));
		AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(filter.isShowing());
		// The recreated screen's filter dialog still lists all 26 categories.
		assertEquals(26, ((ListView) filter.findViewById(R.id.lst_categories)).getAdapter().getCount());
	}

	@Test
	public void viewOnMapShowsThePostAloneAndItsInfoWindowCloses() throws Exception {
		// The hotels category list is opened, and the details of its first row lead, through
		// txt_location, to a map for that one post.
		AccomodationCategoryActivity hotels = Host.category("hotels");
		PostDetailsActivity details = Host.open(Host.tap(hotels, Host.rows(hotels, 2), 0));
		MapActivity activity = Host.open(Host.tap(details, R.id.txt_location));
		GoogleMap map = ((PlacesMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getMap();
		// Only that post is placed, with the green location icon instead of its category icon, and
		// its info window is already open.
		Host.await(() -> map.markers.size() == 1);
		Marker marker = map.markers.get(0);
		assertEquals("Kampala Serena Hotel", marker.options.title);
		assertEquals(R.drawable.location_green, marker.options.icon.resourceId);
		assertEquals(0.3163, marker.options.position.latitude, 1e-4);
		assertTrue(marker.infoWindowShown);
		// Clicking that info window finishes the map instead of opening the post again.
		map.onInfoWindowClickListener.onInfoWindowClick(marker);
		assertTrue(activity.isFinishing());
	}
}
