/*
 * Robolectric tests of the home screen, splash, tab bar, search and message lookup. Home screens
 * are opened through Host, which waits on the main looper for the app's requests. Results are
 * checked through started intents, visible views and files the app writes. The tab bar test fakes
 * the running-task list so the app sees the home screen on top.
 */
package com.zalnoza.pearlguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zalnoza.pearlguide.helpers.Post;
import com.zalnoza.pearlguide.map.MapActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void serve() throws Exception {
		Host.server();
	}

	@Test
	public void homeSavesSettingsDownloadsTheSplashAndOpensItsEntries() throws Exception {
		final PearlGuideActivity home = Host.settings();
		final File splash = new File(home.getExternalFilesDir(null), "files/splashscreen.png");
		// The splash download is complete once the file's length equals the splash_size setting
		// the home screen saved.
		Host.await(() -> splash.length() == Long.parseLong(Utils.getAppSettings(home).getString("splash_size")));

		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		// The first four grid cells open these screens in this order.
		Class<?>[] opens = { AboutUgandaActivity.class, ThingsToDoActivity.class, AccomodationActivity.class, SightsSoundActivity.class };
		for (int i = 0; i < opens.length; i++)
			assertEquals(opens[i].getName(), Host.tap(home, grid, i).getComponent().getClassName());
	}

	@Test
	public void downloadedSplashStaysLongerAndItsTapOpensTheLink() throws Exception {
		PearlGuideActivity home = Host.settings();
		File splash = new File(home.getExternalFilesDir(null), "files/splashscreen.png");
		// An empty file at the splash path counts as downloaded, which makes the splash stay 5000
		// ms and link its image.
		splash.getParentFile().mkdirs();
		new FileOutputStream(splash).close();

		SplashScreenActivity activity = Host.open(SplashScreenActivity.class);
		assertEquals(5000, activity._splashTime);
		Intent link = Host.tap(activity, R.id.img_splash);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://travelportal.example/offers/", link.getDataString());
		// A touch-down on the splash moves on to the home screen.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(PearlGuideActivity.class.getName(), Host.next(activity).getComponent().getClassName());
	}

	@Test
	public void tabBarOpensEachScreenButTheOneOnTop() throws Exception {
		PearlGuideActivity home = Host.open(PearlGuideActivity.class);
		// Reports the home screen as the task's top activity, so tapping its own tab must start
		// nothing.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(home, PearlGuideActivity.class);
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));

		GridView tabs = (GridView) home.findViewById(R.id.tab_fragment).findViewById(R.id.gridView1);
		shadowOf(tabs).performItemClick(0);
		assertNull(shadowOf(home).getNextStartedActivity());
		Class<?>[] opens = { MapActivity.class, EventsActivity.class, FavouritesActivity.class, MoreActivity.class };
		for (int i = 0; i < opens.length; i++)
			assertEquals(opens[i].getName(), Host.tap(home, tabs, i + 1).getComponent().getClassName());
	}

	@Test
	public void searchItemOpensSearchWhoseResultsOpenDetails() throws Exception {
		PearlGuideActivity home = Host.open(PearlGuideActivity.class);
		// The menu is built and its search item selected as the platform would, and search then
		// opens.
		Host.select(home, Host.menu(home).findItem(R.id.search));
		SearchActivity search = Host.open(Host.next(home));

		((EditText) search.findViewById(R.id.txt_keywords)).setText("kasubi");
		search.findViewById(R.id.btn_search).performClick();
		ListView results = Host.rows(search, 1);
		Intent details = Host.tap(search, results, 0);
		assertEquals("Kasubi Tombs", ((Post) details.getSerializableExtra("post")).title);
	}

	@Test
	public void searchSendsNoBlankKeywordsAndOffersRetryWhenTheRequestFails() throws Exception {
		SearchActivity search = Host.open(SearchActivity.class);
		((EditText) search.findViewById(R.id.txt_keywords)).setText("   ");
		// Blank keywords send nothing: no progress view and no adapter.
		search.findViewById(R.id.btn_search).performClick();
		assertFalse(Host.shown(search, R.id.prog));
		assertNull(((ListView) search.findViewById(R.id.lst_items)).getAdapter());

		((EditText) search.findViewById(R.id.txt_keywords)).setText("lodge");
		// While the server is down the search fails and shows the retry container. A retry after
		// it is back lists two rows and hides the error.
		Host.server.down = true;
		search.findViewById(R.id.btn_search).performClick();
		Host.await(() -> Host.shown(search, R.id.rlt_error_container));
		Host.server.down = false;
		search.findViewById(R.id.img_retry).performClick();
		Host.rows(search, 2);
		assertFalse(Host.shown(search, R.id.rlt_error_container));
	}

	@Test
	public void messagesLookKeysUpAndMarkMissingOnes() {
		assertEquals("The Pearl Guide", Messages.getString("app_name"));
		// A missing key comes back wrapped in exclamation marks.
		assertEquals("!no_such_key!", Messages.getString("no_such_key"));
	}

	@Test
	public void plainScreensOpen() {
		assertNotNull(Host.open(MapListDetails.class).getSupportActionBar());
		assertNotNull(Host.open(OtherParkDetailActivity.class).getSupportActionBar());
	}
}
