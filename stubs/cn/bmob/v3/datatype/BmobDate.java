// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// A point in time for date conditions such as addWhereLessThan("createdAt", date).
package cn.bmob.v3.datatype;

import java.io.Serializable;
import java.util.Date;

public class BmobDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long time;
	/** When this object was made, so rows written in the same millisecond but before it count as earlier. */
	private final long made = System.nanoTime();

	public BmobDate(Date date) {
		this.time = date.getTime();
	}
}
