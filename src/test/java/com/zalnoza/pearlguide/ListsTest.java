/*
 * Robolectric tests that walk the guide's list screens (the Discover tabs, things to do,
 * accommodation and attractions) from a list row to the detail screen it opens. They check titles,
 * intent extras and which views are shown. Each test opens activities, taps rows or buttons, and
 * reads the Intent each tap produces. A detail screen receives its Post as the serializable "post"
 * extra, which title() reads. The last test switches Host.server.down on and off to check the
 * error view, its retry, and the offline copy kept for each URL.
 */
package com.zalnoza.pearlguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Post;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * Runs before every test, so each screen below has its content source in place before any
	 * activity is opened.
	 */
	@Before
	public void serve() throws Exception {
		Host.server();
	}

	/**
	 * The cast fails with a ClassCastException if "post" holds another type. If the extra is
	 * absent, the cast gives null and reading title throws a NullPointerException.
	 */
	private static String title(Intent details) {
		return ((Post) details.getSerializableExtra("post")).title;
	}

	/** The colour of the action bar's title, which the screen styles. */
	private static int titleColor(Activity screen) {
		// The id is looked up in the system resources because action_bar_title belongs to the
		// platform, not to the app. If the screen has no such view, findViewById gives null and
		// getCurrentTextColor throws.
		int id = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		return ((TextView) screen.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void discoverShowsThePageAndTheListUnderTheSettingsTitles() throws Exception {
		// Settings are loaded first because the test expects the tab titles asserted next to come
		// from them.
		Host.settings();
		final AboutUgandaActivity discover = Host.open(AboutUgandaActivity.class);
		ActionBar bar = discover.getSupportActionBar();
		assertEquals("Why Uganda", bar.getTabAt(0).getText());
		assertEquals("Highlights", bar.getTabAt(1).getText());
		// The page text arrives later, so the test waits for the name view to read "Why Uganda"
		// before it taps share.
		Host.await(() -> "Why Uganda".equals(((TextView) discover.findViewById(R.id.name)).getText().toString()));
		// Sharing is expected to wrap its intent in a chooser.
		assertEquals(Intent.ACTION_CHOOSER, Host.tap(discover, R.id.img_share).getAction());

		// Selecting tab 1 swaps in the Highlights list, whose first row must carry the Climate
		// post.
		bar.setSelectedNavigationItem(1);
		assertEquals("Climate", title(Host.tap(discover, Host.rows(discover, 2), 0)));
	}

	@Test
	public void thingsToDoOpensAnActivityWithItsProvidersList() throws Exception {
		ThingsToDoActivity things = Host.open(ThingsToDoActivity.class);
		// The details screen is built from the intent produced by tapping row 0. Its controller is
		// kept so the test can pause and resume it later.
		ActivityController<ThingsDetailsActivity> screen = Robolectric.buildActivity(ThingsDetailsActivity.class,
				Host.tap(things, Host.rows(things, 2), 0)).setup();
		final ThingsDetailsActivity details = screen.get();
		assertEquals("Adventure Activities", ((TextView) details.findViewById(R.id.txt_title)).getText().toString());
		// The details screen styles its action bar title white.
		assertEquals(Color.WHITE, titleColor(details));
		// Leaving the app and coming back keeps the About tab's tab bar.
		screen.pause().resume();
		// Pausing and resuming post work to the main looper; idling the looper runs that work
		// before the fragment lookup.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(details.getSupportFragmentManager().findFragmentById(R.id.tab_fragment));

		// Tab 1 of the details screen is the providers list, and its first row is the Bungee
		// Jumping post.
		details.getSupportActionBar().setSelectedNavigationItem(1);
		assertEquals("Bungee Jumping", title(Host.tap(details, Host.rows(details, 2), 0)));
	}

	@Test
	public void accommodationListsCategoriesThenPlacesWithHotelBooking() throws Exception {
		AccomodationActivity accommodation = Host.open(AccomodationActivity.class);
		// Here the list is found by its id, R.id.accom, inside the window's decor view, and four
		// category rows are expected.
		ListView categories = Host.rows(accommodation.getWindow().getDecorView(), R.id.accom, 4);
		// getView is called with no recycled view and the list as parent, so row 3 is rendered
		// straight from the adapter; the row itself is a TextView.
		assertEquals("Hotels & Guest Houses", ((TextView) categories.getAdapter().getView(3, null, categories)).getText());

		// Tapping row 3 yields the intent for the hotels category, which is then opened as its own
		// activity.
		AccomodationCategoryActivity hotels = Host.open(Host.tap(accommodation, categories, 3));
		Intent hotel = Host.tap(hotels, Host.rows(hotels, 2), 0);
		assertEquals("Kampala Serena Hotel", title(hotel));
		PostDetailsActivity details = Host.open(hotel);
		// A hotel post shows the booking container, and its quote request carries hotels=true.
		assertTrue(Host.shown(details, R.id.booking_container));
		assertTrue(Host.tap(details, R.id.btn_request_quote).getBooleanExtra("hotels", false));
	}

	@Test
	public void attractionsOpenParksWithTheirActionsAndOtherSights() throws Exception {
		SightsSoundActivity sights = Host.open(SightsSoundActivity.class);
		// The attractions screen also styles its action bar title white.
		assertEquals(Color.WHITE, titleColor(sights));
		// In this list the park is row 1, not row 0.
		Intent park = Host.tap(sights, Host.rows(sights, 2), 1);
		assertEquals("Queen Elizabeth National Park", title(park));
		PostDetailsActivity details = Host.open(park);
		// A park shows its action buttons but not the ln_special block. Each action button passes
		// its text in the "content" extra.
		assertTrue(Host.shown(details, R.id.ln_park_actions));
		assertFalse(Host.shown(details, R.id.ln_special));
		assertEquals("Game drives, boat cruises, chimpanzee tracking.", Host.tap(details, R.id.btn_activities).getStringExtra("content"));
		assertEquals("Day 1: Kampala to Mweya. Day 2: game drive.", Host.tap(details, R.id.btn_itinerary).getStringExtra("content"));

		// The park's lodges, with its hostels and camps appended, also when only the hostels are
		// cached yet.
		Intent lodges = Host.tap(details, R.id.btn_accomodation);
		// The url2 listing is fetched directly and its UTF-8 body is saved in CacheManager's
		// database cache under that same URL. This happens before the lodges screen opens.
		String hostels = lodges.getStringExtra("url2");
		try (InputStream in = new URL(hostels).openStream()) {
			CacheManager.saveDbCache(hostels, new String(in.readAllBytes(), "UTF-8"), details);
		}
		AccomodationCategoryActivity stays = Host.open(lodges);
		// Four rows are shown in all and index 2 is Backpackers Hostel, so rows from the url2
		// listing are included.
		assertEquals("Backpackers Hostel", title(Host.tap(stays, Host.rows(stays, 4), 2)));

		// The sights screen is still alive underneath the detail screens, so its second tab can
		// still be selected here.
		sights.getSupportActionBar().setSelectedNavigationItem(1);
		assertEquals("Kasubi Tombs", title(Host.tap(sights, Host.rows(sights, 2), 0)));
	}

	@Test
	public void offlineListsShowTheCachedCopyOrTheErrorViewWithRetry() throws Exception {
		// With the down flag set, the first load fails and the error view appears. Clearing the
		// flag before the retry click lets the reload fill the list.
		Host.server.down = true;
		final ThingsToDoActivity things = Host.open(ThingsToDoActivity.class);
		Host.await(() -> Host.shown(things, R.id.rlt_error_container));
		Host.server.down = false;
		things.findViewById(R.id.img_retry).performClick();
		// Reading the two rows after the retry proves the reload succeeded before the error view
		// is checked as hidden.
		Host.rows(things, 2);
		assertFalse(Host.shown(things, R.id.rlt_error_container));

		// A second instance opened while the server is down still lists two rows, so they can only
		// come from the copy saved by the earlier successful load.
		Host.server.down = true;
		ThingsToDoActivity cached = Host.open(ThingsToDoActivity.class);
		Host.rows(cached, 2);
		// Another URL has no copy of its own.
		final SightsSoundActivity sights = Host.open(SightsSoundActivity.class);
		Host.await(() -> Host.shown(sights, R.id.rlt_error_container));
		// The error shown on the sights screen does not affect the cached things-to-do screen.
		assertFalse(Host.shown(cached, R.id.rlt_error_container));
	}
}
