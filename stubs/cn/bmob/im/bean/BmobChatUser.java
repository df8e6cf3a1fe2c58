// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// The chat view of a user: the same "_User" row as the app's own user class, with avatar and nick.
package cn.bmob.im.bean;

import cn.bmob.v3.BmobUser;

public class BmobChatUser extends BmobUser {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private String nick;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
