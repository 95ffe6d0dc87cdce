package com.valnorix.flydoumeishicaipu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import recipesite.SiteServer;

/** Starts the stand-in site once, on the port the proxy setting names, and waits on the app. */
public final class Site {
	private static boolean started;

	public static synchronized void start() throws IOException {
		if (started) return;
		try {
			SiteServer.start(Integer.getInteger("site.port"));
		} catch (BindException alreadyRunning) {
		}
		started = true;
	}

	/** Runs the main looper until done holds, while the app's worker threads fetch. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** Asserts that from's latest start opened screen with the given title and href extras. */
	public static void assertOpened(Activity from, Class<?> screen, String title, String href) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(title, intent.getStringExtra("title"));
		assertEquals(href, intent.getStringExtra("href"));
	}
}
