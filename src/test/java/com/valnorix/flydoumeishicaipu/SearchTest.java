/*
 * Robolectric tests that drive SearchActivity against the recipe site that Site.start serves on
 * the proxy port. Each test types a keyword, presses search and runs the main looper until the
 * result list fills, then reads titles and row texts by building each row from the list's adapter.
 * A sort is chosen by clicking an entry in the sort popup. One test sets the proxy port to 1 so
 * that the next search fails, and puts the old port back in a finally block.
 */
package com.valnorix.flydoumeishicaipu;

import static com.valnorix.flydoumeishicaipu.CategoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valnorix.flydouweb.webclass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * These three are set again by open before every test, so no screen state carries from one
	 * test to the next; only the site server outlives a test.
	 */
	private SearchActivity search;
	private ListView results;
	private View wait;

	@Before
	public void open() throws Exception {
		// Site.start starts the server on its first call only, and treats a port already bound as
		// a running server, so calling it before every test costs nothing.
		Site.start();
		search = Robolectric.setupActivity(SearchActivity.class);
		results = search.findViewById(R.id.listview_activity_search_content);
		wait = search.findViewById(R.id.image_activity_search_wait);
	}

	/**
	 * Builds each row with a null convertView and reads its title; call this only once a search
	 * has set an adapter, because getAdapter gives null before that and getCount would then throw.
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<>();
		ListAdapter adapter = results.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(text(adapter.getView(i, null, results), R.id.textview_activity_search_fill_title));
		}
		return titles;
	}

	/** Types keyword and presses search. */
	private void press(String keyword) {
		((EditText) search.findViewById(R.id.edittext_activity_search_search)).setText(keyword);
		search.findViewById(R.id.button_activity_search_search).performClick();
	}

	/**
	 * Waits for at least one row, so a keyword with no matches never returns: it fails with a
	 * timeout after Site.waitFor's 400 rounds of idling and 25 ms sleeps, about ten seconds.
	 */
	private void search(String keyword) throws Exception {
		press(keyword);
		Site.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
	}

	/** Picks a sort in the popup: 0 newest, 1 favourites, 2 views. */
	private void sort(int position) {
		search.findViewById(R.id.button_activity_search_sort).performClick();
		// The popup is found as the application's latest popup window, so it has to be the one the
		// click just opened.
		PopupWindow popup = shadowOf(search.getApplication()).getLatestPopupWindow();
		ListView sorts = popup.getContentView().findViewById(R.id.listview_type_content);
		// Passes no view and uses the position as the row id as well.
		sorts.performItemClick(null, position, position);
	}

	@Test
	public void searchListsMatchesByFavourites() throws Exception {
		search("鸡");
		// Most favourites come first, which is the order the site uses when the request names no
		// sort.
		assertEquals(List.of("可乐鸡翅", "宫保鸡丁", "白切鸡"), titles());
		View row = results.getAdapter().getView(1, null, results);
		// The favourites field joins the three counts the site gives for a result, each behind its
		// own symbol.
		assertEquals("♦5210♥356♣41", text(row, R.id.textview_activity_search_fill_love));
		assertEquals("2014-03-12", text(row, R.id.textview_activity_search_fill_date));
		assertEquals("鸡丁滑嫩，花生香脆，微辣回甜的川味名菜。", text(row, R.id.textview_activity_search_fill_content));
		// Clicking the third row must start InfoActivity with that row's title and its recipe page
		// link as extras.
		results.performItemClick(null, 2, 2);
		Site.assertOpened(search, InfoActivity.class, "白切鸡", "http://www.haodou.com/recipe/104.html");
	}

	@Test
	public void sortsReorderAndAreCached() throws Exception {
		search("鸡");
		sort(0);
		Site.waitFor(() -> titles().equals(List.of("白切鸡", "可乐鸡翅", "宫保鸡丁")));
		// waitFor keeps comparing until the new order appears, so a list that still shows the old
		// order makes it poll again instead of failing.
		sort(2);
		Site.waitFor(() -> titles().equals(List.of("可乐鸡翅", "宫保鸡丁", "白切鸡")));
		sort(0);
		// Served from its cache: the list is refilled at once, with no fetch.
		assertEquals(List.of("白切鸡", "可乐鸡翅", "宫保鸡丁"), titles());
	}

	@Test
	public void failedSearchAfterAGoodOneOpensTheNetworkScreen() throws Exception {
		search("鸡");
		String port = System.getProperty("http.proxyPort");
		// The app's next request goes through the proxy on port 1 and fails, while the earlier
		// good search has already filled the list.
		System.setProperty("http.proxyPort", "1");
		try {
			press("豆腐");
			// The wait image is hidden once the request has ended, whether it succeeded or failed.
			Site.waitFor(() -> wait.getVisibility() == View.GONE);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(webclass.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		// After the failure the earlier results are cleared, not kept.
		assertEquals(0, results.getAdapter().getCount());
	}

	@Test
	public void searchPressedTwiceListsEachMatchOnce() throws Exception {
		// Both presses happen before either request can come back, so two answers for the same
		// keyword are in flight.
		press("鸡");
		press("鸡");
		Site.waitFor(() -> wait.getVisibility() == View.GONE);
		// The sleep and the extra idle give a late second answer time to reach the list before the
		// titles are checked for duplicates.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("可乐鸡翅", "宫保鸡丁", "白切鸡"), titles());
	}

	@Test
	public void resultWithoutItsDateIsListedWithNone() throws Exception {
		search("排骨");
		assertEquals(List.of("糖醋排骨", "冬瓜排骨汤"), titles());
		// The site leaves out the date block when a recipe's date is a dash, and the second match
		// is expected to be such a recipe, so its row shows an empty date.
		assertEquals("", text(results.getAdapter().getView(1, null, results), R.id.textview_activity_search_fill_date));
	}

	@Test
	public void emptyKeywordAndEarlySortAreRefused() {
		// The keyword field is still empty, so pressing search must show a toast and start no
		// request.
		search.findViewById(R.id.button_activity_search_search).performClick();
		assertEquals("抱歉！请输入内容后查询！", ShadowToast.getTextOfLatestToast());
		sort(1);
		// A sort chosen before any search must show a second toast and leave the list with no
		// adapter at all.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(results.getAdapter());
	}
}
