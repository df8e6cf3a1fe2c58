/*
 * Drives MainActivity's discover tab and the Activity_MyFanFen screen it leads to. The first test
 * checks that each discover row starts its screen. It also checks that the message and invite dots
 * follow unread messages and pending invites, refreshing on restart or when the tab is
 * re-selected. The other two tests check the follower and follow lists, switched by two buttons,
 * and how paging ends.
 */
package com.renronor.easyplay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.bmob.im.BmobChatManager;
import cn.bmob.im.bean.BmobChatUser;
import cn.bmob.im.bean.BmobMsg;
import cn.bmob.v3.BmobServer;

import com.renronor.easyplay.bean.MyUser;

/**
 * The discover tab (rows and dots), and followers and follows.
 */
public class DiscoverJobsTest extends AppTestBase {

	/**
	 * Uses the id as the username as well, so each person logs in as login(id, "pw").
	 */
	private static MyUser person(String id, String nick) {
		MyUser u = user(id, id, "pw");
		u.setNickName(nick);
		u.setSex(1);
		u.setAge(20);
		return put(u);
	}

	/** MainActivity switched to its discover tab. */
	private static ActivityController<MainActivity> discoverTab() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.id_tab_bottom_discover).performClick();
		idle();
		return c;
	}

	/**
	 * Looks the id up under id_content, where the shown tab sits, rather than across the whole
	 * window.
	 */
	private static View tab(Activity main, int id) {
		return main.findViewById(R.id.id_content).findViewById(id);
	}

	private static Intent open(Activity main, int row) {
		tab(main, row).performClick();
		return nextStarted(main);
	}

	/**
	 * Keeps only MyUser items, so any other entries the adapter serves are left out of the names
	 * and the count.
	 */
	private static List<String> nicks(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof MyUser) {
				out.add(((MyUser) o).getNickName());
			}
		}
		return out;
	}

	@Test
	public void discoverRowsOpenTheirScreensAndTheMessageDotShowsWhileUnread() {
		Context app = RuntimeEnvironment.getApplication();
		person("me", "我");
		person("other", "小红");
		login("other", "pw");
		BmobChatUser me = new BmobChatUser();
		me.setObjectId("me");
		// other sends a text to me before me logs in, leaving one unread message that should light
		// the message dot.
		BmobChatManager.getInstance(app).sendTextMessage(me, BmobMsg.createTextSendMsg(app, "me", "你好"));
		login("me", "pw");

		ActivityController<MainActivity> c = discoverTab();
		Activity main = c.get();
		assertEquals(View.VISIBLE, tab(main, R.id.iv_message_tips).getVisibility());
		assertEquals(View.GONE, tab(main, R.id.iv_invite_tips).getVisibility());

		// The followers row and the row after it both open Activity_MyFanFen; in ends holding the
		// last intent, the recent message list's, which is reused below.
		int[] rows = { R.id.rl_friend_circle, R.id.rl_friendlist_layout, R.id.rl_myfoculists_layout,
				R.id.rl_myliwu_layout, R.id.rl_messagelists_layout };
		Class<?>[] screens = { Activity_MyFriendCircle.class, Activity_FriendsList.class, Activity_MyFanFen.class,
				Activity_MyFanFen.class, Activity_RecentMessageList.class };
		Intent in = null;
		for (int i = 0; i < rows.length; i++) {
			in = open(main, rows[i]);
			assertEquals(screens[i].getName(), in.getComponent().getClassName());
		}

		// The main screen is paused and stopped while the recent list and the chat run. Reading
		// the chat clears the unread message, and the restart below makes main re-check it.
		c.pause().stop();
		Activity recent = Robolectric.buildActivity(Activity_RecentMessageList.class, in).setup().get();
		((ListView) recent.findViewById(R.id.list)).performItemClick(null, 0, 0);
		Robolectric.buildActivity(Im_Chat_Activity.class, nextStarted(recent)).setup().pause().stop().destroy();
		recent.finish();
		c.restart().resume();
		idle();
		assertEquals(View.GONE, tab(main, R.id.iv_message_tips).getVisibility());

		BmobServer.addInvite("other", "me");
		// Switching to another tab and back re-reads the invites, so the new invite from other
		// shows its dot.
		main.findViewById(R.id.id_tab_bottom_star).performClick();
		main.findViewById(R.id.id_tab_bottom_discover).performClick();
		assertEquals(View.VISIBLE, tab(main, R.id.iv_invite_tips).getVisibility());
	}

	@Test
	public void followersOnTheFirstTabAndFollowsOnTheSecond() {
		person("me", "我");
		person("fan1", "粉丝一");
		person("fan2", "粉丝二");
		person("idol", "偶像");
		person("stranger", "路人");
		// me has two followers and follows one user; stranger's follow of idol must not appear on
		// me's lists.
		follow("fan1", "me");
		follow("fan2", "me");
		follow("me", "idol");
		follow("stranger", "idol");
		login("me", "pw");
		ActivityController<MainActivity> c = discoverTab();
		Intent in = open(c.get(), R.id.rl_myfoculists_layout);
		c.pause().stop();

		Activity fans = Robolectric.buildActivity(Activity_MyFanFen.class, in).setup().get();
		idle();
		ListView list = (ListView) fans.findViewById(R.id.lv_myfanlv);
		assertEquals(View.VISIBLE, list.getVisibility());
		List<String> shown = nicks(list);
		assertEquals(2, shown.size());
		assertEquals(true, shown.containsAll(List.of("粉丝一", "粉丝二")));

		fans.findViewById(R.id.btn_all_myattention).performClick();
		idle();
		assertEquals(List.of("偶像"), nicks(list));
		// Position 1 reaches the single follow, idol, and its click opens the personal page with
		// idol's object id.
		list.performItemClick(null, 1, 1);
		Intent page = nextStarted(fans);
		assertEquals(Activity_PersonalDetail.class.getName(), page.getComponent().getClassName());
		assertEquals("idol", page.getStringExtra("objectid"));

		fans.findViewById(R.id.btn_all_myfan).performClick();
		idle();
		assertEquals(2, nicks(list).size());
	}

	@Test
	public void anEmptyNextPageOfFollowersStopsTheLoadMoreFooter() {
		person("me", "我");
		// Twenty followers all arrive with the first page, so the next page comes back empty.
		for (int i = 0; i < 20; i++) {
			person("fan" + i, "粉丝" + i);
			follow("fan" + i, "me");
		}
		login("me", "pw");
		Activity fans = Robolectric.buildActivity(Activity_MyFanFen.class).setup().get();
		idle();
		ListView list = (ListView) fans.findViewById(R.id.lv_myfanlv);
		assertEquals(20, nicks(list).size());

		footer(list).performClick();
		idle();
		assertEquals("暂无关注！", toast());
		// An empty page shows the no-follows toast and leaves the footer's progress bar invisible
		// rather than spinning.
		assertEquals(View.INVISIBLE, footer(list).findViewById(R.id.xlistview_footer_progressbar).getVisibility());
	}
}
