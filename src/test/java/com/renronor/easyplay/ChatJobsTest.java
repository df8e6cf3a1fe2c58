/*
 * Exercises the messaging screens against BmobServer rows and the chat database: the user info
 * page, the one-to-one chat, the friends list and the recent conversation list. Tests switch the
 * logged-in user with login() between steps to play both sides of a conversation. Screens are then
 * re-read by pausing and resuming them or by building a fresh one. List contents are checked
 * through the adapters, via row(), count() and tap(), rather than through on-screen children.
 */
package com.renronor.easyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.bmob.im.BmobChatManager;
import cn.bmob.im.bean.BmobChatUser;
import cn.bmob.im.bean.BmobMsg;
import cn.bmob.im.db.BmobDB;
import cn.bmob.v3.BmobServer;

import com.renronor.easyplay.bean.ChatUser;
import com.renronor.easyplay.bean.MyUser;

/** A user's info, chat, the friends list and recent messages. */
public class ChatJobsTest extends AppTestBase {

	/** Lily (u1, a woman) and Bob (u2, a man), their nicks in MyUser only. */
	private static void lilyAndBob() {
		MyUser lily = user("u1", "lily", "pw");
		lily.setNickName("小丽");
		lily.setSex(1);
		put(lily);
		MyUser bob = user("u2", "bob", "pw");
		bob.setNickName("阿宝");
		bob.setSex(0);
		put(bob);
	}

	/**
	 * Sets only the object id and username a chat is opened with, so the chat title can come only
	 * from the username.
	 */
	private static ChatUser chatUser(String id, String name) {
		ChatUser u = new ChatUser();
		u.setObjectId(id);
		u.setUsername(name);
		return u;
	}

	private static ActivityController<Im_Chat_Activity> chat(String id, String name) {
		return Robolectric.buildActivity(Im_Chat_Activity.class, new Intent().putExtra("user", chatUser(id, name))).setup();
	}

	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.edit_user_comment)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** The row a list shows at position, as its adapter makes it. */
	private static View row(Activity a, int listId, int position) {
		// Asks the adapter for a fresh view of the position instead of reading the list's
		// children, so rows can be checked even before the list lays them out.
		ListView list = (ListView) a.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	private static int count(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	/**
	 * Clicks with a null view and the position used as the row id, so the screen's item listener
	 * has no view to read from.
	 */
	private static void tap(Activity a, int listId, int position) {
		((ListView) a.findViewById(listId)).performItemClick(null, position, position);
	}

	private static SetMyInfoActivity info(String username) {
		SetMyInfoActivity a = Robolectric.buildActivity(SetMyInfoActivity.class,
				new Intent().putExtra("username", username)).setup().get();
		// Lets queued work finish so the looked-up user's fields are filled before the test reads
		// them.
		idle();
		return a;
	}

	@Test
	public void userInfoHidesChatOnMyOwnPageAndOpensChatWithAnother() {
		lilyAndBob();
		login("lily", "pw");
		SetMyInfoActivity mine = info("lily");
		assertEquals("个人资料", text(mine.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(View.GONE, mine.findViewById(R.id.btn_chat).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.btn_add_friend).getVisibility());
		assertEquals("lily 小丽", text(mine.getWindow().getDecorView(), R.id.tv_name) + " "
				+ text(mine.getWindow().getDecorView(), R.id.tv_nick));

		// Only created, not started: the check below runs before bob's row has been fetched.
		ActivityController<SetMyInfoActivity> c = Robolectric.buildActivity(SetMyInfoActivity.class,
				new Intent().putExtra("username", "bob")).create();
		SetMyInfoActivity other = c.get();
		// until bob has come, a chat would open with lily herself
		assertFalse(other.findViewById(R.id.btn_chat).isEnabled());
		// Starting, resuming and then idling lets the lookup of bob finish, which fills the fields
		// and enables the chat button.
		c.start().resume().visible();
		idle();
		View root = other.getWindow().getDecorView();
		assertEquals("详细资料", text(root, R.id.tv_title));
		assertEquals("bob", text(root, R.id.tv_name));
		assertEquals("阿宝", text(root, R.id.tv_nick));
		assertEquals("男", text(root, R.id.tv_gender));
		assertEquals(View.VISIBLE, other.findViewById(R.id.btn_add_friend).getVisibility());
		assertTrue(other.findViewById(R.id.btn_chat).isEnabled());
		other.findViewById(R.id.btn_chat).performClick();
		Intent i = nextStarted(other);
		assertEquals(Im_Chat_Activity.class.getName(), i.getComponent().getClassName());
		assertEquals("u2", ((BmobChatUser) i.getSerializableExtra("user")).getObjectId());
	}

	@Test
	public void chatShowsSentTextUnreadForTheOtherAndReplies() {
		lilyAndBob();
		login("lily", "pw");
		ActivityController<Im_Chat_Activity> c = chat("u2", "bob");
		Activity mine = c.get();
		assertEquals("bob", text(mine.getWindow().getDecorView(), R.id.tv_title));
		send(mine, "你好");
		assertEquals(1, count(mine, R.id.mListView));
		assertEquals("你好", text(row(mine, R.id.mListView, 0), R.id.tv_message));
		assertEquals("", text(mine.getWindow().getDecorView(), R.id.edit_user_comment));

		// Logging in as bob plays the other side; lily's text counts as one unread from u1 until
		// bob opens the chat with her.
		login("bob", "pw");
		assertEquals(1, BmobDB.create(RuntimeEnvironment.getApplication()).getUnreadCount("u1"));
		Activity his = chat("u1", "lily").get();
		assertEquals(0, BmobDB.create(RuntimeEnvironment.getApplication()).getUnreadCount("u1"));
		send(his, "在的");

		login("lily", "pw");
		// Pausing and resuming lily's chat is what reloads its list and picks up bob's reply from
		// the store.
		c.pause().resume();
		assertEquals(2, count(mine, R.id.mListView));
		assertEquals("在的", text(row(mine, R.id.mListView, 1), R.id.tv_message));
		ListView list = (ListView) mine.findViewById(R.id.mListView);
		// Sent and received messages use different adapter view types: row 0 is lily's own text,
		// row 1 is bob's.
		assertTrue(list.getAdapter().getItemViewType(0) != list.getAdapter().getItemViewType(1));
	}

	@Test
	public void friendsListShowsContactsLoadedAtLoginAndOpensTheirInfo() {
		lilyAndBob();
		// The contact is added before logging in through the real login screen, because the
		// friends list shows the contacts fetched at that login.
		BmobServer.addContact("u1", "u2");
		Activity login = Robolectric.buildActivity(Activity_login.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("lily");
		((EditText) login.findViewById(R.id.password)).setText("pw");
		login.findViewById(R.id.loginBtn).performClick();
		idle();

		Activity a = Robolectric.buildActivity(Activity_FriendsList.class).setup().get();
		assertEquals(1, count(a, R.id.list_friends));
		assertEquals("bob", text(row(a, R.id.list_friends, 0), R.id.tv_friend_name));
		tap(a, R.id.list_friends, 0);
		Intent i = nextStarted(a);
		assertEquals(SetMyInfoActivity.class.getName(), i.getComponent().getClassName());
		// Opens the info page with the username the friends list put in the intent; as a friend,
		// bob shows the chat button but no add-friend button.
		Activity friend = info(i.getStringExtra("username"));
		assertEquals("bob", text(friend.getWindow().getDecorView(), R.id.tv_name));
		assertEquals(View.VISIBLE, friend.findViewById(R.id.btn_chat).getVisibility());
		assertEquals(View.GONE, friend.findViewById(R.id.btn_add_friend).getVisibility());
	}

	@Test
	public void recentMessagesListConversationsWithLastTextAndUnreadCount() {
		lilyAndBob();
		// tom is a third sender, so lily ends up with two conversations of different age.
		put(user("u3", "tom", "pw"));
		login("bob", "pw");
		message("u1", "早");
		message("u1", "在吗");
		login("tom", "pw");
		message("u1", "晚上见");
		login("lily", "pw");
		ActivityController<Activity_RecentMessageList> c = Robolectric.buildActivity(Activity_RecentMessageList.class)
				.setup();
		Activity a = c.get();
		assertEquals(2, count(a, R.id.list));
		// bob sent two texts and tom one, all to lily; tom's is the newest, so his conversation is
		// listed first with 1 unread, and bob's second with 2.
		View tom = row(a, R.id.list, 0), bob = row(a, R.id.list, 1);
		assertEquals("tom 晚上见 1", text(tom, R.id.tv_recent_name) + " " + text(tom, R.id.tv_recent_msg) + " "
				+ text(tom, R.id.tv_recent_unread));
		assertEquals("bob 在吗 2", text(bob, R.id.tv_recent_name) + " " + text(bob, R.id.tv_recent_msg) + " "
				+ text(bob, R.id.tv_recent_unread));

		tap(a, R.id.list, 1);
		Intent i = nextStarted(a);
		assertEquals(Im_Chat_Activity.class.getName(), i.getComponent().getClassName());
		Activity chat = Robolectric.buildActivity(Im_Chat_Activity.class, i).setup().get();
		assertEquals(2, count(chat, R.id.mListView));
		// Once the chat has been opened, resuming the list reloads it and hides bob's unread
		// badge.
		c.pause().resume();
		assertEquals(View.GONE, row(a, R.id.list, 1).findViewById(R.id.tv_recent_unread).getVisibility());
	}

	/** A text from the logged-in user to toId, as the chat screen sends it. */
	private static void message(String toId, String content) {
		Context app = RuntimeEnvironment.getApplication();
		// The recipient needs only its object id; the sender is whoever is logged in when this
		// runs.
		BmobChatManager.getInstance(app).sendTextMessage(chatUser(toId, null), BmobMsg.createTextSendMsg(app, toId, content));
	}
}
