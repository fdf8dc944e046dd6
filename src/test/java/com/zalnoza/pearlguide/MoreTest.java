/*
 * Robolectric tests for the More grid and the screens it opens: the feature of the week, safari
 * tours with their budget search, bus fares, and the about page with its feedback form. Each test
 * opens activities through Host, then reads intents, views and adapters. The feature and feedback
 * checks set Host.server.down to force a failure, then clear it before retrying. The feedback test
 * also reads Host.server.forms to see exactly which submissions reached the server.
 */
package com.zalnoza.pearlguide;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnoza.pearlguide.helpers.Post;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	@Before
	public void serve() throws Exception {
		Host.server();
	}



	@Test
	public void moreOpensTheFeatureToursBusFaresAndAbout() throws Exception {
		MoreActivity more = Host.open(MoreActivity.class);
		GridView grid = (GridView) more.findViewById(R.id.gridView1);
		// The grid cells are expected to open these four activities in order, so the intent from
		// cell i must name opens[i].
		Class<?>[] opens = { FeatureWeek.class, FindSafariActivity.class, BusFareActivity.class, AboutPearlGuide.class };
		for (int i = 0; i < opens.length; i++)
			assertEquals(opens[i].getName(), Host.tap(more, grid, i).getComponent().getClassName());

		// A failed load, then a retry that succeeds, shows the feature with its image.
		Host.server.down = true;
		final FeatureWeek feature = Host.open(FeatureWeek.class);
		Host.await(() -> Host.shown(feature, R.id.rlt_error_container));
		Host.server.down = false;
		feature.findViewById(R.id.img_retry).performClick();
		Host.await(() -> "Sipi Falls".equals(Host.text(feature, R.id.name)));
		assertTrue(Host.shown(feature, R.id.imagebck));
		// The share intent carries the real intent in EXTRA_INTENT, so the text is read from that
		// inner intent.
		assertTrue(((Intent) Host.tap(feature, R.id.img_share).getParcelableExtra(Intent.EXTRA_INTENT))
				.getStringExtra(Intent.EXTRA_TEXT).contains("Sipi Falls"));

		FindSafariActivity tours = Host.open(FindSafariActivity.class);
		// Three tours are listed. The first carries tour_quote=true, which makes its details
		// screen show the tour blocks and the fee.
		Intent tour = Host.tap(tours, Host.rows(tours, 3), 0);
		assertEquals("Gorilla Trekking Safari", ((Post) tour.getSerializableExtra("post")).title);
		assertTrue(tour.getBooleanExtra("tour_quote", false));
		PostDetailsActivity details = Host.open(tour);
		assertTrue(Host.shown(details, R.id.ln_tour_details));
		assertTrue(Host.shown(details, R.id.ln_tour_booking));
		assertEquals("900", Host.text(details, R.id.txt_fee));

		final BusFareActivity bus = Host.open(BusFareActivity.class);
		final Spinner destinations = (Spinner) bus.findViewById(R.id.spn_destinations);
		// The destinations spinner fills later, so the test waits for exactly two entries before
		// reading entry 0.
		Host.await(() -> destinations.getAdapter() != null && destinations.getAdapter().getCount() == 2);
		assertEquals("Gulu", destinations.getAdapter().getItem(0));
		// Before any selection, two fares are listed; selecting destination 1 leaves a single
		// fare.
		Host.rows(bus.getWindow().getDecorView(), R.id.lst_fares, 2);
		destinations.setSelection(1);
		ListView fares = Host.rows(bus.getWindow().getDecorView(), R.id.lst_fares, 1);
		// Row 0 of the filtered fares is rendered through getView, and its txt_fare child is read.
		assertEquals("UGX 25,000", ((TextView) fares.getAdapter().getView(0, null, fares).findViewById(R.id.txt_fare)).getText());

		final AboutPearlGuide about = Host.open(AboutPearlGuide.class);
		// The about page text arrives later, so the test waits for its title.
		Host.await(() -> "About The Pearl Guide".equals(Host.text(about, R.id.name)));
	}

	@Test
	public void toursBudgetKeepsToursPricedAtOrUnderItAndANonNumberKeepsAll() throws Exception {
		FindSafariActivity tours = Host.open(FindSafariActivity.class);
		Host.rows(tours, 3);
		// A budget of 650 keeps the tours priced at or under it: two of the three, with Kampala
		// City Tour first.
		Host.fill(tours, R.id.txt_search, "650");
		tours.findViewById(R.id.btn_search).performClick();
		ListView list = Host.rows(tours, 2);
		assertEquals("Kampala City Tour", ((Post) list.getAdapter().getItem(0)).title);
		// "abc" is not a number, so the search keeps all three tours instead of filtering or
		// failing.
		Host.fill(tours, R.id.txt_search, "abc");
		tours.findViewById(R.id.btn_search).performClick();
		Host.rows(tours, 3);
	}

	@Test
	public void feedbackSendsTheFormAndRefusesShortOrInvalidFields() throws Exception {
		final AboutPearlGuide about = Host.open(AboutPearlGuide.class);
		// Tab 1 of the about screen holds the feedback form. Its submit button only exists once
		// that tab's view is built, hence the wait.
		about.getSupportActionBar().setSelectedNavigationItem(1);
		Host.await(() -> about.findViewById(R.id.btn_submit) != null);
		// The count recorded so far is remembered, so the later checks see only this test's
		// submissions.
		int forms = Host.server.forms.size();
		// Each row gives the name, email and comments to fill in, then the field whose error is
		// expected and the message it must show.
		Host.refuses(about, new int[] { R.id.txt_name, R.id.txt_email, R.id.txt_comments }, new Object[][] {
				{ "Al", "a@b.example", "Great app", R.id.txt_name, "Should be 3 or more charatcers" },
				{ "Amina", "a@b.example", "ok", R.id.txt_comments, "Should be 3 or more charatcers" },
				{ "Amina", "not-an-email", "Great app", R.id.txt_email, "Invalid email address" } });
		// None of the refused forms reached the server.
		assertEquals(forms, Host.server.forms.size());

		// The last case left an invalid email in place, so a valid one is filled in before
		// submitting; its name and comments were already valid.
		Host.fill(about, R.id.txt_email, "a@b.example");
		Host.server.down = true;
		about.findViewById(R.id.btn_submit).performClick();
		// The send made while down never reaches the form handler. So index forms below holds the
		// form from the successful retry.
		Host.await(() -> Host.text(about, R.id.txt_error).startsWith("Error!"));
		Host.server.down = false;
		about.findViewById(R.id.btn_submit).performClick();
		Host.await(() -> "Feedback sent".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> form = Host.server.forms.get(forms);
		// The recorded form holds its query parameters plus the scheme it came over, so "https"
		// shows the form was sent over TLS.
		assertEquals("1", form.get("form_id"));
		assertEquals("https", form.get("scheme"));
		assertEquals("Great app", form.get("message"));
	}
}
