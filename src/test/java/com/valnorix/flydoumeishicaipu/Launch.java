/*
 * Walks the app under Robolectric and prints each screen. follow starts activities from the launch
 * intent and from whatever the current screen started, keeping them on a stack that mirrors the
 * back stack. settle lets background work and the speech engine's start finish before anything is
 * read. print, tap and find treat an AdapterView as the rows its adapter builds, not as its
 * current children.
 */
package com.valnorix.flydoumeishicaipu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the start command (README): starts the app's launcher activity under
 * Robolectric, then each activity the app starts, and prints what the screen shows. The texts in
 * -Dtaps (comma-separated) are tapped in turn, as a user would; "=word" types word into the first
 * text field, "back" presses Back.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Screens in start order with the newest on top; finished ones are dropped after each step.
	 */
	private final Deque<Activity> screens = new ArrayDeque<>();
	private Activity screen;
	/**
	 * The engine already reported as started, so settle reports each new instance only once.
	 */
	private TextToSpeech startedEngine;

	@Test
	public void start() throws Exception {
		follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		for (String tap : System.getProperty("taps", "").split(",")) {
			// Empty entries from the split are skipped, including the single "" when -Dtaps is
			// unset. Every tap after the app has closed is skipped too.
			if (tap.isEmpty() || screen == null) continue;
			System.out.println("\n> " + (tap.startsWith("=") ? "type " + tap.substring(1) : "tap " + tap));
			if (tap.equals("back")) {
				screen.onBackPressed();
			} else if (!(tap.startsWith("=") ? type(screen.getWindow().getDecorView(), tap.substring(1)) : tap(screen.getWindow().getDecorView(), tap))) {
				System.out.println("  (nothing here takes " + tap + ")");
			}
			// follow(null) picks up any activity the tap started and reprints the screen.
			follow(null);
		}
	}

	private void follow(Intent intent) throws Exception {
		settle();
		// Each pass takes the given intent first, then any activity the newest screen started,
		// until none is left. Resetting intent to null after each pass makes the next pass ask the
		// shadow.
		for (; intent != null || (intent = shadowOf(screen).getNextStartedActivity()) != null; intent = null) {
			// The activity class named in the intent's component is loaded by reflection, and
			// setup drives it to a resumed, visible state.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			screens.push(screen);
			settle();
		}
		screens.removeIf(Activity::isFinishing); // a closed screen shows the one below it
		screen = screens.peek();
		if (screen == null) {
			System.out.println("== (the app has closed)");
			return;
		}
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
		if (ShadowToast.getLatestToast() != null) System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
		// reset clears the toast so each step reports only its own.
		ShadowToast.reset();
	}

	private void settle() throws InterruptedException {
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		if (engine != null && engine != startedEngine) { // the system's speech engine starts
			shadowOf(startedEngine = engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		}
		// 40 rounds of idling the main looper and sleeping 50 ms give worker threads about two
		// seconds to post their results back.
		for (int i = 0; i < 40; i++) { // the app's fetches run on worker threads
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(indent + ((TextView) view).getText());
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "- ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
		}
	}

	private boolean tap(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return false;
		// contentEquals requires the whole text to match, and the first match in depth-first order
		// gets the click.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				// A row matches when any TextView inside it has the text. The tap goes through
				// performItemClick so the list's item listener runs.
				if (find(row, text)) return list.performItemClick(row, i, i);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}

	private boolean type(View view, String text) {
		// Only the first EditText met depth first gets the text, and visibility is not checked
		// here.
		if (view instanceof EditText) ((EditText) view).setText(text);
		if (view instanceof EditText) return true;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) if (type(((ViewGroup) view).getChildAt(i), text)) return true;
		return false;
	}

	private boolean find(View view, String text) {
		if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (find(((ViewGroup) view).getChildAt(i), text)) return true;
		return false;
	}
}
