/*
 * Tests drive MainActivity's nearby tab under Robolectric. Each test seeds users with person,
 * which places each one a set number of metres due north of one fixed point, and logs one of them
 * in. It may then report the device's position with deviceAt. It then opens the tab and reads the
 * tab's ListView through ids and distance. Users and the login have to exist before nearbyTab
 * runs, because the tab's load happens during setup and idle. The sex menu and the footer then
 * reload that same list.
 */
package com.renronor.easyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.bmob.v3.datatype.BmobGeoPoint;

import com.renronor.easyplay.bean.MyUser;

/**
 * People nearby, its sex filter and paging, and the distance bands of its rows.
 */
public class NearbyJobTest extends AppTestBase {

	/**
	 * The device's fixed position. People differ from it only in latitude, so a distance in metres
	 * becomes a pure latitude offset.
	 */
	private static final double LAT = 30.0, LNG = 120.0;
	/** Degrees of latitude per metre on NearByListAdapter's earth. */
	private static final double DEG_PER_M = 180.0 / (Math.PI * 6378137.0);

	/** A user with a location m metres north of the device. */
	private static MyUser person(String id, int sex, double m) {
		MyUser u = user(id, id, "pw");
		u.setNickName("昵称" + id);
		u.setSex(sex);
		u.setAge(22);
		// BmobGeoPoint takes longitude first and latitude second here. The longitude stays at LNG
		// so that the offset points due north.
		u.setLocation(new BmobGeoPoint(LNG, LAT + m * DEG_PER_M));
		// The user is stored through put, and that result is returned so callers can keep it or
		// ignore it.
		return put(u);
	}

	/** The device reports where it is, as its location provider would. */
	private static void deviceAt(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The fix comes through the GPS provider of the shadow LocationManager, stamped with the
		// current time. idle then lets queued listener callbacks run.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		idle();
	}

	/** MainActivity switched to its nearby tab; the list is the tab's. */
	private static ActivityController<MainActivity> nearbyTab() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Clicking the bottom tab switches fragments. idle runs the pending fragment transaction
		// and the list load it starts.
		c.get().findViewById(R.id.id_tab_bottom_near_by).performClick();
		idle();
		return c;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv_near_by);
	}

	/**
	 * The adapter the list holds also counts header and footer positions. Only items that are
	 * MyUser are kept, so those positions drop out.
	 */
	private static List<String> ids(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof MyUser) {
				out.add(((MyUser) o).getObjectId());
			}
		}
		return out;
	}

	/** The distance text of the row at index i of the list's data. */
	private static String distance(ListView list, int i) {
		// Index i counts data rows only. Adding the header count turns it into the raw adapter
		// position that getView expects.
		return text(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list), R.id.tv_away);
	}

	@Test
	public void nearbyListsWomenWithinTenKilometresAndTheMenuSwitchesSex() {
		// The caller "me" is a woman at 0 m. The expected list below leaves her out, so the caller
		// never lists herself.
		person("me", 1, 0);
		person("w300m", 1, 300);
		person("w2km", 1, 2000);
		person("w60m", 1, 60);
		person("w12km", 1, 12000);
		person("m800m", 2, 800);
		// This woman has no location, and she is missing from every expected list.
		MyUser noPlace = user("wnowhere", "wnowhere", "pw");
		noPlace.setSex(1);
		put(noPlace);
		login("me", "pw");
		deviceAt(LAT, LNG);

		Activity a = nearbyTab().get();
		ListView list = list(a);
		// The default filter gives women within 10 km, sorted by distance. w12km is too far, m800m
		// is a man and wnowhere has no place.
		assertEquals(List.of("w60m", "w300m", "w2km"), ids(list));
		assertEquals("100m 以内", distance(list, 0));
		// Raw position 1 is the first data row because the list carries one header, so this row is
		// w60m's.
		assertEquals("昵称w60m", text(list.getAdapter().getView(1, null, list), R.id.tv_near_name));

		choose(a.findViewById(R.id.id_content).findViewById(R.id.btn_head_right), R.id.menu_man);
		assertEquals(List.of("m800m"), ids(list));
		choose(a.findViewById(R.id.id_content).findViewById(R.id.btn_head_right), R.id.menu_all);
		// With "all" chosen, both sexes are merged by distance: 60, 300, 800 and 2000 m.
		assertEquals(List.of("w60m", "w300m", "m800m", "w2km"), ids(list));

		// With one header, raw position 3 is data row 2 of the "all" list, which is m800m.
		list.performItemClick(null, 3, 3);
		Intent page = nextStarted(a);
		assertEquals(Activity_PersonalDetail.class.getName(), page.getComponent().getClassName());
		assertEquals("m800m", page.getStringExtra("objectid"));
	}

	@Test
	public void nearbyWithoutALocationSaysSo() {
		person("me", 1, 0);
		person("w300m", 1, 300);
		login("me", "pw");
		Activity a = nearbyTab().get();
		// deviceAt is never called here, so the tab has no location. It shows the toast and lists
		// nobody.
		assertEquals("未获取地址信息!", toast());
		assertEquals(0, ids(list(a)).size());
		pullDown(list(a));
		idle();
		// After a pull-down with no location, the header goes back to its idle text instead of
		// staying in a refreshing state.
		assertEquals("下拉刷新", text(a.findViewById(R.id.id_content), R.id.tv_listview_header_state));
	}

	@Test
	public void nearbyPagesByTenAndASexChoiceStartsOver() {
		person("me", 2, 0);
		for (int i = 0; i < 13; i++) {
			// This makes w00 to w12 at 100, 200 … 1300 m, so the names sort in the same order as
			// the distances.
			person(String.format("w%02d", i), 1, 100 + 100 * i);
		}
		person("m1", 2, 50);
		person("m2", 2, 5000);
		login("me", "pw");
		deviceAt(LAT, LNG);
		Activity a = nearbyTab().get();
		ListView list = list(a);
		// The first page holds 10 of the 13 women. Tapping the footer fetches the other three.
		assertEquals(10, ids(list).size());
		assertEquals("w00", ids(list).get(0));
		assertTrue(canLoadMore(list));
		footer(list).performClick();
		idle();
		List<String> women = ids(list);
		assertEquals(13, women.size());
		assertEquals("w12", women.get(12));
		// A set as large as the list shows that no row was added twice across the two pages.
		assertEquals(13, new java.util.HashSet<String>(women).size());
		assertFalse(canLoadMore(list));

		choose(a.findViewById(R.id.id_content).findViewById(R.id.btn_head_right), R.id.menu_man);
		// The male caller is left out of the men's list as well. The men show up only when the
		// menu asks for them.
		assertEquals(List.of("m1", "m2"), ids(list));
		choose(a.findViewById(R.id.id_content).findViewById(R.id.btn_head_right), R.id.menu_female);
		// Choosing women again starts over at page one, not at the 13 rows already loaded.
		assertEquals(10, ids(list).size());
		assertTrue(canLoadMore(list));
	}

	@Test
	public void distanceBands() {
		person("me", 2, 0);
		person("a", 1, 40);
		person("b", 1, 99);
		person("c", 1, 110);
		person("d", 1, 499);
		person("e", 1, 510);
		person("f", 1, 999);
		person("g", 1, 1020);
		person("h", 1, 1500);
		person("i", 1, 9870);
		login("me", "pw");
		deviceAt(LAT, LNG);
		ListView list = list(nearbyTab().get());
		// Bands as the test expects them: under 100 m gives "100m 以内", under 500 gives "500m 以内"
		// and under 1000 gives "1000m 以内". From 1000 m up the text is kilometres with two
		// decimals, so 1020 m gives "1.02 km" and 9870 m gives "9.87 km".
		String[] want = { "100m 以内", "100m 以内", "500m 以内", "500m 以内", "1000m 以内", "1000m 以内", "1.02 km",
				"1.50 km", "9.87 km" };
		assertEquals(want.length, ids(list).size());
		for (int i = 0; i < want.length; i++) {
			// The row's user id is the assertion message, so a failure names the person whose band
			// is wrong.
			assertEquals(ids(list).get(i), want[i], distance(list, i));
		}
	}
}
