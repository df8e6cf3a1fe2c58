/*
 * Tests open Activity_PersonalDetail and read its header texts, follow and fan counts, dynamics
 * list and tab strip. The page is opened either directly with an "objectid" extra through page, or
 * by tapping an author photo in the friend-circle feed. Follows, posts and likes are seeded before
 * login, because the page loads them while it sets up. Other tests cover the follow button, likes,
 * the gallery, share and chat hand-offs, the formatting on the info tab, and a recycled row that
 * must ignore a like answer for its old dynamic.
 */
package com.renronor.easyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.bmob.im.bean.BmobChatUser;
import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobServer;

import com.renronor.easyplay.bean.Dynamic;
import com.renronor.easyplay.bean.MyUser;

/**
 * The personal page (Activity_PersonalDetail), mine and another user's; then its rules:
 * the bwh "a|b|c" split, the phone mask and the date and time cuts of its dynamics.
 */
public class PersonalPageJobTest extends AppTestBase {

	/**
	 * The user is only built here, not stored. Callers set extra fields and then put it
	 * themselves.
	 */
	private static MyUser person(String id, String name, String nick, int sex) {
		MyUser u = user(id, name, "pw");
		u.setNickName(nick);
		u.setSex(sex);
		return u;
	}

	/** The page of that user, opened with the intent its callers send (the setting tab, the feed). */
	private static ActivityController<Activity_PersonalDetail> page(String objectId) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Activity_PersonalDetail.class);
		open.putExtra("objectid", objectId);
		ActivityController<Activity_PersonalDetail> c = Robolectric.buildActivity(Activity_PersonalDetail.class, open).setup();
		// The longer idle lets loads that the page posts after setup finish before any assertion
		// reads the views.
		idle(1000);
		return c;
	}

	private static View root(Activity a) {
		// Lookups start from the decor view, so they find views anywhere in the window.
		return a.getWindow().getDecorView();
	}

	private static ListView dynamics(Activity a) {
		return (ListView) a.findViewById(R.id.lv_dy_pic_list);
	}

	private static List<String> contents(Activity a) {
		List<String> out = new ArrayList<String>();
		ListView lv = dynamics(a);
		// Only rows laid out as children are read, not every adapter item, so this depends on the
		// list having been laid out.
		for (int i = 0; i < lv.getChildCount(); i++) {
			out.add(text(lv.getChildAt(i), R.id.tv_content));
		}
		return out;
	}

	/** The floating tab strip the page adds as a window of its own, or null. */
	private static View floatingStrip(Activity a) {
		// The strip is added as its own window through the WindowManager, so it is found among the
		// shadow window manager's views by its bar_title child.
		ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			if (v.findViewById(R.id.bar_title) != null) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void myPageShowsMyProfileCountsAndDynamicsWithAFloatingTabStrip() {
		MyUser me = person("me0000001", "me", "Me", 1);
		me.setPersonalitySign("a star on the way up");
		put(me);
		MyUser lily = put(person("lily00001", "lily", "Lily", 1));
		follow("me0000001", "lily00001");
		// "x" has no stored user, yet this follow still counts toward the "2关注" shown below.
		follow("me0000001", "x");
		follow("lily00001", "me0000001");
		post("dyn000001", me, "my older post");
		post("dyn000002", lily, "not mine");
		// Dynamics show newest first and only the author's own. dyn000003 comes before dyn000001,
		// and Lily's post is absent.
		post("dyn000003", me, "my newer post");
		login("me", "pw");

		ActivityController<Activity_PersonalDetail> c = page("me0000001");
		Activity a = c.get();
		assertEquals("Me", text(root(a), R.id.tv_name));
		assertEquals("a star on the way up", text(root(a), R.id.intro));
		assertEquals("2关注", text(root(a), R.id.follow_num));
		assertEquals("1粉丝", text(root(a), R.id.fan_num));
		// On your own page the follow control is hidden.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.follow_focus_im).getVisibility());
		assertEquals(Arrays.asList("my newer post", "my older post"), contents(a));

		// Scrolling the page's scroll view down 1000 pixels makes the page add the floating strip.
		a.findViewById(R.id.profile_home_scrollview).scrollTo(0, 1000);
		View strip = floatingStrip(a);
		assertNotNull(strip);
		assertEquals("Me", text(strip, R.id.bar_title));
		strip.findViewById(R.id.right_btn).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// Pausing the activity takes the strip window away again.
		c.pause();
		assertNull(floatingStrip(a));
	}

	@Test
	public void anotherUsersPageFollowsLikesSharesAndOpensChat() {
		put(person("me0000001", "me", "Me", 0));
		MyUser lily = put(person("lily00001", "lily", "Lily", 1));
		// Only "y" follows Lily and Lily follows nobody, which gives "0关注" and "1粉丝" before "me"
		// follows her.
		follow("y", "lily00001");
		post("dyn000001", lily, "lily's post", "file:///a.png", "file:///b.png");
		login("me", "pw");

		Activity feed = Robolectric.buildActivity(Activity_MyFriendCircle.class).setup().get();
		idle();
		ListView lv = (ListView) feed.findViewById(R.id.friend_circle_lv);
		// Header views come first among the children, so the child at the header count is the
		// first post row.
		lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.iv_user_photo).performClick();
		Activity a = Robolectric.buildActivity(Activity_PersonalDetail.class, nextStarted(feed)).setup().get();
		idle(1000);
		assertEquals("Lily", text(root(a), R.id.tv_name));
		assertEquals("0关注", text(root(a), R.id.follow_num));
		assertEquals("1粉丝", text(root(a), R.id.fan_num));
		assertEquals(View.VISIBLE, a.findViewById(R.id.follow_focus_im).getVisibility());

		a.findViewById(R.id.focus_btn).performClick();
		idle();
		assertEquals("已关注", text(root(a), R.id.focus_text));
		assertEquals("2粉丝", text(root(a), R.id.fan_num));
		// Opening a new page for Lily still shows the follow and the raised fan count, so the
		// follow was stored and not only drawn.
		Activity again = page("lily00001").get();
		assertEquals("已关注", text(root(again), R.id.focus_text));
		assertEquals("2粉丝", text(root(again), R.id.fan_num));

		View row = dynamics(a).getChildAt(0);
		row.findViewById(R.id.tv_agreeCount).performClick();
		idle();
		assertEquals("1", text(dynamics(a).getChildAt(0), R.id.tv_agreenum));
		dynamics(a).getChildAt(0).findViewById(R.id.tv_agreeCount).performClick();
		idle();
		// A second like on the same dynamic is refused with a toast, and the count stays at 1.
		assertEquals("您已经赞过啦!", toast());

		dynamics(a).getChildAt(0).findViewById(R.id.iv_2).performClick();
		Intent gallery = nextStarted(a);
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// Tapping iv_2 sends pageIndex 2 together with both image URLs under "data".
		assertEquals(2, gallery.getIntExtra("pageIndex", 0));
		assertEquals(Arrays.asList("file:///a.png", "file:///b.png"), gallery.getStringArrayListExtra("data"));

		a.findViewById(R.id.right_btn).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		GridView grid = (GridView) share.getContentView().findViewById(R.id.gridview);
		assertEquals(6, grid.getAdapter().getCount());
		// The share grid has six entries. Tapping entry 1 shows its toast and closes the popup.
		grid.performItemClick(null, 1, 1);
		assertEquals("分享微信好友", toast());
		assertFalse(share.isShowing());

		a.findViewById(R.id.toim_btn).performClick();
		Intent chat = nextStarted(a);
		assertEquals(Im_Chat_Activity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the target as a serialized BmobChatUser under "user".
		assertEquals("lily00001", ((BmobChatUser) chat.getSerializableExtra("user")).getObjectId());
		Activity im = Robolectric.buildActivity(Im_Chat_Activity.class, chat).setup().get();
		assertFalse(im.isFinishing());
		// The chat screen stays open and titles itself with the username "lily", not the nickname.
		assertEquals("lily", text(root(im), R.id.tv_title));
	}

	@Test
	public void infoTabSplitsBwhMasksThePhoneAndDynamicsCutDateAndTime() throws Exception {
		MyUser me = person("me0000001", "me", "Me", 1);
		me.setBwh("86|60|88");
		me.setMobilePhoneNumber("13812345678");
		me.setHeight("168");
		me.setAge(20);
		put(me);
		Dynamic d = new Dynamic();
		d.setAuthor(me);
		d.setContent("an old post");
		// createdAt is a declared field of BmobObject with no setter used here. It is set by
		// reflection so the dynamic carries a chosen creation time.
		Field created = BmobObject.class.getDeclaredField("createdAt");
		created.setAccessible(true);
		created.set(d, "2015-03-07 09:05:33");
		// The dynamic is stored straight into BmobServer, bypassing the post helper, so the
		// reflected time is kept.
		BmobServer.put(d);
		login("me", "pw");

		Activity a = page("me0000001").get();
		// Tapping favorates shows the info tab.
		a.findViewById(R.id.favorates).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tab_like_layout).getVisibility());
		// The stored "86|60|88" is split on the bars and each part gets "cm".
		assertEquals("86cm|60cm|88cm", text(root(a), R.id.info_bwh));
		// The first seven digits are kept and the last four become asterisks, so "13812345678"
		// becomes "1381234****".
		assertEquals("1381234****", text(root(a), R.id.info_phone));
		assertEquals("168cm", text(root(a), R.id.info_height));
		assertEquals("20岁", text(root(a), R.id.info_age));
		// An unset real name and an unset birthday show their placeholder texts.
		assertEquals("未认证", text(root(a), R.id.info_name));
		assertEquals("未填写", text(root(a), R.id.info_birthday));

		View row = dynamics(a).getChildAt(0);
		// "2015-03-07 09:05:33" is cut into a date with 年, 月 and 日, and an hours-and-minutes time
		// "09:05".
		assertEquals("2015年03月07日", text(row, R.id.tv_date));
		assertEquals("09:05", text(row, R.id.tv_time));

		// a bwh with one bar is left out, and the rest of the page still loads
		MyUser lily = person("lily00001", "lily", "Lily", 1);
		lily.setBwh("86|60");
		post("dyn000002", put(lily), "her post");
		a = page("lily00001").get();
		assertEquals("her post", contents(a).get(0));
	}

	@Test
	public void aRecycledDynamicRowIgnoresTheLateLikeAnswerOfItsOldDynamic() {
		MyUser me = put(person("me0000001", "me", "Me", 0));
		MyUser lily = put(person("lily00001", "lily", "Lily", 1));
		likedBy(post("dyn000001", lily, "liked"), me);
		post("dyn000002", lily, "not liked");
		login("me", "pw");
		Activity a = page("lily00001").get();
		// The unliked post is newer, so it is the first row, and the liked one comes second.
		assertEquals(Arrays.asList("not liked", "liked"), contents(a));
		// Row 0 shows the unliked dynamic and must keep R.drawable.btn_praise, even when a like
		// answer arrives afterwards for the dynamic the row held before.
		assertEquals(R.drawable.btn_praise, likeIconAfterLateAnswer(dynamics(a).getAdapter(), dynamics(a)));
	}
}
