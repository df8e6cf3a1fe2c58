// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// Sends chat messages: the store keeps them, unread for the receiver.
package cn.bmob.im;

import android.content.Context;

import cn.bmob.im.bean.BmobChatUser;
import cn.bmob.im.bean.BmobMsg;
import cn.bmob.v3.BmobStore;

public class BmobChatManager {

	private static BmobChatManager instance;

	private BmobChatManager() {
	}

	public static synchronized BmobChatManager getInstance(Context context) {
		if (instance == null) {
			instance = new BmobChatManager();
		}
		return instance;
	}

	public void sendTextMessage(BmobChatUser targetUser, BmobMsg msg) {
		BmobStore.addMessage(msg, targetUser.getObjectId());
	}
}
