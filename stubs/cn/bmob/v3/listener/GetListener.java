// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// Answer of getObject: the object, or a failure.
package cn.bmob.v3.listener;

public abstract class GetListener<T> {

	public abstract void onSuccess(T object);

	public abstract void onFailure(int code, String msg);
}
