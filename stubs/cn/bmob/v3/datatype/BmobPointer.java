// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// A reference to a stored object (its table and objectId), for equality and relation conditions.
package cn.bmob.v3.datatype;

import java.io.Serializable;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobUser;

public class BmobPointer implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String className;
	private final String objectId;

	public BmobPointer(BmobObject object) {
		this.className = object instanceof BmobUser ? "_User" : object.getClass().getSimpleName();
		this.objectId = object.getObjectId();
	}
}
