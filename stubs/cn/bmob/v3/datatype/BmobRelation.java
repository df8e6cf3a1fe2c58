// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// A many-to-many column: saving or updating an object adds these objects' ids to the row's relation set.
package cn.bmob.v3.datatype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobObject;

public class BmobRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<BmobObject> objects = new ArrayList<BmobObject>();

	public void add(BmobObject value) {
		objects.add(value);
	}
}
