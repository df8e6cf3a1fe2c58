// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// A text chat message; kept by the store per conversation, unread until the receiver opens it.
package cn.bmob.im.bean;

import android.content.Context;

import java.io.Serializable;

import cn.bmob.v3.BmobUser;

public class BmobMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String conversationId;
	private String content;
	private String belongId;
	private String belongUsername;
	private String belongNick;
	private String belongAvatar;
	private long msgTime;
	private boolean readed;

	/** A text message from the current user to targetId, stamped now. */
	public static BmobMsg createTextSendMsg(Context context, String targetId, String content) {
		BmobMsg msg = new BmobMsg();
		BmobChatUser me = BmobUser.getCurrentUser(context, BmobChatUser.class);
		if (me != null) {
			msg.belongId = me.getObjectId();
			msg.belongUsername = me.getUsername();
			msg.belongNick = me.getNick();
			msg.belongAvatar = me.getAvatar();
		}
		msg.content = content;
		msg.msgTime = System.currentTimeMillis();
		String a = String.valueOf(msg.belongId), b = String.valueOf(targetId);
		msg.conversationId = a.compareTo(b) <= 0 ? a + "&" + b : b + "&" + a;
		return msg;
	}

	/** The two user ids in order, joined by '&': the same for both directions. */
	public String getConversationId() {
		return conversationId;
	}

	public String getContent() {
		return content;
	}

	/** The sender's objectId. */
	public String getBelongId() {
		return belongId;
	}

	public String getBelongUsername() {
		return belongUsername;
	}

	public String getBelongNick() {
		return belongNick;
	}

	public String getBelongAvatar() {
		return belongAvatar;
	}

	/** Millis when it was written. */
	public long getMsgTime() {
		return msgTime;
	}

	public boolean isReaded() {
		return readed;
	}
}
