/*
 * Robolectric tests of the events tab, movie and event details, and the ticket purchase flow.
 * Tests open EventsActivity, switch its action bar tabs and wait for each tab's list to reach a
 * known row count. They then follow the buy button through UserDetailsActivity to PaymentActivity
 * and check the payment page URL and which URLs the page's WebViewClient takes over. Favourites
 * set from a list row are checked to show on the details screen, where a second tap clears them.
 */
package com.zalnoza.pearlguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Event;
import com.zalnoza.pearlguide.helpers.Post;
import com.zalnoza.pearlguide.map.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	@Before
	public void serve() throws Exception {
		Host.server();
	}



	/**
	 * The button's parent row is what the details screen hides, so visibility is read from the
	 * parent.
	 */
	private static boolean buyShown(Activity details) {
		return ((View) details.findViewById(R.id.btn_buy_ticket).getParent()).getVisibility() == View.VISIBLE;
	}


	@Test
	public void whatsOnListsEventsByScopeAndOpensTheirDetails() throws Exception {
		EventsActivity events = Host.open(EventsActivity.class);
		ActionBar bar = events.getSupportActionBar();
		assertEquals("MOVIES", bar.getTabAt(1).getText());
		// The first tab lists four events. Hearting row 0 saves id 70.
		ListView list = Host.rows(events, 4);
		Host.heart(list, 0);
		assertTrue(CacheManager.isFavourite("70", events));

		EventsDetailsActivity jazz = Host.open(Host.tap(events, list, 0));
		assertEquals("Kampala Jazz Night", Host.text(jazz, R.id.txt_title));
		// The fee is shown formatted, while the buy intent carries the plain number string.
		assertEquals("UGX 50,000", Host.text(jazz, R.id.txt_fee));
		assertTrue(buyShown(jazz));
		Intent buy = Host.tap(jazz, R.id.btn_buy_ticket);
		assertEquals(UserDetailsActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("50000", buy.getStringExtra("fee"));
		assertEquals("event", buy.getStringExtra("post_type"));
		Intent map = Host.tap(jazz, R.id.txt_location);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(32.62f, ((Post) map.getSerializableExtra("post")).lon, 1e-4);
		// An event whose coordinates are empty still opens the map.
		Intent unplaced = new Intent(jazz.getIntent());
		Event event = (Event) unplaced.getSerializableExtra("event");
		event.latitude = "";
		unplaced.putExtra("event", event);
		assertEquals("Kampala Jazz Night", ((Post) Host.tap(Host.open(unplaced), R.id.txt_location).getSerializableExtra("post")).title);
		// The event was hearted in the list, so this tap removes it.
		jazz.findViewById(R.id.btn_favourite).performClick();
		assertFalse(CacheManager.isFavourite("70", jazz));

		// Row 1 is an event without a buy option.
		assertFalse(buyShown(Host.open(Host.tap(events, list, 1))));

		// Tabs 2 and 3 must load lists of two and three rows.
		bar.setSelectedNavigationItem(2);
		Host.rows(events, 2);
		bar.setSelectedNavigationItem(3);
		Host.rows(events, 3);
	}

	@Test
	public void moviesTabListsMoviesThatOpenTheirDetails() throws Exception {
		EventsActivity events = Host.open(EventsActivity.class);
		events.getSupportActionBar().setSelectedNavigationItem(1);
		// The movies tab has two rows. Hearting row 0 saves id 80.
		ListView movies = Host.rows(events, 2);
		Host.heart(movies, 0);
		assertTrue(CacheManager.isFavourite("80", events));

		MoviesDetails movie = Host.open(Host.tap(events, movies, 0));
		assertEquals("8 / 10", Host.text(movie, R.id.txt_rating));
		// Show times are joined with ", ", and any spacing around them is trimmed before
		// comparing.
		assertEquals("6:00 PM, 9:00 PM", Host.text(movie, R.id.txt_show_times).trim());
		assertEquals("UGX 15,000", Host.text(movie, R.id.txt_ticket_price));
		Intent buy = Host.tap(movie, R.id.btn_buy_ticket);
		assertEquals("15000", buy.getStringExtra("fee"));
		assertEquals("movie", buy.getStringExtra("post_type"));
		assertEquals(Intent.ACTION_CHOOSER, Host.tap(movie, R.id.img_share).getAction());

		assertFalse(buyShown(Host.open(Host.tap(events, movies, 1))));
	}

	@Test
	public void buyingATicketTakesCheckedDetailsToThePaymentPage() throws Exception {
		EventsActivity events = Host.open(EventsActivity.class);
		Intent buy = Host.tap(Host.open(Host.tap(events, Host.rows(events, 4), 0)), R.id.btn_buy_ticket);
		UserDetailsActivity user = Host.open(buy);
		Host.fill(user, R.id.txt_first_name, "Amina");
		Host.fill(user, R.id.txt_last_name, "Nakato");
		Host.fill(user, R.id.txt_phone, "0772123");
		Host.fill(user, R.id.txt_email, "amina@mail.example");
		user.findViewById(R.id.btn_submit).performClick();
		// A seven-digit phone is refused, and no screen is started until a ten-digit one is
		// entered.
		assertEquals("Invalid phone number", ((EditText) user.findViewById(R.id.txt_phone)).getError().toString());
		assertNull(shadowOf(user).getNextStartedActivity());
		Host.fill(user, R.id.txt_phone, "0772123456");
		user.findViewById(R.id.btn_submit).performClick();
		PaymentActivity payment = Host.open(Host.next(user));

		WebView page = (WebView) payment.findViewById(R.id.payments_webview);
		// The payment page gets the fee, a description of one ticket with the event's title, the
		// buyer's details, the post id and type, and mobile=1, all URL-encoded.
		assertEquals("https://thepearlguide.co.ug/pesapal?amount=50000&desc=1+Ticket%3A+Kampala+Jazz+Night&first_name=Amina"
				+ "&last_name=Nakato&email=amina%40mail.example&phone=0772123456&post_id=70&post_type=event&mobile=1",
				shadowOf(page).getLastLoadedUrl());
		// An intermediate page loads in the WebView. The completion page is taken over by the
		// client, which finishes the activity.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://thepearlguide.co.ug/pesapal/step2"));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://thepearlguide.co.ug/pesapal/complete.php"));
		assertTrue(payment.isFinishing());

		// The details entered are saved, so reopening the buy intent prefills them.
		assertEquals("Amina", Host.text(Host.open(buy), R.id.txt_first_name));
	}

	@Test
	public void paymentSendsBackForMissingDetailsAndRefusesAFeeWithoutDigits() throws Exception {
		// Payment is opened directly with a fee that has no digits.
		Intent intent = new Intent(Host.open(EventsActivity.class), PaymentActivity.class);
		intent.putExtra("fee", "Free");
		intent.putExtra("desc", "Art in the Park");
		PaymentActivity payment = Host.open(intent);
		// With no saved buyer details, payment finishes at once and sends the user to
		// UserDetailsActivity.
		assertTrue(payment.isFinishing());
		assertEquals(UserDetailsActivity.class.getName(), Host.next(payment).getComponent().getClassName());

		// Writes the four details under the keys PaymentActivity reads from user_payment_info.
		payment.getSharedPreferences("user_payment_info", 0).edit().putString("first_name", "Amina").putString("last_name", "Nakato")
				.putString("user_phone", "0772123456").putString("user_email", "amina@mail.example").commit();
		payment = Host.open(intent);
		assertFalse(payment.isFinishing());
		// With details present, the fee without digits shows an alert and loads no page.
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertNull(shadowOf((WebView) payment.findViewById(R.id.payments_webview)).getLastLoadedUrl());
	}
}
