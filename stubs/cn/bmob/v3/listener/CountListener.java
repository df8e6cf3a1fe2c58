// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// Answer of count.
package cn.bmob.v3.listener;

public abstract class CountListener {

	public abstract void onSuccess(int count);

	public abstract void onFailure(int code, String msg);
}
