// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// The chat data of one user (the current user when created): messages, unread counts, recents, contacts, invites.
package cn.bmob.im.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.im.bean.BmobChatUser;
import cn.bmob.im.bean.BmobMsg;
import cn.bmob.im.bean.BmobRecent;
import cn.bmob.v3.BmobStore;

public class BmobDB {

	private final String userId;

	private BmobDB(String userId) {
		this.userId = userId;
	}

	public static BmobDB create(Context context) {
		return new BmobDB(BmobStore.currentUserId());
	}

	public boolean hasUnReadMsg() {
		return BmobStore.unread(userId, null) > 0;
	}

	public boolean hasNewInvite() {
		return userId != null && BmobStore.hasInvite(userId);
	}

	/** One per conversation partner, the newest conversation first. */
	public List<BmobRecent> queryRecents() {
		List<BmobRecent> out = new ArrayList<BmobRecent>();
		for (String other : BmobStore.partners(userId)) {
			List<BmobMsg> msgs = queryMessages(other);
			BmobMsg last = msgs.get(msgs.size() - 1);
			BmobChatUser user = BmobStore.user(BmobChatUser.class, other);
			Map<String, Object> v = new HashMap<String, Object>();
			v.put("targetid", other);
			if (user != null) {
				v.put("userName", user.getUsername());
				v.put("nick", user.getNick());
				v.put("avatar", user.getAvatar());
			}
			v.put("message", last.getContent());
			v.put("time", last.getMsgTime());
			out.add(BmobStore.build(BmobRecent.class, v));
		}
		return out;
	}

	/** Messages from targetId to this user not yet read. */
	public int getUnreadCount(String targetId) {
		return targetId == null ? 0 : BmobStore.unread(userId, targetId);
	}

	/** Both directions, oldest first. */
	public List<BmobMsg> queryMessages(String targetId) {
		return BmobStore.messages(BmobMsg.class, userId, targetId);
	}

	/** Marks the messages from targetId to this user read. */
	public void resetUnread(String targetId) {
		if (targetId != null) {
			BmobStore.markRead(userId, targetId);
		}
	}

	/** The contacts of this user. */
	public List<BmobChatUser> getContactList() {
		List<BmobChatUser> out = new ArrayList<BmobChatUser>();
		for (String id : BmobStore.contacts(userId)) {
			BmobChatUser u = BmobStore.user(BmobChatUser.class, id);
			if (u != null) {
				out.add(u);
			}
		}
		return out;
	}
}
