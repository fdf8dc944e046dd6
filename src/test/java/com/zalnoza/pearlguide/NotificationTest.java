/*
 * Tests for NotificationDataDownloader, the screen a notification opens. It receives a
 * notification URL and a numeric type, and should open the matching detail screen and then finish.
 * notification() builds that intent against the local API path. Each case in the table pairs a
 * query and a type with the expected screen, the extra that holds the item, and which quote or
 * park flag is set. A query naming no existing item must leave an error dialog showing and the
 * downloader still open.
 */
package com.zalnoza.pearlguide;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	@Before
	public void serve() throws Exception {
		Host.server();
	}

	private static NotificationDataDownloader notification(String query, int type) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName("com.zalnoza.pearlguide", NotificationDataDownloader.class.getName());
		intent.putExtra("url", "http://travelportal.example/api/notification/?" + query);
		// The type is passed as a string extra, not an int.
		intent.putExtra("type", String.valueOf(type));
		return Host.open(intent);
	}

	@Test
	public void eachTypeOpensItsScreenWithItsFlags() throws Exception {
		String post = PostDetailsActivity.class.getName();
		// Each row's index is its type number, so the order of the table matters: type 4 is post=1
		// with hotel_quote, and type 6 opens ThingsDetailsActivity.
		String[][] cases = { { "post=1", post, "post", "" }, { "event=70", EventsDetailsActivity.class.getName(), "event", "" },
				{ "movie=80", MoviesDetails.class.getName(), "movie", "" }, { "post=34", post, "post", "" },
				{ "post=1", post, "post", "hotel_quote" }, { "post=20", post, "post", "national_park" },
				{ "post=10", ThingsDetailsActivity.class.getName(), "post", "" }, { "post=40", post, "post", "tour_quote" } };
		for (int type = 0; type < cases.length; type++) {
			NotificationDataDownloader downloader = notification(cases[type][0], type);
			Intent opened = Host.next(downloader);
			assertEquals(cases[type][1], opened.getComponent().getClassName());
			// The item's extra must be present. Of the three flags, only the one named in column 3
			// may be true, so an empty column means none is set.
			assertNotNull(opened.getSerializableExtra(cases[type][2]));
			for (String flag : new String[] { "hotel_quote", "national_park", "tour_quote" })
				assertEquals(flag.equals(cases[type][3]), opened.getBooleanExtra(flag, false));
			assertTrue(downloader.isFinishing());
		}
	}

	@Test
	public void failedDownloadShowsTheErrorDialog() throws Exception {
		// post=12345 is expected to match no post, so the downloader shows a dialog instead of
		// finishing.
		final NotificationDataDownloader downloader = notification("post=12345", 0);
		Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(downloader.isFinishing());
	}
}
