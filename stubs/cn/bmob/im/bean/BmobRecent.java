// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// One conversation partner in the recent list: who, and the last message.
package cn.bmob.im.bean;

public class BmobRecent {

	private String targetid;
	private String userName;
	private String nick;
	private String avatar;
	private String message;
	private long time;

	public String getTargetid() {
		return targetid;
	}

	public String getUserName() {
		return userName;
	}

	public String getNick() {
		return nick;
	}

	public String getAvatar() {
		return avatar;
	}

	/** The last text of the conversation. */
	public String getMessage() {
		return message;
	}

	/** Millis of the last message. */
	public long getTime() {
		return time;
	}
}
