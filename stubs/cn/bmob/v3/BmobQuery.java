// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// A query on one table: conditions (all must hold), and(), order, skip/limit, include, addQueryKeys;
// findObjects, getObject and count are answered by the in-process store.
package cn.bmob.v3;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;

/**
 * Collects conditions, order and paging in memory, whereas the real SDK sends the query to the
 * hosted Bmob service. findObjects, getObject and count match those conditions here against
 * BmobStore rows while holding the BmobStore class lock. The rows are taken at call time on the
 * calling thread, and only the listener call is put off through BmobStore.post.
 */
public class BmobQuery<T> {

	private static final int EQ = 0, NE = 1, IN = 2, EXISTS = 3, LT = 4, RELATED = 5;

	private static final class Cond {
		final int op;
		final String key;
		final Object value;

		Cond(int op, String key, Object value) {
			this.op = op;
			this.key = key;
			this.value = value;
		}
	}

	private final List<Cond> where = new ArrayList<Cond>();
	private final List<BmobQuery<T>> ands = new ArrayList<BmobQuery<T>>();
	private final Set<String> include = new HashSet<String>();
	private Set<String> keys;
	private String order;
	private int limit = -1;
	private int skip;

	public BmobQuery<T> addWhereEqualTo(String key, Object value) {
		where.add(new Cond(EQ, key, value));
		return this;
	}

	public BmobQuery<T> addWhereNotEqualTo(String key, Object value) {
		where.add(new Cond(NE, key, value));
		return this;
	}

	public BmobQuery<T> addWhereContainedIn(String key, Collection<?> values) {
		where.add(new Cond(IN, key, new ArrayList<Object>(values)));
		return this;
	}

	public BmobQuery<T> addWhereExists(String key) {
		where.add(new Cond(EXISTS, key, null));
		return this;
	}

	public BmobQuery<T> addWhereLessThan(String key, Object value) {
		where.add(new Cond(LT, key, value));
		return this;
	}

	/** Rows whose objectId is in the relation column key of the row the pointer names. */
	public BmobQuery<T> addWhereRelatedTo(String key, BmobPointer pointer) {
		where.add(new Cond(RELATED, key, pointer));
		return this;
	}

	public BmobQuery<T> and(List<BmobQuery<T>> queries) {
		ands.addAll(queries);
		return this;
	}

	/** Comma-separated keys, '-' in front for descending. */
	public BmobQuery<T> order(String order) {
		this.order = order;
		return this;
	}

	public BmobQuery<T> setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	public BmobQuery<T> setSkip(int skip) {
		this.skip = skip;
		return this;
	}

	/** Comma-separated pointer columns to answer filled in. */
	public BmobQuery<T> include(String keys) {
		for (String k : keys.split(",")) {
			include.add(k.trim());
		}
		return this;
	}

	/** Comma-separated columns to answer (objectId, createdAt and updatedAt always come). */
	public BmobQuery<T> addQueryKeys(String keys) {
		this.keys = new HashSet<String>();
		for (String k : keys.split(",")) {
			this.keys.add(k.trim());
		}
		return this;
	}

	public void findObjects(Context context, final FindListener<T> listener) {
		@SuppressWarnings("unchecked")
		final Class<T> cls = (Class<T>) BmobStore.typeOf(listener, FindListener.class);
		final List<T> found = new ArrayList<T>();
		if (cls != null) {
			synchronized (BmobStore.class) {
				for (BmobStore.Row r : select(cls)) {
					found.add(BmobStore.build(cls, r.cols, include, keys));
				}
			}
		}
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (cls == null) {
					listener.onError(9015, "the result class cannot be told from the listener.");
				} else {
					listener.onSuccess(found);
				}
			}
		});
	}

	public void getObject(Context context, final String objectId, final GetListener<T> listener) {
		@SuppressWarnings("unchecked")
		final Class<T> cls = (Class<T>) BmobStore.typeOf(listener, GetListener.class);
		T obj = null;
		if (cls != null) {
			synchronized (BmobStore.class) {
				BmobStore.Row r = BmobStore.row(BmobStore.tableOf(cls), objectId);
				if (r != null) {
					obj = BmobStore.build(cls, r.cols, include, keys);
				}
			}
		}
		final T result = obj;
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					listener.onSuccess(result);
				} else if (cls == null) {
					listener.onFailure(9015, "the result class cannot be told from the listener.");
				} else {
					listener.onFailure(101, "object not found for " + objectId + ".");
				}
			}
		});
	}

	/** The number of matching rows (skip and limit do not apply). */
	public void count(Context context, Class<T> clazz, final CountListener listener) {
		int n = 0;
		synchronized (BmobStore.class) {
			for (BmobStore.Row r : BmobStore.rows(BmobStore.tableOf(clazz))) {
				if (matches(r)) {
					n++;
				}
			}
		}
		final int count = n;
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(count);
			}
		});
	}

	private List<BmobStore.Row> select(Class<?> cls) {
		List<BmobStore.Row> rows = new ArrayList<BmobStore.Row>();
		for (BmobStore.Row r : BmobStore.rows(BmobStore.tableOf(cls))) {
			if (matches(r)) {
				rows.add(r);
			}
		}
		if (order != null) {
			Comparator<BmobStore.Row> cmp = null;
			for (String k : order.split(",")) {
				k = k.trim();
				if (k.length() == 0) {
					continue;
				}
				final boolean desc = k.startsWith("-");
				final String key = desc ? k.substring(1) : k;
				Comparator<BmobStore.Row> c = new Comparator<BmobStore.Row>() {
					@Override
					public int compare(BmobStore.Row a, BmobStore.Row b) {
						int v = compareOn(key, a, b);
						return desc ? -v : v;
					}
				};
				cmp = cmp == null ? c : cmp.thenComparing(c);
			}
			if (cmp != null) {
				rows.sort(cmp);
			}
		}
		int from = Math.min(Math.max(skip, 0), rows.size());
		int to = limit < 0 ? rows.size() : Math.min(rows.size(), from + limit);
		return new ArrayList<BmobStore.Row>(rows.subList(from, to));
	}

	private static int compareOn(String key, BmobStore.Row a, BmobStore.Row b) {
		if (key.equals("createdAt")) {
			int c = Long.compare(a.createdMs, b.createdMs);
			return c != 0 ? c : Long.compare(a.createdStamp, b.createdStamp);
		}
		if (key.equals("updatedAt")) {
			int c = Long.compare(a.updatedMs, b.updatedMs);
			return c != 0 ? c : Long.compare(a.updatedStamp, b.updatedStamp);
		}
		return BmobStore.compare(a.cols.get(key), b.cols.get(key));
	}

	private boolean matches(BmobStore.Row r) {
		for (Cond c : where) {
			if (!test(c, r)) {
				return false;
			}
		}
		for (BmobQuery<T> q : ands) {
			if (!q.matches(r)) {
				return false;
			}
		}
		return true;
	}

	private static boolean test(Cond c, BmobStore.Row r) {
		Object v = r.cols.get(c.key);
		switch (c.op) {
		case EQ:
			return BmobStore.same(v, c.value);
		case NE:
			return !BmobStore.same(v, c.value);
		case IN:
			for (Object o : (List<?>) c.value) {
				if (BmobStore.same(v, o)) {
					return true;
				}
			}
			return false;
		case EXISTS:
			return v != null;
		case LT:
			if (c.key.equals("createdAt") || c.key.equals("updatedAt")) {
				return before(r, c.key.equals("createdAt"), c.value);
			}
			return v != null && c.value != null && BmobStore.compare(v, c.value) < 0;
		case RELATED:
			String table = (String) BmobStore.read(c.value, "className");
			BmobStore.Row owner = BmobStore.row(table, (String) BmobStore.read(c.value, "objectId"));
			Object set = owner == null ? null : owner.cols.get(c.key);
			return set instanceof Set && ((Set<?>) set).contains(r.cols.get("objectId"));
		default:
			return false;
		}
	}

	/** Whether the row was created (updated) before the given time; a BmobDate made in the same millisecond
	 * counts as later than the rows written before it was made. */
	private static boolean before(BmobStore.Row r, boolean created, Object value) {
		long ms = created ? r.createdMs : r.updatedMs;
		long stamp = created ? r.createdStamp : r.updatedStamp;
		Long limit = BmobStore.millis(value);
		if (limit == null) {
			return false;
		}
		if (ms != limit) {
			return ms < limit;
		}
		Object made = value instanceof BmobDate ? BmobStore.read(value, "made") : null;
		return made instanceof Long && stamp < (Long) made;
	}
}
