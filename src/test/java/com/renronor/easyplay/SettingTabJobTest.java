/*
 * Tests open MainActivity's setting tab, logged out and then logged in, and check which rows show,
 * the nickname, phone and level icon, and the screen each row starts. One user is stored through
 * star. A pause and resume of the controller makes the tab re-read the login state, and opens
 * returns the class named by the intent a row starts.
 */
package com.renronor.easyplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.bmob.v3.BmobUser;

import com.renronor.easyplay.bean.MyUser;

/**
 * The setting tab of MainActivity, logged out and logged in, and where its rows lead.
 */
public class SettingTabJobTest extends AppTestBase {

	private static MyUser star(String nick, int level) {
		// Every call stores the same object id "u1" and username "alice". Only the nickname and
		// star level vary.
		MyUser u = user("u1", "alice", "pw1");
		u.setMobilePhoneNumber("13800000005");
		u.setNickName(nick);
		u.setStarLevel(level);
		return put(u);
	}

	private static View settingTab(ActivityController<MainActivity> c) {
		c.get().findViewById(R.id.id_tab_bottom_setting).performClick();
		idle();
		// The tab's view is reached through the fragment tagged "tab_setting".
		return c.get().getFragmentManager().findFragmentByTag("tab_setting").getView();
	}

	private static Class<?> opens(Activity a, View tab, int rowId) {
		tab.findViewById(rowId).performClick();
		Intent i = nextStarted(a);
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// An unknown class name fails the test instead of being a checked exception.
			throw new AssertionError(e);
		}
	}

	private static int levelIcon(View tab) {
		// getCreatedFromResId gives the drawable resource the level icon's background was created
		// from.
		return shadowOf(tab.findViewById(R.id.icon_star_level).getBackground()).getCreatedFromResId();
	}

	@Test
	public void loggedOutShowsLoginRowThenLoggedInShowsUsername() {
		// The user is stored but not logged in when the activity starts.
		star(null, 1);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		View tab = settingTab(c);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.person_head_layout).getVisibility());
		assertEquals(Activity_login.class, opens(c.get(), tab, R.id.login));
		// When logged out, the personal images row also leads to login.
		assertEquals(Activity_login.class, opens(c.get(), tab, R.id.layout_personal_images));

		login("alice", "pw1");
		// Pausing and resuming makes the tab refresh after the login done outside it.
		c.pause().resume();
		assertEquals(View.GONE, tab.findViewById(R.id.login).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.person_head_layout).getVisibility());
		// With no nickname set, the username is shown instead.
		assertEquals("alice", text(tab, R.id.tv_nick_name));
		assertEquals("13800000005", text(tab, R.id.tv_user_phonenum));
		// Star level 1 maps to R.drawable.v1.
		assertEquals(R.drawable.v1, levelIcon(tab));

		BmobUser.logOut(c.get());
		c.pause().resume();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.person_head_layout).getVisibility());
	}

	@Test
	public void loggedInShowsNickAndLevelAndEachRowOpensItsScreen() {
		star("阿星", 3);
		login("alice", "pw1");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		View tab = settingTab(c);
		assertEquals("阿星", text(tab, R.id.tv_nick_name));
		assertEquals("13800000005", text(tab, R.id.tv_user_phonenum));
		// Star level 3 maps to R.drawable.v3.
		assertEquals(R.drawable.v3, levelIcon(tab));

		assertEquals(Activity_UpdatePersonal_info.class, opens(a, tab, R.id.person_head_layout));
		tab.findViewById(R.id.layout_personal_images).performClick();
		Intent page = nextStarted(a);
		assertEquals(Activity_PersonalDetail.class.getName(), page.getComponent().getClassName());
		// The personal page receives the logged-in user's object id under "objectid".
		assertEquals("u1", page.getStringExtra("objectid"));
		assertEquals(Activity_LifeCenter.class, opens(a, tab, R.id.layout_life_center));
		assertEquals(Activity_RealnameCeti.class, opens(a, tab, R.id.layout_realname_ceti));
		assertEquals(Activity_MyFanFen.class, opens(a, tab, R.id.layout_myhot));
		assertEquals(Activity_Setting.class, opens(a, tab, R.id.layout_exit));
		// These five rows all open Activity_MyJiFen.
		for (int row : new int[] { R.id.card, R.id.mSchedule, R.id.exercise, R.id.layout_set_broad, R.id.layout_myjifen }) {
			assertEquals(Activity_MyJiFen.class, opens(a, tab, row));
		}
	}
}
