/*
 * Tests reach the life center, album and points screens from a row of the setting tab, build the
 * started screen, and compare its rows with JSON assets. asset reads one key from each element of
 * an asset array, and column reads one view's text from each data row. The goods and album loads
 * run as AsyncTasks on a paused executor, so a test chooses when they finish with runAll followed
 * by idle. This order also shows that a pull-down empties the list until its reload runs.
 */
package com.renronor.easyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The life center and goods, the album list and my points: the shop and album screens
 * read their rows from the app's assets.
 */
public class ShopJobsTest extends AppTestBase {

	/** The value of key in each element of the JSON array in the asset. */
	private static List<String> asset(String name, String key) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
				Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			JSONArray array = new JSONArray(s.next());
			List<String> out = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				out.add(array.getJSONObject(i).getString(key));
			}
			return out;
		}
	}

	/** The texts of view id in the list's rows, in order (headers and footer left out). */
	private static List<String> column(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Raw positions run from the header count to the count minus the footers, so only data
		// rows are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return out;
	}

	/** The row of the setting tab tapped; the screen it starts. */
	private static Intent fromSettingTab(int row) {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Activity main = c.get();
		main.findViewById(R.id.id_tab_bottom_setting).performClick();
		idle();
		main.findViewById(R.id.id_content).findViewById(row).performClick();
		// The main screen is paused and stopped as the app leaves it. The intent its row started
		// is still returned afterwards.
		c.pause().stop();
		return nextStarted(main);
	}

	@Test
	public void lifeCenterListsTheCategoriesAndATapOpensItsGoods() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTasks queue on this executor instead of running, until the test calls runAll.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Activity life = Robolectric.buildActivity(Activity_LifeCenter.class, fromSettingTab(R.id.layout_life_center))
				.setup().get();
		ListView types = (ListView) life.findViewById(R.id.lv_life_center);
		List<String> names = asset("data/data_shoptype", "name");
		assertEquals(names, column(types, R.id.recommend_item_name));
		assertEquals(asset("data/data_shoptype", "disc"), column(types, R.id.recommend_item_description));

		// Position 1 is the second category, and the goods screen must title itself with that
		// category's name.
		types.performItemClick(null, 1, 1);
		Intent in = nextStarted(life);
		assertEquals(Activity_ChooseGoods.class.getName(), in.getComponent().getClassName());
		Activity goods = Robolectric.buildActivity(Activity_ChooseGoods.class, in).setup().get();
		assertEquals(names.get(1), text(goods.getWindow().getDecorView(), R.id.tv_title));
		ListView products = (ListView) goods.findViewById(R.id.product_listview);
		background.runAll();
		idle();
		List<String> productNames = asset("data/data_products", "name");
		assertEquals(productNames, column(products, R.id.product_listview_text_accessory_name));
		assertEquals(asset("data/data_products", "price"), column(products, R.id.product_listview_text_accessory_price));

		pullDown(products);
		idle();
		// A pull-down empties the goods list until the queued reload task is run.
		assertEquals(0, column(products, R.id.product_listview_text_accessory_name).size());
		background.runAll();
		idle();
		assertEquals(productNames, column(products, R.id.product_listview_text_accessory_name));

		offline();
		// When offline, the goods screen shows the network toast and leaves no progress dialog
		// showing.
		Robolectric.buildActivity(Activity_ChooseGoods.class, in).setup();
		assertEquals("请检查你的网络链接", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void albumListFromTheAssetAndARowOpensTheGallery() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Intent open = fromSettingTab(R.id.rl_photo);
		assertEquals(Activity_Space_album.class.getName(), open.getComponent().getClassName());
		Activity albums = Robolectric.buildActivity(Activity_Space_album.class, open).setup().get();
		assertEquals("我的相册", text(albums.getWindow().getDecorView(), R.id.tv_title));
		background.runAll();
		idle();
		ListView list = (ListView) albums.findViewById(R.id.album_listview);
		List<String> contents = asset("data/data_albums", "content");
		assertEquals(contents, column(list, R.id.photo_content));
		List<String> days = new ArrayList<String>(), months = new ArrayList<String>(), counts = new ArrayList<String>();
		for (String date : asset("data/data_albums", "date")) {
			// For a date such as "2015-03-07", substring(8) gives the day "07" and substring(5, 7)
			// gives the month "03".
			days.add(date.substring(8));
			months.add(date.substring(5, 7));
		}
		for (String n : asset("data/data_albums", "picNumber")) {
			counts.add("共" + n + "张");
		}
		assertEquals(days, column(list, R.id.photo_date_day));
		assertEquals(months, column(list, R.id.photo_date_month));
		assertEquals(counts, column(list, R.id.photo_num));

		int first = list.getHeaderViewsCount();
		// Adding the header count to first + 1 targets the second album row.
		list.performItemClick(null, first + 1, first + 1);
		assertEquals(GalleryActivity.class.getName(), nextStarted(albums).getComponent().getClassName());

		pullDown(list);
		idle();
		// The album list also empties on a pull-down and refills only after runAll.
		assertEquals(0, column(list, R.id.photo_content).size());
		background.runAll();
		idle();
		assertEquals(contents, column(list, R.id.photo_content));
	}

	@Test
	public void myPointsOpensWithItsTitle() {
		Activity points = Robolectric.buildActivity(Activity_MyJiFen.class, fromSettingTab(R.id.layout_myjifen))
				.setup().get();
		assertEquals("我的积分", text(points.getWindow().getDecorView(), R.id.tv_title));
		// The points screen shows its back button on the left.
		assertEquals(View.VISIBLE, points.findViewById(R.id.btn_head_left).getVisibility());
	}
}
