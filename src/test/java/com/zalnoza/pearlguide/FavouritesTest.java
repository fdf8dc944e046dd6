/*
 * Robolectric tests of favourites. Tests heart list rows through their adapters, check the
 * CacheManager store, and open FavouritesActivity to see one tab each for posts, events and
 * movies. The store lives in the app's data, so the second test hearts items itself after first
 * checking every tab is empty.
 */
package com.zalnoza.pearlguide;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.zalnoza.pearlguide.helpers.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	@Before
	public void serve() throws Exception {
		Host.server();
	}


	@Test
	public void heartsSaveOnceAndASecondTapRemoves() throws Exception {
		AccomodationCategoryActivity apartments = Host.category("apartments");
		// The apartments list has two rows, and row 0 is post 4.
		ListView list = Host.rows(apartments, 2);
		Host.heart(list, 0);
		assertEquals(1, CacheManager.getFavourites(apartments, "post").size());
		Host.heart(list, 0);
		assertEquals(0, CacheManager.getFavourites(apartments, "post").size());
		assertFalse(CacheManager.isFavourite("4", apartments));
	}

	@Test
	public void favouritesListEachTypeInItsTabOrTheirPlaceholder() throws Exception {
		FavouritesActivity empty = Host.open(FavouritesActivity.class);
		for (int tab = 0; tab < 3; tab++) {
			empty.getSupportActionBar().setSelectedNavigationItem(tab);
			// With nothing saved, each tab shows the data placeholder and hides the list.
			Host.await(() -> Host.shown(empty, R.id.data) && !Host.shown(empty, R.id.lst_items));
		}

		// Hearts one hotel, one event from the four-row events tab and one movie from the two-row
		// movies tab, one item per favourites tab.
		Host.heart(Host.rows(Host.category("hotels"), 2), 1);
		EventsActivity events = Host.open(EventsActivity.class);
		Host.heart(Host.rows(events, 4), 2);
		events.getSupportActionBar().setSelectedNavigationItem(1);
		Host.heart(Host.rows(events, 2), 1);

		FavouritesActivity favourites = Host.open(FavouritesActivity.class);
		String[][] opens = { { PostDetailsActivity.class.getName(), "post" }, { EventsDetailsActivity.class.getName(), "event" },
				{ MoviesDetails.class.getName(), "movie" } };
		for (int tab = 0; tab < 3; tab++) {
			favourites.getSupportActionBar().setSelectedNavigationItem(tab);
			// Each tab lists the single saved item. Tapping it opens that type's details screen
			// with the item under the matching extra key.
			Intent details = Host.tap(favourites, Host.rows(favourites, 1), 0);
			assertFalse(Host.shown(favourites, R.id.data));
			assertEquals(opens[tab][0], details.getComponent().getClassName());
			assertNotNull(details.getSerializableExtra(opens[tab][1]));
		}
	}
}
