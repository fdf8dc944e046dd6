/*
 * Static helpers the Robolectric tests share for driving the app. server() starts a ContentServer
 * before each test and keeps it in a static field, where tests read posted forms and switch it
 * down. Most helpers end in await, which idles the main looper in a loop until a condition holds.
 * That lets asynchronous callbacks run before a test reads a view or a started intent. tap and
 * next return the intent an activity started without running that screen, and open builds it when
 * a test needs it.
 */
package com.zalnoza.pearlguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import stubs.ContentServer;

/**
 * What the host does around the app in tests: starts the content stand-in, idles the main looper
 * until the app's requests have answered, builds the options menu, taps list rows and opens the
 * screens the app starts.
 */
public class Host {
	public static ContentServer server;

	public static ContentServer server() throws Exception {
		server = ContentServer.start();
		// Each test starts with the server up, whatever an earlier test left.
		server.down = false;
		return server;
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// 500 rounds of idle plus a 20 ms sleep give about ten seconds. If the condition never
		// holds, the test fails with "timed out".
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		assertTrue("timed out", false);
	}

	/** Waits for the activity to start another and returns that intent. */
	public static Intent next(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		// A one-element array lets the lambda hand the intent out. getNextStartedActivity consumes
		// the intent, so each started screen is returned once.
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the screen the intent names, as the app started it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The class comes from the intent's component. A copy of the intent is given to the
		// activity, so the caller's intent is untouched and can be opened again.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, new Intent(intent)).setup().get();
	}

	public static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Opens the home screen and waits until it has saved the app settings. */
	public static PearlGuideActivity settings() throws Exception {
		final PearlGuideActivity home = open(PearlGuideActivity.class);
		// getAppSettings stays null until the home screen has fetched and saved the settings.
		await(() -> Utils.getAppSettings(home) != null);
		return home;
	}

	/** The options menu the screen shows, built as the platform builds it. */
	public static RoboMenu menu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		// Going through onCreatePanelMenu builds the menu the way the platform would, rather than
		// calling the activity's onCreateOptionsMenu directly.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	public static void select(Activity activity, MenuItem item) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

	/** Waits for the list to show the number of rows. */
	public static ListView rows(final View root, final int id, final int count) throws Exception {
		final ListView[] list = new ListView[1];
		// Waits for the view, its adapter and the exact count. A list that settles at another
		// count times out instead of passing.
		await(() -> (list[0] = (ListView) root.findViewById(id)) != null && list[0].getAdapter() != null
				&& list[0].getAdapter().getCount() == count);
		return list[0];
	}

	public static ListView rows(Activity activity, int count) throws Exception {
		// Searches the whole decor view for lst_items, so lists inside fragments are found too.
		return rows(activity.getWindow().getDecorView(), R.id.lst_items, count);
	}

	/** Taps the row and returns the screen it starts. */
	public static Intent tap(Activity activity, android.widget.AbsListView list, int position) throws Exception {
		shadowOf(list).performItemClick(position);
		return next(activity);
	}

	public static Intent tap(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		return next(activity);
	}

	/** Opens a stay category's list as the accommodation screen does. */
	public static AccomodationCategoryActivity category(String path) throws Exception {
		Intent intent = new Intent(open(AccomodationActivity.class), AccomodationCategoryActivity.class);
		// The category path is placed into the stay URL, with the same query the accommodation
		// screen sends.
		intent.putExtra("url", "http://guide.example/stay/" + path + "/?json=1&order=ASC&orderby=title&count=100");
		return open(intent);
	}

	/** Taps the heart of the list's row. */
	public static void heart(ListView list, int row) {
		// getView with a null convertView builds a fresh row. Clicking its heart runs the
		// adapter's listener as a real tap would.
		list.getAdapter().getView(row, null, list).findViewById(R.id.img_favourite).performClick();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Fills the three fields with each case's values and submits: the field the case names shows
	 * its message, and the form shows txt_error's correction text.
	 */
	public static void refuses(Activity form, int[] fields, Object[][] cases) {
		// Each case holds the three field values, then the id of the field that must show the
		// error, then the error text.
		for (Object[] c : cases) {
			for (int i = 0; i < fields.length; i++)
				fill(form, fields[i], (String) c[i]);
			form.findViewById(R.id.btn_submit).performClick();
			assertEquals(c[4], ((EditText) form.findViewById((Integer) c[3])).getError().toString());
			assertEquals("Please correct the errors and submit", text(form, R.id.txt_error));
		}
	}

	public static boolean shown(Activity activity, int id) {
		// INVISIBLE and GONE both count as not shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
