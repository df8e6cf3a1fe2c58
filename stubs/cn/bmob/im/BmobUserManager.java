// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// User look-ups of the IM library: current user, users by name or id, users nearby, contacts.
package cn.bmob.im;

import android.content.Context;

import java.util.List;

import cn.bmob.im.bean.BmobChatUser;
import cn.bmob.im.db.BmobDB;
import cn.bmob.im.task.BRequest;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobStore;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;

public class BmobUserManager {

	private static BmobUserManager instance;
	private Context context;

	private BmobUserManager(Context context) {
		this.context = context;
	}

	public static synchronized BmobUserManager getInstance(Context context) {
		if (instance == null) {
			instance = new BmobUserManager(context);
		}
		instance.context = context;
		return instance;
	}

	public <T> T getCurrentUser(Class<T> clazz) {
		return BmobUser.getCurrentUser(context, clazz);
	}

	public String getCurrentUserObjectId() {
		return BmobStore.currentUserId();
	}

	public String getCurrentUserName() {
		BmobUser user = getCurrentUser(BmobUser.class);
		return user == null ? null : user.getUsername();
	}

	public <T> void queryUser(String username, FindListener<T> findListener) {
		BmobQuery<T> query = new BmobQuery<T>();
		query.addWhereEqualTo("username", username);
		query.findObjects(context, findListener);
	}

	public <T> void queryUserById(String objectId, FindListener<T> findListener) {
		BmobQuery<T> query = new BmobQuery<T>();
		query.addWhereEqualTo("objectId", objectId);
		query.findObjects(context, findListener);
	}

	/**
	 * One page (BRequest.QUERY_LIMIT_COUNT, page counted from 0) of the other users whose geo point column
	 * is within kilometers of (longitude, latitude), nearest first, with equalProperty equal to equalObj
	 * unless equalObj is null; contacts are left out unless isShowFriends. isPull only says how the
	 * screen asked.
	 */
	public <T> void queryKiloMetersListByPage(boolean isPull, int page, String property, double longitude,
			double latitude, boolean isShowFriends, double kilometers, String equalProperty, Object equalObj,
			final FindListener<T> findListener) {
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) BmobStore.typeOf(findListener, FindListener.class);
		final List<T> found = cls == null ? null : BmobStore.near(cls, property, longitude, latitude, kilometers,
				equalProperty, equalObj, isShowFriends, page * BRequest.QUERY_LIMIT_COUNT, BRequest.QUERY_LIMIT_COUNT);
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (found == null) {
					findListener.onError(9015, "the result class cannot be told from the listener.");
				} else {
					findListener.onSuccess(found);
				}
			}
		});
	}

	/** The contacts of the current user. */
	public void queryCurrentContactList(final FindListener<BmobChatUser> findListener) {
		final boolean loggedIn = BmobStore.currentUserId() != null;
		final List<BmobChatUser> contacts = BmobDB.create(context).getContactList();
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (loggedIn) {
					findListener.onSuccess(contacts);
				} else {
					findListener.onError(9024, "no user is logged in.");
				}
			}
		});
	}
}
