/*
 * Robolectric tests for the app's entry screens: the splash screen, opened with the launcher's
 * intent, ignores Back, then finishes by itself and starts MainActivity; each home button starts
 * its own screen.
 */
package com.valnorix.flydoumeishicaipu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsSplashThenHome() throws Exception {
		// The launch intent is taken from the package manager, so the splash gets the same intent
		// a tap on the launcher icon would give it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valnorix.flydoumeishicaipu");
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).create().start().resume().get();
		// Back is consumed (onKeyDown returns true) and does not close the splash.
		assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(welcome.isFinishing());
		// Runs the main looper until the splash finishes on its own, for at most about ten
		// seconds.
		Site.waitFor(() -> welcome.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		// Buttons and screens are paired by index; getNextStartedActivity removes each intent it
		// returns, so every turn of the loop sees only the intent its own click started.
		int[] buttons = { R.id.button_main_type, R.id.button_main_search, R.id.button_main_my };
		Class<?>[] screens = { TypeActivity.class, SearchActivity.class, shoucanglook.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
