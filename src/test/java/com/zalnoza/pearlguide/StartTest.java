/*
 * A single Robolectric test that drives the launch path from the splash to the home activity and
 * then checks what home renders. It both prints the grid and tab entries and asserts their counts.
 * It then opens a second home instance, with no wait, to check that entry 0 renders as "Discover
 * Uganda" straight away.
 */
package com.zalnoza.pearlguide;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as a user meets it: the launcher's splash, a touch, and the home screen once its
 * settings request has answered. It prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void touchOnSplashOpensHome() throws Exception {
		Host.server();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// A bare ACTION_DOWN at (0,0) is passed straight to the splash's onTouchEvent, and the
		// intent this starts is taken with Host.next.
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		final PearlGuideActivity home = Host.open(Host.next(splash));
		// Waits until Utils.getAppSettings returns non-null, meaning the settings response has
		// been handled.
		Host.await(() -> Utils.getAppSettings(home) != null);

		System.out.println("Home screen: " + home.getSupportActionBar().getTitle());
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView title = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_name);
			System.out.println("  entry " + i + ": " + title.getText() + " - " + grid.getAdapter().getItem(i));
		}
		ListAdapter tabs = ((GridView) home.findViewById(R.id.tab_fragment).findViewById(R.id.gridView1)).getAdapter();
		for (int i = 0; i < tabs.getCount(); i++)
			System.out.println("  tab " + i + ": " + tabs.getItem(i));
		PearlGuideActivity again = Robolectric.buildActivity(PearlGuideActivity.class).setup().get();
		Object first = ((GridView) again.findViewById(R.id.gridView1)).getAdapter().getView(0, null, grid).findViewById(R.id.tv_name);
		System.out.println("Home opened again, entry 0: " + ((TextView) first).getText());
		assertEquals("Discover Uganda", ((TextView) first).getText().toString());
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(5, tabs.getCount());
	}
}
