// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// The server side, for tests and tries: put data in, look at rows, read the SMS code a phone got.
// Static and synchronous (no listeners, no looper).
package cn.bmob.v3;

import java.util.Map;

public final class BmobServer {

	private BmobServer() {
	}

	/** Empties every table, the SMS codes, messages, contacts and invites, and logs out. */
	public static void reset() {
		BmobStore.reset();
	}

	/** Stores obj as a row, keeping its objectId if set (else makes one) and createdAt/updatedAt if set. */
	public static <T extends BmobObject> T put(T obj) {
		BmobStore.put(obj);
		return obj;
	}

	/** A copy of the stored columns (pointers as objectIds, relations as id sets), or null. */
	public static Map<String, Object> row(String table, String objectId) {
		return BmobStore.copyOf(table, objectId);
	}

	/** The last code sent to that phone, or null. */
	public static String smsCode(String phone) {
		return BmobStore.smsCode(phone);
	}

	/** Makes contactId a contact of userId. */
	public static void addContact(String userId, String contactId) {
		BmobStore.addContact(userId, contactId);
	}

	/** A friend invite from one user to another. */
	public static void addInvite(String fromUserId, String toUserId) {
		BmobStore.addInvite(fromUserId, toUserId);
	}
}
