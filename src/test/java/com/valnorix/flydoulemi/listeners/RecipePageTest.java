/*
 * Robolectric tests of the recipe page's three-button bar. Load fetches and saves a home page,
 * toggle swaps between that saved page and the recipe, and download hands the page to
 * DownloadService and later opens the file. When offline, taps only toast. Each test starts from a
 * fresh activity built with a recipe id, title and href.
 */
package com.valnorix.flydoulemi.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnorix.flydoulemi.storage.PrefsHelper;
import com.valnorix.flydoumeishicaipu.Site;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecipePageTest {
	private static final String PAGE = "http://www.haodou.com/recipe/101.html";
	private RecipePageActivity host;
	private RecipePage page;
	private View toggle, load, download;

	@Before
	public void start() throws Exception {
		Site.start();
		Intent intent = new Intent().putExtra("id", "101").putExtra("title", "宫保鸡丁").putExtra("href", PAGE);
		host = Robolectric.buildActivity(RecipePageActivity.class, intent).setup().get();
		page = host.page;
		// The buttons are found by position: the content root's first child holds a group whose
		// children 0, 1 and 2 are toggle, load and download. Reordering that layout breaks these
		// lookups.
		ViewGroup bar = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
		bar = (ViewGroup) bar.getChildAt(0);
		toggle = bar.getChildAt(0);
		load = bar.getChildAt(1);
		download = bar.getChildAt(2);
		assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
		// Waits until the first background task clears, so tests don't race the initial load.
		Site.waitFor(() -> page.pendingTask == null);
	}

	private String shown() {
		return shadowOf(page.webView).getLastLoadedUrl();
	}

	private void offline() {
		// With no active network info, the activity treats itself as offline.
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void loadSavesHomePageThenShowsTheCopySameDay() throws Exception {
		// The first load shows the home page live. Once it is saved, a second load the same day
		// shows the cached home.html from cacheDir instead.
		load.performClick();
		assertEquals(PageUrl.home, shown());
		Site.waitFor(() -> page.pendingTask == null);
		assertEquals("好豆菜谱首页", PrefsHelper.getString(host, "alt_page_title"));
		load.performClick();
		assertEquals("file://" + page.cacheDir + "home.html", shown());
	}

	@Test
	public void toggleSwitchesToTheSavedPageAndBack() throws Exception {
		load.performClick();
		Site.waitFor(() -> page.pendingTask == null);
		toggle.performClick();
		assertEquals("file://" + page.cacheDir + "home.html", shown());
		// While the saved page shows, the toggle's picture is the placeholder bitmap and mode is
		// 1.
		assertSame(page.placeholder, ((BitmapDrawable) ((ImageView) toggle).getDrawable()).getBitmap());
		assertEquals("好豆菜谱首页", page.title);
		assertEquals(PageUrl.home, page.href);
		assertEquals(1, page.mode);
		toggle.performClick();
		// Toggling back loads the recipe's own cached copy, named by its id, and restores id,
		// title and href.
		assertEquals("file://" + page.cacheDir + "101", shown());
		assertEquals("101", page.id);
		assertEquals("宫保鸡丁", page.title);
		assertEquals(PAGE, page.href);
		// The toggle now shows the saved page's picture.
		assertNotSame(page.placeholder, ((BitmapDrawable) ((ImageView) toggle).getDrawable()).getBitmap());
	}

	@Test
	public void toggleBeforeAnyPageIsSavedSaysSo() {
		// With nothing saved yet, the toggle shows one toast and the WebView keeps the recipe
		// page.
		toggle.performClick();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(PAGE, shown());
	}

	@Test
	public void downloadFetchesTheFileThenOpensIt() throws Exception {
		download.performClick();
		assertEquals("开始下载……", ShadowToast.getTextOfLatestToast());
		Intent start = shadowOf(host).getNextStartedService();
		assertEquals(PAGE, start.getStringExtra("href"));
		// The service is run by hand because Robolectric only records started services. A second
		// tap while the download is pending toasts and starts nothing.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		download.performClick();
		assertEquals("正在下载...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedService());

		File file = new File(PathConfig.downloadDir, "101.html");
		// The 101_downloading preference clears when the download ends. After that the file holds
		// data, and a third tap opens it as text/html and posts a notification.
		Site.waitFor(() -> PrefsHelper.getString(host, "101_downloading") == null);
		assertTrue(file.length() > 0);
		download.performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(file.getPath(), open.getData().getPath());
		assertEquals("text/html", open.getType());
		Notification opened = shadowOf((NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("已打开 101.html", shadowOf(opened).getContentText());
	}

	@Test
	public void offlineLoadAndDownloadSaySo() {
		offline();
		load.performClick();
		assertEquals(Constants.offlineMessage, ShadowToast.getTextOfLatestToast());
		download.performClick();
		// Two toasts in total, both the offline message, and no service started.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(Constants.offlineMessage, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedService());
	}

	@Test
	public void heldButtonShowsItsPressedPicture() {
		long now = SystemClock.uptimeMillis();
		// Between ACTION_DOWN and ACTION_UP the background bitmap switches from its pressed colour
		// to its normal one. Pixel (1, 1) is sampled from each.
		load.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		int pressed = ((BitmapDrawable) load.getBackground()).getBitmap().getPixel(1, 1);
		load.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		int normal = ((BitmapDrawable) load.getBackground()).getBitmap().getPixel(1, 1);
		assertEquals(Color.rgb(20, 90, 20), pressed);
		assertEquals(Color.rgb(60, 170, 60), normal);
	}
}
