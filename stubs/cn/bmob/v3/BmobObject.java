// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// A stored object: its fields are the row's columns; the server sets objectId and createdAt/updatedAt.
package cn.bmob.v3;

import android.content.Context;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject implements Serializable {

	private static final long serialVersionUID = 1L;

	String objectId;
	String createdAt;
	String updatedAt;
	/** Increments waiting for the next update; the server applies them, the local fields stay as they are. */
	transient Map<String, Number> increments = new LinkedHashMap<String, Number>();

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getCreatedAt() {
		return createdAt;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getUpdatedAt() {
		return updatedAt;
	}

	public void increment(String key, Number value) {
		if (increments == null) {
			increments = new LinkedHashMap<String, Number>();
		}
		increments.put(key, value);
	}

	public void save(Context context, final SaveListener listener) {
		BmobStore.create(this);
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess();
			}
		});
	}

	public void update(Context context, UpdateListener listener) {
		update(context, objectId, listener);
	}

	/** Writes only the non-null fields of this object into the row with that objectId. */
	public void update(Context context, String objectId, final UpdateListener listener) {
		if (increments == null) {
			increments = new LinkedHashMap<String, Number>();
		}
		final boolean done = objectId != null && BmobStore.update(this, objectId);
		final String id = objectId;
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (done) {
					listener.onSuccess();
				} else {
					listener.onFailure(101, "object not found for " + id);
				}
			}
		});
	}
}
