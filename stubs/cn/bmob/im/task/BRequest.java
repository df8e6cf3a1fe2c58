// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// Request settings of the IM library.
package cn.bmob.im.task;

public class BRequest {

	/** Page size of the nearby-users query. */
	public static int QUERY_LIMIT_COUNT = 10;
}
