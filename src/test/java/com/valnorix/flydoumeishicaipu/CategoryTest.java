/*
 * Robolectric tests of browsing. They cover TypeActivity's group list and sub-category grid,
 * ContentActivity's paged recipe grid, and the no-network screen that ContentActivity starts when
 * a fetch fails. Site.start runs before each test, and each category is opened by an href built
 * under CATEGORY.
 */
package com.valnorix.flydoumeishicaipu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.flydouweb.webclass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
	private static final String CATEGORY = "http://www.haodou.com/recipe/category/";

	@Before
	public void site() throws Exception {
		Site.start();
	}

	/**
	 * Reads a TextView by id inside one adapter row; FavouritesTest and RecipeTest import it too.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private ContentActivity open(String title, String slug) throws Exception {
		Intent intent = new Intent().putExtra("title", title).putExtra("href", CATEGORY + slug + "/");
		ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		GridView grid = activity.findViewById(R.id.gridview_activity_content_content);
		// Waits for either outcome of the fetch: the grid gets an adapter on success, or an
		// activity is started on failure. The second case lets the failure test return as well.
		Site.waitFor(() -> grid.getAdapter() != null || shadowOf(activity).peekNextStartedActivity() != null);
		return activity;
	}

	@Test
	public void groupShowsItsSubCategoriesAndOpensOne() {
		TypeActivity type = Robolectric.setupActivity(TypeActivity.class);
		ListView groups = type.findViewById(R.id.listview_activity_type_type);
		GridView grid = type.findViewById(R.id.gridview_activity_type_content);
		// There are eight groups. Tapping position 4 fills the grid with that group's
		// sub-categories, and row 1 is 鸡肉.
		assertEquals(8, groups.getAdapter().getCount());
		groups.performItemClick(null, 4, 4);
		assertEquals("鸡肉", text(grid.getAdapter().getView(1, null, grid), R.id.textview_activity_type_content_title));
		// After 500 ms of main-looper time the group list has hidden itself, and the type button
		// shows it again.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, groups.getVisibility());
		type.findViewById(R.id.button_activity_type_type).performClick();
		assertEquals(View.VISIBLE, groups.getVisibility());

		grid.performItemClick(null, 1, 1);
		// Opening a sub-category starts ContentActivity with its title and href, and finishes
		// TypeActivity.
		Site.assertOpened(type, ContentActivity.class, "鸡肉", CATEGORY + "jirou/");
		assertTrue(type.isFinishing());
	}

	@Test
	public void manyRecipesShowEightThenTheRest() throws Exception {
		ContentActivity content = open("家常菜", "jiachangcai");
		GridView grid = content.findViewById(R.id.gridview_activity_content_content);
		// A long category shows a first page of 8. The next button then shows the rest, which here
		// is a single recipe.
		assertEquals(8, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("宫保鸡丁", text(first, R.id.textview_activity_main_fill_title));
		assertEquals("356", text(first, R.id.textview_activity_main_fill_love));

		// A fling marks the grid busy: its cells say they are loading.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
		// The listener is read from AbsListView's private mOnScrollListener field so the test can
		// drive scroll states itself. During FLING, cell 0 shows the loading text instead of its
		// title, and IDLE restores it.
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		assertEquals("正在加载...", text(grid.getAdapter().getView(0, null, grid), R.id.textview_activity_main_fill_title));
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

		content.findViewById(R.id.button_activity_content_next).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("青椒土豆丝", text(grid.getAdapter().getView(0, null, grid), R.id.textview_activity_main_fill_title));
		grid.performItemClick(null, 0, 0);
		Site.assertOpened(content, InfoActivity.class, "青椒土豆丝", "http://www.haodou.com/recipe/113.html");
	}

	@Test
	public void fewRecipesShowAllAndNoMore() throws Exception {
		ContentActivity content = open("鸡肉", "jirou");
		GridView grid = content.findViewById(R.id.gridview_activity_content_content);
		// With only 3 recipes, the next button toasts that there is no more, and the count stays
		// 3.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("可乐鸡翅", text(grid.getAdapter().getView(2, null, grid), R.id.textview_activity_main_fill_title));
		content.findViewById(R.id.button_activity_content_next).performClick();
		assertEquals("抱歉！没有更多内容!", ShadowToast.getTextOfLatestToast());
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertEquals("白切鸡", shadowOf(content).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void failedFetchOpensNoNetworkScreen() throws Exception {
		// The slug nothing makes the fetch fail, so ContentActivity starts webclass instead of
		// filling the grid.
		ContentActivity content = open("无", "nothing");
		Intent intent = shadowOf(content).getNextStartedActivity();
		assertEquals(webclass.class.getName(), intent.getComponent().getClassName());

		Activity dialog = Robolectric.buildActivity(webclass.class, intent).setup().get();
		dialog.findViewById(R.id.button_dialog_set).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(dialog).getNextStartedActivity().getAction());
		// A second instance is built because the first one already finished after its settings
		// tap.
		Activity other = Robolectric.buildActivity(webclass.class, intent).setup().get();
		other.findViewById(R.id.button_dialog_restart).performClick();
		assertTrue(other.isFinishing());
	}
}
