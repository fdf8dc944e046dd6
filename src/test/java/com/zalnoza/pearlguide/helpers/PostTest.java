/*
 * Unit tests for the Post constructor, which builds a Post from one JSON object and the app
 * context. REQUIRED holds the keys both tests supply. Each test appends map_address and categories
 * to check how coordinates and the category icon are read.
 */
package com.zalnoza.pearlguide.helpers;

import static org.junit.Assert.*;

import com.zalnoza.pearlguide.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostTest {
	/**
	 * org.json's parser accepts single-quoted strings, so the object can be written without
	 * escaped double quotes.
	 */
	private static final String REQUIRED = "'id': 5, 'type': 'post', 'title': 'Cinema &amp; Bar', 'content': '<p>Films</p>', 'url': '',"
			+ " 'email': '', 'telephone_1': '', 'other_provider': '', 'website': '', 'safari_lodges_provider': '',"
			+ " 'hostel_camps_provider': '', 'rating': 4, 'mobile-thumbnail': '', 'thumbnail': '', 'post-thumbnail-large': '',"
			+ " 'location_address': ''";

	@Test
	public void postReadsCoordinatesTheFirstCategoryWithAnIconAndLeavesOptionalKeysEmpty() throws Exception {
		// Category 999 has no icon; 64 is the first with one and gives R.drawable.cinemas, and 7
		// after it does not change the result. "0.31,32.58" splits into lat 0.31 and lon 32.58.
		Post post = new Post(new JSONObject("{" + REQUIRED + ", 'map_address': {'coordinates': '0.31,32.58'},"
				+ " 'categories': [{'id': 999}, {'id': 64}, {'id': 7}]}"), RuntimeEnvironment.getApplication());
		// The &amp; entity in the title is decoded.
		assertEquals("Cinema & Bar", post.title);
		assertEquals(0.31f, post.lat, 1e-6);
		assertEquals(32.58f, post.lon, 1e-6);
		assertEquals(R.drawable.cinemas, post.drawableId);
		for (String optional : new String[] { post.activities, post.highlightsTitle, post.highLights, post.itinerary, post.region,
				post.fee, post.length })
			assertEquals("", optional);
		// Optional keys that the JSON lacks read as empty strings above, and comments reads as an
		// empty collection.
		assertTrue(post.comments.isEmpty());
	}

	@Test
	public void postWithUnreadableCoordinatesAndUnknownCategoriesKeepsMinusOne() throws Exception {
		// "x" cannot be parsed as coordinates, so lat and lon stay at -1. A category list with no
		// known icon leaves drawableId at -1.
		Post post = new Post(new JSONObject("{" + REQUIRED + ", 'map_address': {'coordinates': 'x'}, 'categories': [{'id': 999}]}"),
				RuntimeEnvironment.getApplication());
		assertEquals(-1, post.drawableId);
		assertEquals(-1f, post.lat, 0);
		assertEquals(-1f, post.lon, 0);
	}
}
