/*
 * Drives the friend circle: the Activity_MyFriendCircle feed, the publish screen, the dynamic
 * detail page and the gallery. Posts, comments and users are seeded into BmobServer and read back
 * from its Dynamic rows. Feed positions pass through a header row, so helpers convert between data
 * index, list position and on-screen child, and read contents from the wrapped adapter. The feed
 * starts publish or detail for a result, and the test hands that result back with receiveResult,
 * then idles so the reload or count update can run.
 */
package com.renronor.easyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.bmob.v3.BmobServer;

import com.renronor.easyplay.bean.Comment;
import com.renronor.easyplay.bean.Dynamic;
import com.renronor.easyplay.bean.MyUser;

/**
 * The friend circle feed, publishing a dynamic, the dynamic's detail page
 * and the gallery a photo opens; then the rules they rest on (paging of the feed, like once,
 * counts after a comment).
 */
public class DynamicJobsTest extends AppTestBase {

	private static MyUser person(String id, String name, String nick, int sex) {
		MyUser u = user(id, name, "pw");
		u.setNickName(nick);
		u.setSex(sex);
		return put(u);
	}

	/**
	 * Tests that seed comments this way set the dynamic's commentCount themselves.
	 */
	private static void comment(MyUser user, Dynamic dyn, String text) {
		Comment c = new Comment();
		c.setUser(user);
		c.setDyn(dyn);
		c.setCommentContent(text);
		BmobServer.put(c);
	}

	private static Map<String, Object> dynRow(String id) {
		return BmobServer.row("Dynamic", id);
	}

	/**
	 * Reads a numeric column of the dynamic's row as an int, whatever Number type it was stored
	 * as.
	 */
	private static int count(String dynId, String column) {
		return ((Number) dynRow(dynId).get(column)).intValue();
	}

	/** The feed, opened as the discover tab opens it, once its first page has come. */
	private static Activity feed() {
		Activity a = Robolectric.buildActivity(Activity_MyFriendCircle.class).setup().get();
		idle();
		return a;
	}

	/** The shown view of row i of a list (after any header row). */
	private static View row(ListView lv, int i) {
		// Child index is data index plus header count minus first visible position; for example,
		// row 1 with one header and no scrolling is child 2. A row scrolled off screen gives null.
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** The contents of the posts in the feed, in list order. */
	private static List<String> contents(ListView lv) {
		List<String> out = new ArrayList<String>();
		// Unwrapping the HeaderViewListAdapter skips the header and footer views, leaving only
		// Dynamic items.
		HeaderViewListAdapter h = (HeaderViewListAdapter) lv.getAdapter();
		for (int i = 0; i < h.getWrappedAdapter().getCount(); i++) {
			out.add(((Dynamic) h.getWrappedAdapter().getItem(i)).getContent());
		}
		return out;
	}

	/** A finger's tap: down and up on the view, as a user touches it (a view that is not clickable ignores it). */
	private static void tap(View v) {
		// Both events share one down time, and the up comes 50 ms later, so the view sees a single
		// press and release at (1, 1).
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Opens the detail of feed row i by tapping it, as the feed does; returns the intent it sent. */
	private static Intent openDetail(Activity feed, int i) {
		ListView lv = (ListView) feed.findViewById(R.id.friend_circle_lv);
		// The position counts the header rows while the id stays the data index, matching what the
		// ListView reports for a real tap.
		lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), i);
		return shadowOf(feed).getNextStartedActivity();
	}

	private static List<String> commentTexts(Activity detail) {
		ListView lv = (ListView) detail.findViewById(R.id.lv_comment_list);
		List<String> out = new ArrayList<String>();
		// Reads only laid-out children, so comments below the screen's edge would be missed.
		for (int i = 0; i < lv.getChildCount(); i++) {
			out.add(text(lv.getChildAt(i), R.id.tv_comment_content));
		}
		return out;
	}

	private static void sendComment(Activity detail, String text) {
		((EditText) detail.findViewById(R.id.et_content)).setText(text);
		detail.findViewById(R.id.btn_comment).performClick();
		idle();
	}

	@Test
	public void friendCircleShowsNewestFirstLikesOnceOpensDetailAndReloadsAfterPublish() {
		person("me0000001", "me", "Me", 0);
		MyUser lily = person("lily00001", "lily", "Lily", 1);
		post("dyn000001", lily, "first post", "file:///a.png", "file:///b.png");
		post("dyn000002", lily, "second post");
		login("me", "pw");

		Activity a = feed();
		ListView lv = (ListView) a.findViewById(R.id.friend_circle_lv);
		// dyn000002 was posted last and comes first, since the feed lists newest first.
		assertEquals(Arrays.asList("second post", "first post"), contents(lv));
		assertEquals("Lily", text(row(lv, 1), R.id.tv_user_name));
		LinearLayout photos = (LinearLayout) row(lv, 1).findViewById(R.id.ll_pic_container);
		// The first post has two photos, so its second picture slot is shown.
		assertEquals(View.VISIBLE, photos.findViewById(R.id.iv_2).getVisibility());

		row(lv, 1).findViewById(R.id.tv_agreeCount).performClick();
		idle();
		assertEquals("1", text(row(lv, 1), R.id.tv_agreenum));
		assertEquals(1, count("dyn000001", "agreeCount"));
		// The like is stored both as agreeCount and as the liker's object id in the likes set.
		assertTrue(((Set<?>) dynRow("dyn000001").get("likes")).contains("me0000001"));
		row(lv, 1).findViewById(R.id.tv_agreeCount).performClick();
		idle();
		// A second like from the same user only shows a toast; the count stays at 1.
		assertEquals("您已经赞过啦!", toast());
		assertEquals(1, count("dyn000001", "agreeCount"));

		Intent detail = openDetail(a, 1);
		assertEquals(Activity_DynamicDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("dyn000001", detail.getStringExtra("dataid"));

		a.findViewById(R.id.tv_right).performClick();
		IntentForResult publish = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Activity_publish_dyn.class.getName(), publish.intent.getComponent().getClassName());
		assertEquals(2, publish.requestCode);
		// A post added while the publish screen is open appears once RESULT_OK comes back, which
		// shows that the feed reloads from the server.
		post("dyn000003", lily, "third post");
		shadowOf(a).receiveResult(publish.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(Arrays.asList("third post", "second post", "first post"), contents(lv));
	}

	@Test
	public void publishSavesTextAndCroppedPhotoWithMeAsAuthor() {
		person("me0000001", "me", "Me", 0);
		login("me", "pw");
		Activity pub = Robolectric.buildActivity(Activity_publish_dyn.class).setup().get();

		pub.findViewById(R.id.tv_right).performClick();
		idle();
		// Publishing with no text is refused with the empty-content toast, and the screen stays
		// open.
		assertEquals(pub.getString(R.string.toast_error_enamic), toast());
		assertFalse(pub.isFinishing());

		pub.findViewById(R.id.iv_upload).performClick();
		IntentForResult pick = shadowOf(pub).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The pick returns a media-store image Uri; the screen follows it with a crop request,
		// whose bitmap becomes the one picture in the container.
		shadowOf(pub).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		IntentForResult crop = shadowOf(pub).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(pub).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		assertEquals(1, ((LinearLayout) pub.findViewById(R.id.ll_pic_container)).getChildCount());

		((EditText) pub.findViewById(R.id.et_content)).setText("  hello  ");
		// The text has surrounding spaces, but the saved post reads hello, so the content is
		// trimmed before saving.
		pub.findViewById(R.id.tv_right).performClick();
		idle();
		assertEquals("发表成功", toast());
		assertTrue(pub.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pub).getResultCode());

		ListView lv = (ListView) feed().findViewById(R.id.friend_circle_lv);
		assertEquals(Arrays.asList("hello"), contents(lv));
		Dynamic saved = (Dynamic) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(0);
		assertEquals("me0000001", saved.getAuthor().getObjectId());
		assertEquals("Me", text(row(lv, 0), R.id.tv_user_name));
		assertEquals(1, saved.getPhotoList().size());
		// The saved photo entry is a Uri naming a real file, so the cropped bitmap was written out
		// before the post was stored.
		assertTrue(new File(Uri.parse(saved.getPhotoList().get(0)).getPath()).isFile());
	}

	@Test
	public void detailShowsPostAndCommentsTakesACommentAndALikeAndReturnsCounts() {
		MyUser me = person("me0000001", "me", "Me", 0);
		MyUser lily = person("lily00001", "lily", "Lily", 1);
		Dynamic d = post("dyn000001", lily, "first post", "file:///a.png");
		comment(lily, d, "older comment");
		comment(me, d, "newer comment");
		// The stored count is set to 2 to match the two seeded comments, because the detail shows
		// the stored count.
		d.setCommentCount(2);
		BmobServer.put(d);
		login("me", "pw");
		Activity feed = feed();

		Intent open = openDetail(feed, 0);
		Activity detail = Robolectric.buildActivity(Activity_DynamicDetail.class, open).setup().get();
		idle(1000);
		assertEquals("first post", text(detail.getWindow().getDecorView(), R.id.tv_content));
		assertEquals("Lily", text(detail.getWindow().getDecorView(), R.id.tv_user_name));
		// Comments are listed oldest first, the reverse of the feed's order.
		assertEquals(Arrays.asList("older comment", "newer comment"), commentTexts(detail));

		sendComment(detail, "my comment");
		assertEquals(Arrays.asList("older comment", "newer comment", "my comment"), commentTexts(detail));
		// Sending raises both the shown and the stored comment count from 2 to 3.
		assertEquals("3", text(detail.getWindow().getDecorView(), R.id.tv_commentCount));
		assertEquals(3, count("dyn000001", "commentCount"));

		tap(detail.findViewById(R.id.tv_agreeCount));
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_agreenum));
		assertEquals(1, count("dyn000001", "agreeCount"));

		// Back finishes the detail with RESULT_OK and a result intent; handed to the feed, it
		// brings row 0 to 1 like and 3 comments.
		detail.findViewById(R.id.btn_head_left).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		shadowOf(feed).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		idle();
		ListView lv = (ListView) feed.findViewById(R.id.friend_circle_lv);
		assertEquals("1", text(row(lv, 0), R.id.tv_agreenum));
		assertEquals("3", text(row(lv, 0), R.id.tv_commentCount));
	}

	@Test
	public void galleryShowsTheTappedPhotoOfAPostFirst() {
		person("me0000001", "me", "Me", 0);
		MyUser lily = person("lily00001", "lily", "Lily", 1);
		post("dyn000001", lily, "three photos", "file:///a.png", "file:///b.png", "file:///c.png");
		login("me", "pw");
		Activity feed = feed();
		ListView lv = (ListView) feed.findViewById(R.id.friend_circle_lv);

		row(lv, 0).findViewById(R.id.iv_2).performClick();
		Intent open = nextStarted(feed);
		assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());
		Activity g = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
		idle();
		Gallery gallery = (Gallery) g.findViewById(R.id.viewPager_show_bigPic);
		assertEquals(3, gallery.getCount());
		assertEquals("file:///b.png", gallery.getSelectedItem());
		assertEquals("2/3", text(g.getWindow().getDecorView(), R.id.tv_title));
	}

	@Test
	public void feedPagesByFifteenEndsOnAShortPageAndReloadsFromTheTop() {
		person("me0000001", "me", "Me", 0);
		MyUser lily = person("lily00001", "lily", "Lily", 1);
		// Sixteen posts, one more than a page of fifteen.
		for (int i = 1; i <= 16; i++) {
			post(String.format("dyn%06d", i), lily, "post " + i);
		}
		login("me", "pw");
		Activity a = feed();
		ListView lv = (ListView) a.findViewById(R.id.friend_circle_lv);
		List<String> page = contents(lv);
		assertEquals(15, page.size());
		assertEquals("post 16", page.get(0));
		// The first page runs from post 16 down to post 2, leaving post 1 for the next page.
		assertEquals("post 2", page.get(14));
		View more = footer(lv).findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());

		footer(lv).performClick();
		idle();
		assertEquals(16, contents(lv).size());
		assertEquals("post 1", contents(lv).get(15));
		// The second page holds a single post, fewer than fifteen, so the load-more content is
		// hidden.
		assertEquals(View.GONE, more.getVisibility());

		post("dyn000017", lily, "post 17");
		a.findViewById(R.id.tv_right).performClick();
		// A RESULT_OK from publish reloads from the top: one page of fifteen again, starting at
		// post 17, with the footer shown again.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		idle();
		page = contents(lv);
		assertEquals(15, page.size());
		assertEquals("post 17", page.get(0));
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void aUserLikesAPostOnlyOnce() {
		person("me0000001", "me", "Me", 0);
		MyUser lily = person("lily00001", "lily", "Lily", 1);
		post("dyn000001", lily, "liked in the feed");
		post("dyn000002", lily, "liked in the detail");
		login("me", "pw");
		Activity feed = feed();
		ListView lv = (ListView) feed.findViewById(R.id.friend_circle_lv);
		row(lv, 1).findViewById(R.id.tv_agreeCount).performClick();
		idle();

		// liked in the feed: its detail shows it liked and takes no second like
		Activity detail = Robolectric.buildActivity(Activity_DynamicDetail.class, openDetail(feed, 1)).setup().get();
		idle(1000);
		// The detail of a post already liked in the feed ignores another like.
		tap(detail.findViewById(R.id.tv_agreeCount));
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_agreenum));
		assertEquals(1, count("dyn000001", "agreeCount"));

		// liked in the detail: a second tap there, before or after the first is answered, does
		// nothing, and the feed says already liked
		detail = Robolectric.buildActivity(Activity_DynamicDetail.class, openDetail(feed, 0)).setup().get();
		idle(1000);
		detail.findViewById(R.id.tv_agreeCount).performClick();
		tap(detail.findViewById(R.id.tv_agreeCount));
		tap(detail.findViewById(R.id.tv_agreeCount));
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_agreenum));
		assertEquals(1, count("dyn000002", "agreeCount"));
		row(lv, 0).findViewById(R.id.tv_agreeCount).performClick();
		idle();
		assertEquals("您已经赞过啦!", toast());
		assertEquals(1, count("dyn000002", "agreeCount"));
	}

	@Test
	public void eachCommentAddsOneToTheCountAndABlankOneIsRefused() {
		MyUser me = person("me0000001", "me", "Me", 0);
		MyUser lily = person("lily00001", "lily", "Lily", 1);
		Dynamic d = post("dyn000001", lily, "a post");
		// The stored count starts at 5 with no comment rows behind it, so the shown count and the
		// listed comments are checked apart.
		d.setCommentCount(5);
		BmobServer.put(d);
		login("me", "pw");
		Intent open = openDetail(feed(), 0);
		Activity detail = Robolectric.buildActivity(Activity_DynamicDetail.class, open).setup().get();
		idle(1000);

		// A comment of only spaces is refused with the empty-comment toast and leaves the count at
		// 5.
		sendComment(detail, "   ");
		assertEquals(detail.getString(R.string.toast_error_comment_null), toast());
		assertEquals("5", text(detail.getWindow().getDecorView(), R.id.tv_commentCount));

		sendComment(detail, "one");
		sendComment(detail, "two");
		assertEquals("7", text(detail.getWindow().getDecorView(), R.id.tv_commentCount));
		assertEquals(7, count("dyn000001", "commentCount"));

		// A fresh detail screen on the same intent reads the stored count, 7, and lists only the
		// two real comments.
		Activity again = Robolectric.buildActivity(Activity_DynamicDetail.class, open).setup().get();
		idle(1000);
		assertEquals("7", text(again.getWindow().getDecorView(), R.id.tv_commentCount));
		assertEquals(Arrays.asList("one", "two"), commentTexts(again));
	}

	@Test
	public void detailOpensForALoggedOutUserAndTheFeedStaysReachableOffline() {
		MyUser lily = person("lily00001", "lily", "Lily", 1);
		post("dyn000001", lily, "a post");
		// The intent is built by hand with only dataid and position, and no login has happened.
		Intent open = new Intent().putExtra("dataid", "dyn000001").putExtra("position", 0);
		Activity detail = Robolectric.buildActivity(Activity_DynamicDetail.class, open).setup().get();
		idle(1000);
		assertEquals("a post", text(detail.getWindow().getDecorView(), R.id.tv_content));

		// With the network off, the feed still shows its container view.
		offline();
		Activity a = feed();
		assertEquals(View.VISIBLE, a.findViewById(R.id.container).getVisibility());
	}

	@Test
	public void aRecycledRowIgnoresTheLateLikeAnswerOfItsOldPost() {
		MyUser me = person("me0000001", "me", "Me", 0);
		MyUser lily = person("lily00001", "lily", "Lily", 1);
		// me has liked the older post, which sits in row 1, but not the newer one in row 0.
		likedBy(post("dyn000001", lily, "liked"), me);
		post("dyn000002", lily, "not liked");
		login("me", "pw");
		ListView lv = (ListView) feed().findViewById(R.id.friend_circle_lv);
		assertEquals(Arrays.asList("not liked", "liked"), contents(lv));
		HeaderViewListAdapter h = (HeaderViewListAdapter) lv.getAdapter();
		// A row reused for another post must keep the btn_praise drawable after a like answer for
		// its old post arrives late.
		assertEquals(R.drawable.btn_praise, likeIconAfterLateAnswer(h.getWrappedAdapter(), lv));
	}
}
