/*
 * Robolectric tests of a post's details screen and the forms it leads to. Each test opens screens
 * with the Host helpers against a ContentServer started fresh before it. Taps are checked by the
 * intents they start rather than by running the next screen. Where a request is asynchronous, the
 * test waits on the main looper for its visible result.
 */
package com.zalnoza.pearlguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Post;
import com.zalnoza.pearlguide.map.MapActivity;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
	@Before
	public void serve() throws Exception {
		Host.server();
	}

	/** Opens the details of a hotel from the hotels list, as the accommodation screen does. */
	private PostDetailsActivity hotel(int row) throws Exception {
		// The hotels list holds two rows. Row 0 is a post with every contact field and an offer;
		// row 1 has a phone but no email, website or special section.
		AccomodationCategoryActivity hotels = Host.category("hotels");
		return Host.open(Host.tap(hotels, Host.rows(hotels, 2), row));
	}



	@Test
	public void detailsShowThePostAndOfferItsActions() throws Exception {
		PostDetailsActivity details = hotel(0);
		assertEquals("Kampala Serena Hotel", Host.text(details, R.id.txt_name));
		assertEquals("Kintu Road, Kampala", Host.text(details, R.id.txt_location));
		assertEquals("Special offer", Host.text(details, R.id.jt));
		assertTrue(shadowOf((WebView) details.findViewById(R.id.offer)).getLastLoadData().data.contains("20% off"));
		// The comments container stays hidden for a post without comments.
		assertFalse(Host.shown(details, R.id.ln_comments_container));

		// Share and email go through a chooser, so the email intent is read from the chooser's
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, Host.tap(details, R.id.img_share).getAction());
		assertEquals("tel:+256414309000", Host.tap(details, R.id.txt_phone).getDataString());
		Intent email = Host.tap(details, R.id.txt_email).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("reservations@serena.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("http://serena.example", Host.tap(details, R.id.txt_website).getDataString());
		Intent map = Host.tap(details, R.id.txt_location);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The map gets the whole post; its latitude must match within 1e-4.
		assertEquals(0.3163f, ((Post) map.getSerializableExtra("post")).lat, 1e-4);
		assertEquals("1", Host.tap(details, R.id.btn_review).getStringExtra("post_id"));
		// Request-quote carries hotels=true. The book button must send false explicitly, since the
		// default passed to getBooleanExtra here is true.
		assertTrue(Host.tap(details, R.id.btn_request_quote).getBooleanExtra("hotels", false));
		assertFalse(Host.tap(details, R.id.btn_book).getBooleanExtra("hotels", true));

		// The favourite button toggles, so two clicks leave the post out of the favourites.
		details.findViewById(R.id.btn_favourite).performClick();
		assertTrue(CacheManager.isFavourite("1", details));
		details.findViewById(R.id.btn_favourite).performClick();
		assertFalse(CacheManager.isFavourite("1", details));
	}

	@Test
	public void emptyRowsAreHidden() throws Exception {
		PostDetailsActivity details = hotel(1);
		assertTrue(Host.shown(details, R.id.ln_phone));
		assertFalse(Host.shown(details, R.id.ln_email));
		assertFalse(Host.shown(details, R.id.ln_website));
		assertFalse(Host.shown(details, R.id.ln_special));
		assertFalse(Host.shown(details, R.id.ln_tour_details));
		assertFalse(Host.shown(details, R.id.ln_park_actions));
	}

	@Test
	public void reviewIsPostedAndShownAmongTheComments() throws Exception {
		// Row 1's post is the one the review is for, as the screen's title shows.
		final ReviewActivity review = Host.open(Host.tap(hotel(1), R.id.btn_review));
		assertEquals("Submit a review for Speke Resort Munyonyo", Host.text(review, R.id.textView2));
		Host.fill(review, R.id.txt_name, "Amina");
		Host.fill(review, R.id.txt_email, "amina@mail.example");
		Host.fill(review, R.id.txt_review, "Lovely lake views");
		review.findViewById(R.id.btn_submit).performClick();
		// The review is posted asynchronously, and the screen finishes only after the server has
		// answered.
		Host.await(() -> review.isFinishing());
		assertEquals("Review posted", ShadowToast.getTextOfLatestToast());

		SearchActivity search = Host.open(SearchActivity.class);
		Host.fill(search, R.id.txt_keywords, "speke");
		search.findViewById(R.id.btn_search).performClick();
		// Searching finds the same post again with exactly one result, and its details now hold
		// the review just posted, so the server keeps posted reviews.
		PostDetailsActivity details = Host.open(Host.tap(search, Host.rows(search, 1), 0));
		LinearLayout comments = (LinearLayout) details.findViewById(R.id.ln_comments_container);
		assertEquals(1, comments.getChildCount());
		assertEquals("Amina", ((TextView) comments.getChildAt(0).findViewById(R.id.txt_author)).getText().toString());
		assertEquals("Lovely lake views", ((TextView) comments.getChildAt(0).findViewById(R.id.txt_comment)).getText().toString());
	}

	@Test
	public void reviewRefusesShortOrInvalidFieldsAndShowsServerFailures() throws Exception {
		// The review screen needs only a post_id. A home activity serves as the intent's context.
		Intent intent = new Intent(Host.open(PearlGuideActivity.class), ReviewActivity.class);
		intent.putExtra("post_id", "999");
		final ReviewActivity review = Host.open(intent);
		// Each case makes exactly one field bad, and the field named in the case must carry that
		// case's message.
		Host.refuses(review, new int[] { R.id.txt_name, R.id.txt_review, R.id.txt_email }, new Object[][] {
				{ "Al", "Lovely", "a@b.example", R.id.txt_name, "Should be 3 or more charatcers" },
				{ "Amina", "ok", "a@b.example", R.id.txt_review, "Should be 3 or more charatcers" },
				{ "Amina", "Lovely", "not-an-email", R.id.txt_email, "Invalid email address" } });
		// No dialog appeared while fields were refused.
		assertNull(ShadowDialog.getLatestDialog());
		// Valid fields for a post the server doesn't know: it answers with an error.
		Host.fill(review, R.id.txt_email, "a@b.example");
		review.findViewById(R.id.btn_submit).performClick();
		// The post id is unknown to the server, so the request fails. The screen shows its error
		// text and stays open.
		Host.await(() -> Host.text(review, R.id.txt_error).startsWith("Error!"));
		assertFalse(review.isFinishing());
	}

	@Test
	public void quoteAndTourBookingPostTheirForms() throws Exception {
		// Forms already posted by earlier steps are counted, so forms.get(forms) is the first form
		// this test sends.
		int forms = Host.server.forms.size();
		final RequestQuoteActivity quote = Host.open(Host.tap(hotel(0), R.id.btn_request_quote));
		assertTrue(Host.shown(quote, R.id.rlt_dates_from));
		Host.fill(quote, R.id.txt_first_name, "Amina");
		Host.fill(quote, R.id.txt_last_name, "Nakato");
		Host.fill(quote, R.id.txt_email, "amina@mail.example");
		Host.fill(quote, R.id.txt_adults, "2");
		quote.findViewById(R.id.btn_submit).performClick();
		Host.await(() -> quote.isFinishing());
		assertEquals("Rerservation made", ShadowToast.getTextOfLatestToast());
		Map<String, String> form = Host.server.forms.get(forms);
		// The quote goes as form 6 over https, with children defaulting to 0 when left empty.
		assertEquals("6", form.get("form_id"));
		assertEquals("https", form.get("scheme"));
		assertEquals("1", form.get("post_id"));
		assertEquals("Amina", form.get("first_name"));
		assertEquals("2", form.get("adults"));
		assertEquals("0", form.get("children"));
		// Dates go as day,month,year with January as 1.
		LocalDate today = LocalDate.now();
		assertEquals(today.getDayOfMonth() + "," + today.getMonthValue() + "," + today.getYear(), form.get("checkin"));

		// Booking from the same post reuses the quote screen but hides the date and room rows, and
		// posts form 9.
		final RequestQuoteActivity tour = Host.open(Host.tap(hotel(0), R.id.btn_book));
		assertFalse(Host.shown(tour, R.id.rlt_dates_from));
		assertFalse(Host.shown(tour, R.id.rlt_rooms));
		Host.fill(tour, R.id.txt_first_name, "Amina");
		Host.fill(tour, R.id.txt_last_name, "Na");
		Host.fill(tour, R.id.txt_email, "amina@mail.example");
		tour.findViewById(R.id.btn_submit).performClick();
		// A two-letter last name is refused and nothing is sent: the form count is still one above
		// the start.
		assertEquals("Should be 3 or more charatcers", ((EditText) tour.findViewById(R.id.txt_last_name)).getError().toString());
		assertEquals(forms + 1, Host.server.forms.size());
		Host.fill(tour, R.id.txt_last_name, "Nakato");
		tour.findViewById(R.id.btn_submit).performClick();
		Host.await(() -> tour.isFinishing());
		assertEquals("9", Host.server.forms.get(forms + 1).get("form_id"));
	}

	@Test
	public void highlightsShowTheParkTextAndShare() throws Exception {
		SightsSoundActivity sights = Host.open(SightsSoundActivity.class);
		// The sights list has two rows. Row 0 is a park whose details offer the highlights button.
		PostDetailsActivity park = Host.open(Host.tap(sights, Host.rows(sights, 2), 0));
		HighlightsActivity highlights = Host.open(Host.tap(park, R.id.btn_highlights));
		assertEquals("Murchison Falls National Park", Host.text(highlights, R.id.name));
		assertEquals("The falls and the delta.", Host.text(highlights, R.id.desc));
		// Share goes through a chooser, and its text includes the park's name.
		Intent share = Host.tap(highlights, R.id.img_share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Murchison Falls National Park"));
	}
}
