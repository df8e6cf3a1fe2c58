/*
 * Drives MainActivity's star tab and the hot stars screen under Robolectric, using users seeded
 * into the store. The tests check which screen and extras each tap starts, how the gallery
 * indicator moves with the clock, the offline retry path, ten-per-page loading ordered by star
 * level, the level filter menu and the audition form's sex spinner. Each test seeds its users
 * first, then builds an activity, then calls idle before asserting so the screen's queries have
 * answered. The private helpers seed users, start screens, read MyUser rows off an adapter and
 * find the highlighted indicator dot.
 */
package com.renronor.easyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.view.CustomerSpinner;
import com.renronor.easyplay.view.XListView;

/**
 * The star tab, hot stars and auditions, and the paging and level filter of the hot
 * stars list.
 */
public class StarJobsTest extends AppTestBase {

	/** The featured users' objectIds that MainTab_star asks for. */
	private static final String[] FEATURED = { "47bd7f9333", "34de47a36a", "dc9483418b", "94efa540e4", "29698836f8",
			"599416c959", "52dd91a6a5", "c929ad68fc", "3906158bad" };

	/**
	 * Stores a user whose id is also passed as the second argument of user, with password "pw",
	 * which is why login can use the id and "pw". A null headPic makes a user without a picture,
	 * and the hot stars list must leave such users out.
	 */
	private static MyUser star(String id, String nick, int level, String headPic) {
		MyUser u = user(id, id, "pw");
		u.setNickName(nick);
		u.setStarLevel(level);
		u.setSex(1);
		u.setAge(20);
		u.setHeadPic(headPic);
		return put(u);
	}

	/** MainActivity on its star tab; a test pauses it on leaving, as starting another screen does. */
	private static ActivityController<MainActivity> main() {
		// setup takes the activity through create, start and resume; idle then lets the tab's
		// first queries deliver their results.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return c;
	}

	private static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected or disconnected wifi network set here is what the star tab sees when it
		// decides whether to load or to show its retry view.
		shadowOf(cm).setActiveNetworkInfo(online
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED)
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
						0, true, NetworkInfo.State.DISCONNECTED));
	}

	private static void tapItem(AdapterView<?> list, int position) {
		// No row view is passed and the id is set to the position, so the listener can only use
		// position or id.
		list.performItemClick(null, position, position);
	}

	/** Which dot of the gallery's indicator shows the focused drawable. */
	private static int focusedDot(LinearLayout dots) {
		// Stays -1 if no dot has the focused drawable.
		int focused = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			ImageView dot = (ImageView) dots.getChildAt(i);
			if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.dot_focused) {
				// This fails the test if a second dot is also focused, so the result is the one
				// focused index.
				assertEquals(-1, focused);
				focused = i;
			}
		}
		return focused;
	}

	/** The users the list shows, in order. */
	private static List<MyUser> rows(ListView list) {
		List<MyUser> out = new ArrayList<MyUser>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Any adapter item that is not a MyUser is skipped, so only user rows are counted.
			if (o instanceof MyUser) {
				out.add((MyUser) o);
			}
		}
		return out;
	}

	private static Activity hotStars(Intent intent) {
		Activity a = Robolectric.buildActivity(Activity_Star_MoreHot.class, intent).setup().get();
		idle();
		return a;
	}

	@Test
	public void starTabOpensHotStarsAuditionsAndFeaturedUsers() {
		// Nine featured users plus one extra user with id 0000000001, which must not show up among
		// the featured users.
		for (int i = 0; i < FEATURED.length; i++) {
			star(FEATURED[i], "星" + i, 3, null);
		}
		star("0000000001", "路人", 3, null);
		Activity a = main().get();
		View tab = a.findViewById(R.id.id_content);

		GridView icons = (GridView) tab.findViewById(R.id.gridView_star_top);
		// Icon cells 0, 1 and 2 open hot stars with starLevel 3, 2 and 1 in that order; cells 3 to
		// 5 open the audition screen.
		int[] levels = { 3, 2, 1 };
		for (int i = 0; i < 3; i++) {
			tapItem(icons, i);
			Intent in = nextStarted(a);
			assertEquals(Activity_Star_MoreHot.class.getName(), in.getComponent().getClassName());
			assertEquals(levels[i], in.getIntExtra("starLevel", -1));
		}
		for (int i = 3; i < 6; i++) {
			tapItem(icons, i);
			assertEquals(Activity_Joinaudition.class.getName(), nextStarted(a).getComponent().getClassName());
		}

		LinearLayout dots = (LinearLayout) tab.findViewById(R.id.ovalLayout1);
		assertEquals(0, focusedDot(dots));
		// Each 4000 ms of clock moves the focus one dot further, from 0 to 1 to 2.
		idle(4000);
		assertEquals(1, focusedDot(dots));
		idle(4000);
		assertEquals(2, focusedDot(dots));

		GridView featured = (GridView) tab.findViewById(R.id.gridView_star_bottom);
		assertEquals(View.VISIBLE, featured.getVisibility());
		assertEquals(9, featured.getAdapter().getCount());
		List<String> nicks = shownTexts(featured);
		assertEquals(9, nicks.size());
		// The extra user is absent, so the grid holds only the nine requested ids.
		assertFalse(nicks.contains("路人"));
		tapItem(featured, 4);
		Intent page = nextStarted(a);
		assertEquals(Activity_PersonalDetail.class.getName(), page.getComponent().getClassName());
		// The "objectid" extra must be the id of the adapter item at the tapped position.
		assertEquals(((MyUser) featured.getAdapter().getItem(4)).getObjectId(), page.getStringExtra("objectid"));
	}

	@Test
	public void starTabOfflineShowsRetryThatReloads() {
		for (String id : FEATURED) {
			star(id, "星" + id, 2, null);
		}
		// The network goes off before the tab is built, so its very first load finds no network.
		setOnline(false);
		Activity a = main().get();
		View tab = a.findViewById(R.id.id_content);
		View retry = tab.findViewById(R.id.view_home_load_fail);
		GridView featured = (GridView) tab.findViewById(R.id.gridView_star_bottom);
		assertEquals("请检查你的网络链接", toast());
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(View.GONE, featured.getVisibility());

		// Coming back online alone does not reload; the click on the retry view does, and it hides
		// the retry view again.
		setOnline(true);
		retry.performClick();
		idle();
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(View.VISIBLE, featured.getVisibility());
		assertEquals(9, featured.getAdapter().getCount());
	}

	@Test
	public void hotStarsListsPicturedUsersByLevelAndTheMenuFilters() {
		star("me00000000", "我", 3, "file:///me.png");
		star("nopic00000", "无头像", 3, null);
		for (int i = 0; i < 12; i++) {
			// i % 3 cycles the levels 1, 2, 3, so the 12 pictured users are 4 of each level.
			star(String.format("u%09d", i), "星秀" + i, 1 + i % 3, "file:///" + i + ".png");
		}
		login("me00000000", "pw");
		ActivityController<MainActivity> main = main();
		main.get().findViewById(R.id.id_content).findViewById(R.id.rl_more).performClick();
		main.pause();
		Activity hot = hotStars(nextStarted(main.get()));
		assertEquals("热门星秀", text(hot.getWindow().getDecorView(), R.id.tv_title));

		XListView list = (XListView) hot.findViewById(R.id.lv_hot);
		List<MyUser> shown = rows(list);
		// 14 users are stored, but the current user and the user without a picture are left out.
		// That leaves 12, and the first page holds 10 of them.
		assertEquals(10, shown.size());
		for (int i = 0; i < shown.size(); i++) {
			assertNotNull(shown.get(i).getHeadPic());
			assertFalse("me00000000".equals(shown.get(i).getObjectId()));
			if (i > 0) {
				assertTrue(shown.get(i - 1).getStarLevel() >= shown.get(i).getStarLevel());
			}
		}
		// A full page of 10 leaves load-more on; the footer fetches the last 2, and that short
		// page turns it off.
		assertTrue(canLoadMore(list));
		footer(list).performClick();
		idle();
		assertEquals(12, rows(list).size());
		assertFalse(canLoadMore(list));

		// List position 1 opens shown.get(0), so the list's positions run one ahead of its rows.
		tapItem(list, 1);
		Intent page = nextStarted(hot);
		assertEquals(Activity_PersonalDetail.class.getName(), page.getComponent().getClassName());
		assertEquals(shown.get(0).getObjectId(), page.getStringExtra("objectid"));

		// The model entry shows level 2 only: i = 1, 4, 7, 10, which makes 4 rows.
		choose(hot.findViewById(R.id.btn_head_right), R.id.menu_mote);
		assertEquals("模特", text(hot.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(4, rows(list).size());
		for (MyUser u : rows(list)) {
			assertEquals(2, u.getStarLevel().intValue());
		}
	}

	@Test
	public void hotStarsPagesByTenUntilAShortPageAndRefreshStartsOver() {
		star("me00000000", "我", 1, "file:///me.png");
		for (int i = 0; i < 25; i++) {
			// With 25 users and starLevel 0, the pages hold 10, 10 and 5; the short third page
			// ends the loading.
			star(String.format("u%09d", i), "星秀" + i, 1 + i % 3, "file:///" + i + ".png");
		}
		login("me00000000", "pw");
		Activity hot = hotStars(new Intent(RuntimeEnvironment.getApplication(), Activity_Star_MoreHot.class)
				.putExtra("starLevel", 0));
		XListView list = (XListView) hot.findViewById(R.id.lv_hot);
		assertEquals(10, rows(list).size());
		footer(list).performClick();
		idle();
		assertEquals(20, rows(list).size());
		assertTrue(canLoadMore(list));
		footer(list).performClick();
		idle();
		List<MyUser> all = rows(list);
		assertEquals(25, all.size());
		assertFalse(canLoadMore(list));
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < all.size(); i++) {
			// No user may appear twice across the pages.
			assertFalse(ids.contains(all.get(i).getObjectId()));
			ids.add(all.get(i).getObjectId());
			if (i > 0) {
				assertTrue(all.get(i - 1).getStarLevel() >= all.get(i).getStarLevel());
			}
		}

		// The pull-down refresh starts over at the first 10 rows and turns load-more back on.
		pullDown(list);
		idle();
		assertEquals(10, rows(list).size());
		assertTrue(canLoadMore(list));
	}

	@Test
	public void hotStarsLevelFromTheIconCellsAndTheMenu() {
		star("me00000000", "我", 1, "file:///me.png");
		for (int i = 0; i < 15; i++) {
			// The 15 users give 5 per level.
			star(String.format("u%09d", i), "星秀" + i, 1 + i % 3, "file:///" + i + ".png");
		}
		login("me00000000", "pw");
		// Index 0 is never used; levels 1 to 3 index their titles directly.
		String[] titles = { "", "新秀", "模特", "明星" };
		for (int level = 1; level <= 3; level++) {
			Activity hot = hotStars(new Intent(RuntimeEnvironment.getApplication(), Activity_Star_MoreHot.class)
					.putExtra("starLevel", level));
			assertEquals(titles[level], text(hot.getWindow().getDecorView(), R.id.tv_title));
			List<MyUser> shown = rows((ListView) hot.findViewById(R.id.lv_hot));
			assertEquals(5, shown.size());
			for (MyUser u : shown) {
				assertEquals(level, u.getStarLevel().intValue());
			}
		}
		Activity hot = hotStars(new Intent(RuntimeEnvironment.getApplication(), Activity_Star_MoreHot.class)
				.putExtra("starLevel", 1));
		XListView list = (XListView) hot.findViewById(R.id.lv_hot);
		// Five rows fill less than a page of 10, so load-more is off from the start.
		assertFalse(canLoadMore(list));
		choose(hot.findViewById(R.id.btn_head_right), R.id.menu_mingxing);
		assertEquals("明星", text(hot.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(5, rows(list).size());
		for (MyUser u : rows(list)) {
			assertEquals(3, u.getStarLevel().intValue());
		}
	}

	@Test
	public void auditionEntriesOpenTheFormWhoseSexSpinnerKeepsTheChosenId() throws Exception {
		ActivityController<MainActivity> main = main();
		// Cell 3 is the first of the cells that open the audition screen.
		tapItem((GridView) main.get().findViewById(R.id.id_content).findViewById(R.id.gridView_star_top), 3);
		main.pause();
		Activity join = Robolectric.buildActivity(Activity_Joinaudition.class, nextStarted(main.get())).setup().get();
		Intent form = null;
		// All three entries must open the audition form; form ends up holding the last intent.
		for (int id : new int[] { R.id.tv_join_newaudition, R.id.tv_modelaudition, R.id.tv_hotaudition }) {
			join.findViewById(id).performClick();
			form = nextStarted(join);
			assertEquals(Activity_New_Audition.class.getName(), form.getComponent().getClassName());
		}
		Activity audition = Robolectric.buildActivity(Activity_New_Audition.class, form).setup().get();
		Spinner sex = (Spinner) audition.findViewById(R.id.sp_sex);
		assertEquals(2, sex.getAdapter().getCount());
		assertEquals("男", sex.getAdapter().getItem(0).toString());
		assertEquals("女", sex.getAdapter().getItem(1).toString());

		sex.performClick();
		// The click on the spinner opens a dialog holding a choice list, so the choices are read
		// from the latest dialog.
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list);
		assertEquals(2, choices.getAdapter().getCount());
		assertEquals("男", text(choices.getAdapter().getView(0, null, choices), R.id.itemText));
		assertEquals("女", text(choices.getAdapter().getView(1, null, choices), R.id.itemText));
		// Tapping the second choice closes the dialog and selects the item whose id is 2.
		tapItem(choices, 1);
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, ((CustomerSpinner.SpinnerItem) sex.getSelectedItem()).getId());
		// The activity's private field sex is read by reflection to check that it holds the chosen
		// id.
		java.lang.reflect.Field kept = Activity_New_Audition.class.getDeclaredField("sex");
		kept.setAccessible(true);
		assertEquals(2, kept.getInt(audition));
	}
}
