package com.renronor.easyplay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.BmobServer;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.SaveListener;

import com.renronor.easyplay.bean.Attention;
import com.renronor.easyplay.bean.Dynamic;
import com.renronor.easyplay.bean.MyUser;

/**
 * Shared set-up of the tests: an empty back end before each test, users put on the server
 * side, logging in as a user does, and letting the main looper answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void emptyServer() {
		BmobServer.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs what is due on the main looper, and what falls due within ms. */
	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static void idle() {
		idle(500);
	}

	/** A user row on the server with its own objectId. */
	protected static MyUser user(String id, String name, String password) {
		MyUser u = new MyUser();
		u.setObjectId(id);
		u.setUsername(name);
		u.setPassword(password);
		return u;
	}

	protected static MyUser put(MyUser u) {
		return BmobServer.put(u);
	}

	/** Logs in through the client as the login screen does. */
	protected static void login(String name, String password) {
		BmobUser u = new BmobUser();
		u.setUsername(name);
		u.setPassword(password);
		u.login(RuntimeEnvironment.getApplication(), new SaveListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		idle();
	}

	/** The device loses its network connection. */
	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of the shown TextViews below v, in layout order. */
	protected static List<String> shownTexts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				out.addAll(shownTexts(g.getChildAt(i)));
			}
		}
		return out;
	}

	protected static Dynamic post(String id, MyUser author, String content, String... photos) {
		Dynamic d = new Dynamic();
		d.setObjectId(id);
		d.setAuthor(author);
		d.setContent(content);
		d.setPhotoList(new ArrayList<String>(Arrays.asList(photos)));
		d.setAgreeCount(0);
		d.setCommentCount(0);
		return BmobServer.put(d);
	}

	/** Puts the post again with u in its likes relation. */
	protected static void likedBy(Dynamic d, MyUser u) {
		BmobRelation likes = new BmobRelation();
		likes.add(u);
		d.setLikes(likes);
		BmobServer.put(d);
	}

	/**
	 * Binds a row to item 1, rebinds it to item 0 before any answer comes, lets only the first
	 * answer (item 1's like query) come, and gives the drawable id of the row's like icon.
	 */
	protected static int likeIconAfterLateAnswer(ListAdapter a, ViewGroup parent) {
		View row = a.getView(0, a.getView(1, null, parent), parent);
		shadowOf(Looper.getMainLooper()).runOneTask();
		return shadowOf(((ImageView) row.findViewById(R.id.tv_agreepic)).getDrawable()).getCreatedFromResId();
	}

	protected static void follow(String from, String to) {
		Attention a = new Attention();
		a.setBelongId(from);
		a.setToId(to);
		BmobServer.put(a);
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Taps the button that opens a popup menu, then the menu's item; the menu closes. */
	protected static void choose(View menuButton, int menuId) {
		menuButton.performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(menuId).performClick();
		assertFalse(menu.isShowing());
		idle();
	}

	/** The load-more footer of an XListView. */
	protected static View footer(ListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		return a.getView(a.getCount() - 1, null, list);
	}

	protected static boolean canLoadMore(ListView list) {
		return footer(list).findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	/** Pulls the list down from its top and lets go, as a finger does to refresh. */
	protected static void pullDown(ListView list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 560; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 560, 0));
	}
}
