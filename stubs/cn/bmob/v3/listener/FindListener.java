// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// Answer of a query: the matching objects, or an error.
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {

	public abstract void onSuccess(List<T> list);

	public abstract void onError(int code, String msg);
}
