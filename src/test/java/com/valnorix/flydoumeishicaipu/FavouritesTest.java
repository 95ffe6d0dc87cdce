/*
 * Robolectric tests of the two saved-items screens. shoucanglook lists recipes saved from
 * InfoActivity, opens them on tap and deletes them after a long press. fileclass is the album of
 * pictures that InfoActivity saves. Each test creates its data through the real recipe screen via
 * saveFrom rather than writing storage directly.
 */
package com.valnorix.flydoumeishicaipu;

import static com.valnorix.flydoumeishicaipu.CategoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/** Opens a recipe and taps a button of its screen, as a user saves it or its picture. */
	private static InfoActivity saveFrom(String id, String title, int button) throws Exception {
		// Site.start runs here because these tests have no @Before.
		Site.start();
		InfoActivity info = RecipeTest.openRecipe(id, title);
		info.findViewById(button).performClick();
		return info;
	}

	@Test
	public void savedRecipesAreListedOpenedAndDeleted() throws Exception {
		saveFrom("101", "宫保鸡丁", R.id.button_activity_detail_save);
		saveFrom("104", "白切鸡", R.id.button_activity_detail_save);
		shoucanglook look = Robolectric.setupActivity(shoucanglook.class);
		ListView list = look.findViewById(R.id.listview_shoucang_look);
		// Two saves give two rows in save order, so the later recipe is row 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("白切鸡", text(list.getAdapter().getView(1, null, list), R.id.textview_main_lookfill_title));
		assertEquals("皮爽肉滑，原汁原味的粤式名菜。", text(list.getAdapter().getView(1, null, list), R.id.textview_main_lookfill_content));

		list.performItemClick(null, 0, 0);
		Site.assertOpened(look, InfoActivity.class, "宫保鸡丁", "http://www.haodou.com/recipe/101.html");

		// Held on the second row: the delete dialog, and no recipe opened.
		View row = list.getChildAt(1);
		// The long press is built by hand. ACTION_DOWN lands on the row, then the main looper
		// advances past the tap and long-press timeouts plus 100 ms so the long press fires, then
		// ACTION_UP lands at the same point.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, row.getTop() + 5, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, row.getTop() + 5, 0));
		ShadowLooper.idleMainLooper();
		// Confirming the dialog runs the delete, and the adapter refreshes to a single row.
		assertNull(shadowOf(look).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("宫保鸡丁", text(list.getAdapter().getView(0, null, list), R.id.textview_main_lookfill_title));

		look.findViewById(R.id.button_main_look_photo).performClick();
		assertEquals(fileclass.class.getName(), shadowOf(look).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedPicturesAreShownAndShared() throws Exception {
		for (InfoActivity info : new InfoActivity[] { saveFrom("101", "宫保鸡丁", R.id.button_activity_info_photo),
				saveFrom("104", "白切鸡", R.id.button_activity_info_photo) }) {
			// Each picture is named after the title in InfoActivity's static str_title and is
			// written in the background, so the wait is for a non-empty file.
			File photo = new File(fileclass.photoDir(info), InfoActivity.str_title + ".png");
			Site.waitFor(() -> photo.length() > 0);
		}
		fileclass photos = Robolectric.setupActivity(fileclass.class);
		Gallery gallery = photos.findViewById(R.id.mygallery);
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals("我的相册（2）", text(photos.getWindow().getDecorView(), R.id.textview_file_title));
		// Selecting position 1 and idling the looper delivers onItemSelected. That puts the
		// picture in the switcher and sets the index that share uses.
		gallery.setSelection(1);
		ShadowLooper.idleMainLooper();
		ImageSwitcher switcher = photos.findViewById(R.id.switcher);
		assertNotNull(((ImageView) switcher.getCurrentView()).getDrawable());

		photos.findViewById(R.id.button_file_share).performClick();
		Intent chooser = shadowOf(photos).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream is the file URI of the adapter's item 1, the selected picture.
		assertEquals(((File) gallery.getAdapter().getItem(1)).getPath(), picture.getPath());
	}

	@Test
	public void emptyPhotoFolderSaysSo() {
		// With an empty folder no item is ever selected, so the share tap starts nothing.
		fileclass photos = Robolectric.setupActivity(fileclass.class);
		assertEquals("还没有保存的图片", text(photos.getWindow().getDecorView(), R.id.textview_file_title));
		photos.findViewById(R.id.button_file_share).performClick();
		assertEquals(null, shadowOf(photos).getNextStartedActivity());
		photos.findViewById(R.id.button_file_back).performClick();
		assertTrue(photos.isFinishing());
	}
}
