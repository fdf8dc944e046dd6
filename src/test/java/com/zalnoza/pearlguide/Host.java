package com.zalnoza.pearlguide;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import stubs.ContentServer;

/**
 * What the host does around the app in tests: starts the content stand-in, idles the main looper
 * until the app's requests have answered, and opens the screens the app starts.
 */
public class Host {
	public static ContentServer server() throws Exception {
		return ContentServer.start();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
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
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the screen the intent names, as the app started it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
