/*
 * Robolectric tests of a recipe's screens. InfoActivity parses the page into static lists and a
 * static title, which ReadyActivity and StepActivity read. Those two screens are therefore built
 * with no extras after @Before has opened recipe 101. The step tests start the speech engine by
 * hand and check reading aloud, pausing around a ringing call, unregistering on destroy, and the
 * install offer when the engine fails.
 */
package com.valnorix.flydoumeishicaipu;

import static com.valnorix.flydoumeishicaipu.CategoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valnorix.flydoudata.ToDoDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecipeTest {
	private InfoActivity info;

	@Before
	public void open() throws Exception {
		Site.start();
		info = openRecipe("101", "宫保鸡丁");
	}

	/**
	 * Opens a recipe by id and title, then waits until list_step is filled as the sign that
	 * parsing has ended. FavouritesTest uses it too.
	 */
	static InfoActivity openRecipe(String id, String title) throws Exception {
		Intent intent = new Intent().putExtra("title", title).putExtra("href", "http://www.haodou.com/recipe/" + id + ".html");
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		Site.waitFor(() -> !InfoActivity.list_step.isEmpty());
		return info;
	}

	@Test
	public void recipePageFillsTheScreensAndSaves() throws Exception {
		assertEquals("宫保鸡丁", InfoActivity.str_title);
		// There are four ingredients, each holding its name under key title and its amount under
		// ready. Each step holds its text under title and its picture URL under img.
		assertEquals(4, InfoActivity.list_ready.size());
		assertEquals("花生米", InfoActivity.list_ready.get(1).get("title"));
		assertEquals("50克", InfoActivity.list_ready.get(1).get("ready"));
		assertEquals("花生米小火炸至酥脆，盛出备用。", InfoActivity.list_step.get(1).get("title"));
		assertEquals("http://www.haodou.com/pic/101_2.png", InfoActivity.list_step.get(1).get("img"));
		assertEquals("鸡丁滑嫩，花生香脆，微辣回甜的川味名菜。", text(info.getWindow().getDecorView(), R.id.textview_activity_detail_content));
		ImageView picture = info.findViewById(R.id.imageview_activity_detail_image);
		// The main picture loads in the background, so the wait is for it to become a
		// BitmapDrawable.
		Site.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

		info.findViewById(R.id.button_activity_detail_save).performClick();
		Cursor saved = new ToDoDB(info).select();
		assertTrue(saved.moveToLast());
		assertEquals("宫保鸡丁", saved.getString(1));
		assertEquals("http://www.haodou.com/recipe/101.html", saved.getString(3));
		saved.close();

		info.findViewById(R.id.button_activity_info_photo).performClick();
		// The photo button writes the picture as the title plus .png into fileclass's folder, the
		// same folder the album lists.
		File photo = new File(fileclass.photoDir(info), "宫保鸡丁.png");
		Site.waitFor(() -> photo.length() > 0);

		info.findViewById(R.id.textview_activity_info_ready).performClick();
		// Tapping the ingredient and step headings starts ReadyActivity and StepActivity, and
		// close finishes the screen.
		assertEquals(ReadyActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		info.findViewById(R.id.textview_activity_info_step).performClick();
		assertEquals(StepActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		info.findViewById(R.id.button_activity_info_close).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void ingredientsShowNameAndAmount() {
		ReadyActivity ready = Robolectric.setupActivity(ReadyActivity.class);
		GridView grid = ready.findViewById(R.id.gridview_activity_ready_content);
		assertEquals("宫保鸡丁", text(ready.getWindow().getDecorView(), R.id.textview_activity_ready_title));
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("干辣椒", text(grid.getAdapter().getView(2, null, grid), R.id.textview_activity_ready_fill_title));
		assertEquals("10个", text(grid.getAdapter().getView(2, null, grid), R.id.textview_activity_ready_fill_ready));
	}

	/** The steps screen, its speech engine started (the system reports it; Robolectric doesn't). */
	private StepActivity steps(int engineStatus) {
		StepActivity steps = Robolectric.setupActivity(StepActivity.class);
		// The status decides the path: SUCCESS lets step taps speak, while ERROR leads to the
		// install offer. Idling runs whatever the activity posts in response.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(engineStatus);
		ShadowLooper.idleMainLooper();
		return steps;
	}

	private static void tapStep(StepActivity steps, int position) {
		ListView list = steps.findViewById(R.id.Listview_activity_step_content);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void tappedStepIsReadAloud() {
		StepActivity steps = steps(TextToSpeech.SUCCESS);
		tapStep(steps, 1);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Position 1 is read as 第2步： followed by a run of spaces and the step text, so step
		// numbers are one-based.
		assertEquals("第2步：          花生米小火炸至酥脆，盛出备用。", tts.getLastSpokenText());
		ShadowLooper.idleMainLooper();
		// Only after the looper idles does the completion toast 播放完成 appear.
		assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ringingCallPausesAndItsEndResumes() {
		StepActivity steps = steps(TextToSpeech.SUCCESS);
		tapStep(steps, 0);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		TelephonyManager phone = (TelephonyManager) steps.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call stops speech. Returning to idle speaks the same text again, so two
		// identical entries are recorded.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(tts.isStopped());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		List<String> spoken = tts.getSpokenTextList();
		assertEquals(2, spoken.size());
		assertEquals(spoken.get(0), spoken.get(1));
	}

	@Test
	public void closedStepScreenStopsListeningForCalls() {
		ActivityController<StepActivity> controller = Robolectric.buildActivity(StepActivity.class).setup();
		TelephonyManager phone = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
		PhoneStateListener listener = shadowOf(phone).getListener();
		controller.destroy();
		// Destroy leaves the same listener registered but with LISTEN_NONE flags, which is how
		// TelephonyManager.listen stops listening.
		assertSame(listener, shadowOf(phone).getListener());
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void missingSpeechEngineOffersItsInstall() {
		// With init status ERROR, a step tap shows a dialog whose positive button starts the
		// system's install-speech-data screen.
		StepActivity steps = steps(TextToSpeech.ERROR);
		tapStep(steps, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(steps).getNextStartedActivity().getAction());
	}
}
