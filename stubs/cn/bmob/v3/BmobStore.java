// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// The in-process "server": tables of rows held as column maps, users, SMS codes, stored files, chat messages,
// contacts and invites. Internal to the stand-in; the app calls the Bmob classes, tests call BmobServer.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.datatype.BmobGeoPoint;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.datatype.BmobRelation;

/**
 * Keeps every table, user, code, message, contact and invite in static fields guarded by the
 * BmobStore class lock, which BmobQuery also takes while it builds results. Unlike the hosted
 * service it stands in for, nothing outlives the process, and BmobServer.reset empties it at once.
 */
public final class BmobStore {

	static final String USER_TABLE = "_User";
	/** Columns the server sets itself. */
	static final Set<String> BASE = new HashSet<String>(Arrays.asList("objectId", "createdAt", "updatedAt"));

	/** A stored row: its columns, plus exact write times (millis and a strictly rising stamp) for ordering. */
	static final class Row {
		final Map<String, Object> cols = new LinkedHashMap<String, Object>();
		long createdMs, createdStamp, updatedMs, updatedStamp;
	}

	private static final Map<String, LinkedHashMap<String, Row>> tables = new HashMap<String, LinkedHashMap<String, Row>>();
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	private static final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	private static final Map<String, LinkedHashSet<String>> contacts = new HashMap<String, LinkedHashSet<String>>();
	private static final List<String[]> invites = new ArrayList<String[]>();
	private static final Random random = new Random();
	private static String currentUserId;
	private static long lastStamp;
	private static int smsSeq;

	private BmobStore() {
	}

	// ---- answers: later, on the main looper ----

	public static void post(Runnable r) {
		// Each answer goes through a new Handler on the main looper, so even a result that is
		// ready at once reaches the listener only after the calling code has returned.
		new Handler(Looper.getMainLooper()).post(r);
	}

	// ---- tables and rows ----

	static String tableOf(Class<?> c) {
		return BmobUser.class.isAssignableFrom(c) ? USER_TABLE : c.getSimpleName();
	}

	private static LinkedHashMap<String, Row> table(String name) {
		LinkedHashMap<String, Row> t = tables.get(name);
		if (t == null) {
			t = new LinkedHashMap<String, Row>();
			tables.put(name, t);
		}
		return t;
	}

	static synchronized List<Row> rows(String table) {
		return new ArrayList<Row>(table(table).values());
	}

	static synchronized Row row(String table, String id) {
		return id == null ? null : table(table).get(id);
	}

	static synchronized void reset() {
		tables.clear();
		smsCodes.clear();
		messages.clear();
		contacts.clear();
		invites.clear();
		currentUserId = null;
	}

	private static long stamp() {
		long n = System.nanoTime();
		if (n <= lastStamp) {
			n = lastStamp + 1;
		}
		lastStamp = n;
		return n;
	}

	static String format(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
	}

	private static Long parse(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
		} catch (ParseException e) {
			return null;
		}
	}

	private static String newId(String table) {
		String id;
		do {
			id = String.format(Locale.US, "%010x", random.nextLong() & 0xffffffffffL);
		} while (table(table).containsKey(id));
		return id;
	}

	private static void setCreated(Row row, long ms) {
		row.createdMs = ms;
		row.createdStamp = stamp();
		row.cols.put("createdAt", format(ms));
	}

	private static void setUpdated(Row row, long ms) {
		row.updatedMs = ms;
		row.updatedStamp = stamp();
		row.cols.put("updatedAt", format(ms));
	}

	private static void copyBase(Row row, BmobObject obj) {
		obj.objectId = (String) row.cols.get("objectId");
		obj.createdAt = (String) row.cols.get("createdAt");
		obj.updatedAt = (String) row.cols.get("updatedAt");
	}

	/** save(): a new row with a server-made objectId; the object gets its id and times. */
	static synchronized void create(BmobObject obj) {
		String table = tableOf(obj.getClass());
		Row row = new Row();
		String id = newId(table);
		row.cols.put("objectId", id);
		write(obj, row, BASE);
		long now = System.currentTimeMillis();
		setCreated(row, now);
		setUpdated(row, now);
		table(table).put(id, row);
		copyBase(row, obj);
	}

	/** BmobServer.put(): stores the object as it is, keeping a given objectId and times. */
	static synchronized void put(BmobObject obj) {
		String table = tableOf(obj.getClass());
		String id = obj.objectId != null ? obj.objectId : newId(table);
		Row row = new Row();
		row.cols.put("objectId", id);
		write(obj, row, BASE);
		long now = System.currentTimeMillis();
		Long c = obj.createdAt == null ? null : parse(obj.createdAt);
		Long u = obj.updatedAt == null ? null : parse(obj.updatedAt);
		setCreated(row, c != null ? c : now);
		setUpdated(row, u != null ? u : row.createdMs);
		table(table).put(id, row);
		copyBase(row, obj);
	}

	/** update(): writes the non-null fields, then applies the pending increments to the stored values. */
	static synchronized boolean update(BmobObject obj, String id) {
		Row row = row(tableOf(obj.getClass()), id);
		if (row == null) {
			return false;
		}
		Set<String> skip = new HashSet<String>(BASE);
		skip.addAll(obj.increments.keySet());
		write(obj, row, skip);
		for (Map.Entry<String, Number> e : obj.increments.entrySet()) {
			row.cols.put(e.getKey(), add(row.cols.get(e.getKey()), e.getValue()));
		}
		obj.increments.clear();
		setUpdated(row, System.currentTimeMillis());
		return true;
	}

	private static Number add(Object cur, Number n) {
		if (!(cur instanceof Number)) {
			return n;
		}
		Number c = (Number) cur;
		if (c instanceof Double || c instanceof Float || n instanceof Double || n instanceof Float) {
			return c.doubleValue() + n.doubleValue();
		}
		if (c instanceof Long || n instanceof Long) {
			return c.longValue() + n.longValue();
		}
		return c.intValue() + n.intValue();
	}

	static synchronized Map<String, Object> copyOf(String table, String id) {
		Row row = row(table, id);
		if (row == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : row.cols.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Set) {
				v = new LinkedHashSet<Object>((Set<?>) v);
			} else if (v instanceof List) {
				v = new ArrayList<Object>((List<?>) v);
			}
			m.put(e.getKey(), v);
		}
		return m;
	}

	// ---- object -> columns ----

	/** The non-static, non-transient fields of the class chain, subclass first. */
	private static List<Field> fields(Class<?> c) {
		List<Field> out = new ArrayList<Field>();
		Set<String> seen = new HashSet<String>();
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !seen.add(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				out.add(f);
			}
		}
		return out;
	}

	/** Writes the object's non-null fields: pointers as objectIds, relations into the row's id sets. */
	private static void write(Object obj, Row row, Set<String> skip) {
		for (Field f : fields(obj.getClass())) {
			String k = f.getName();
			Object v = get(f, obj);
			if (v == null || skip.contains(k)) {
				continue;
			}
			if (v instanceof BmobRelation) {
				Object cur = row.cols.get(k);
				@SuppressWarnings("unchecked")
				Set<String> set = cur instanceof Set ? (Set<String>) cur : new LinkedHashSet<String>();
				for (Object o : (List<?>) read(v, "objects")) {
					String id = ((BmobObject) o).getObjectId();
					if (id != null) {
						set.add(id);
					}
				}
				row.cols.put(k, set);
			} else {
				Object s = value(v);
				if (s != null) {
					row.cols.put(k, s);
				}
			}
		}
	}

	/** The stored form of a value: objects and pointers by objectId, geo points and lists copied. */
	static Object value(Object v) {
		if (v instanceof BmobObject) {
			return ((BmobObject) v).getObjectId();
		}
		if (v instanceof BmobPointer) {
			return read(v, "objectId");
		}
		if (v instanceof BmobGeoPoint) {
			BmobGeoPoint p = (BmobGeoPoint) v;
			return new BmobGeoPoint(p.getLongitude(), p.getLatitude());
		}
		if (v instanceof Collection) {
			List<Object> l = new ArrayList<Object>();
			for (Object o : (Collection<?>) v) {
				l.add(value(o));
			}
			return l;
		}
		return v;
	}

	// ---- columns -> object ----

	/** Builds an instance of cls from values by reflection; pointer keys named in include are filled. */
	public static <T> T build(Class<T> cls, Map<String, Object> values) {
		return build(cls, values, null, null);
	}

	static <T> T build(Class<T> cls, Map<String, Object> cols, Set<String> include, Set<String> keys) {
		T obj = newInstance(cls);
		boolean user = BmobUser.class.isAssignableFrom(cls);
		for (Field f : fields(cls)) {
			String k = f.getName();
			if (!cols.containsKey(k) || (user && k.equals("password"))
					|| (keys != null && !keys.contains(k) && !BASE.contains(k))) {
				continue;
			}
			Object v = convert(f.getType(), f.getGenericType(), cols.get(k), include != null && include.contains(k));
			if (v != null || !f.getType().isPrimitive()) {
				try {
					f.set(obj, v);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return obj;
	}

	private static Object convert(Class<?> type, Type generic, Object v, boolean include) {
		if (v == null || type == BmobRelation.class) {
			return null;
		}
		if (BmobObject.class.isAssignableFrom(type)) {
			if (!(v instanceof String)) {
				return null;
			}
			Row target = include ? row(tableOf(type), (String) v) : null;
			if (target != null) {
				return build(type, target.cols, null, null);
			}
			BmobObject o = (BmobObject) newInstance(type);
			o.objectId = (String) v;
			return o;
		}
		if (type == String.class) {
			return v instanceof String ? v : String.valueOf(v);
		}
		if (Number.class.isAssignableFrom(box(type))) {
			return number(box(type), v);
		}
		if (type == Boolean.class || type == boolean.class) {
			return v instanceof Boolean ? v : Boolean.valueOf(String.valueOf(v));
		}
		if (type == BmobGeoPoint.class && v instanceof BmobGeoPoint) {
			return value(v);
		}
		if (Collection.class.isAssignableFrom(type) && v instanceof Collection) {
			Collection<Object> out;
			if (type.isAssignableFrom(ArrayList.class)) {
				out = new ArrayList<Object>();
			} else if (type.isAssignableFrom(LinkedHashSet.class)) {
				out = new LinkedHashSet<Object>();
			} else {
				return null;
			}
			Type el = generic instanceof ParameterizedType ? ((ParameterizedType) generic).getActualTypeArguments()[0] : Object.class;
			for (Object o : (Collection<?>) v) {
				out.add(el instanceof Class ? convert((Class<?>) el, el, o, false) : o);
			}
			return out;
		}
		return type.isInstance(v) ? v : null;
	}

	private static Class<?> box(Class<?> t) {
		if (!t.isPrimitive()) {
			return t;
		}
		if (t == int.class) {
			return Integer.class;
		}
		if (t == long.class) {
			return Long.class;
		}
		if (t == double.class) {
			return Double.class;
		}
		if (t == float.class) {
			return Float.class;
		}
		if (t == short.class) {
			return Short.class;
		}
		if (t == byte.class) {
			return Byte.class;
		}
		return t;
	}

	private static Object number(Class<?> t, Object v) {
		Number n;
		if (v instanceof Number) {
			n = (Number) v;
		} else {
			try {
				n = Double.valueOf(String.valueOf(v).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		if (t == Integer.class) {
			return n.intValue();
		}
		if (t == Long.class) {
			return n.longValue();
		}
		if (t == Double.class) {
			return n.doubleValue();
		}
		if (t == Float.class) {
			return n.floatValue();
		}
		if (t == Short.class) {
			return n.shortValue();
		}
		if (t == Byte.class) {
			return n.byteValue();
		}
		return t.isInstance(n) ? n : null;
	}

	private static <T> T newInstance(Class<T> cls) {
		try {
			Constructor<T> c = cls.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + cls.getName(), e);
		}
	}

	private static Object get(Field f, Object obj) {
		try {
			return f.get(obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads a field by name anywhere in the object's class chain. */
	static Object read(Object obj, String name) {
		for (Field f : fields(obj.getClass())) {
			if (f.getName().equals(name)) {
				return get(f, obj);
			}
		}
		return null;
	}

	/** Sets a field by name anywhere in the object's class chain. */
	static void set(Object obj, String name, Object value) {
		for (Field f : fields(obj.getClass())) {
			if (f.getName().equals(name)) {
				try {
					f.set(obj, value);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				return;
			}
		}
	}

	/** The class a listener was made for, e.g. MyUser for new FindListener<MyUser>() {...}; null if unknown. */
	public static Class<?> typeOf(Object listener, Class<?> base) {
		Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
		Class<?> c = listener.getClass();
		for (; c != null && c != base; c = c.getSuperclass()) {
			Type sup = c.getGenericSuperclass();
			if (sup instanceof ParameterizedType) {
				ParameterizedType pt = (ParameterizedType) sup;
				TypeVariable<?>[] vars = ((Class<?>) pt.getRawType()).getTypeParameters();
				Type[] args = pt.getActualTypeArguments();
				for (int i = 0; i < vars.length; i++) {
					Type a = args[i];
					bound.put(vars[i], a instanceof TypeVariable && bound.containsKey(a) ? bound.get(a) : a);
				}
			}
		}
		Type t = c == null ? null : bound.get(base.getTypeParameters()[0]);
		if (t instanceof ParameterizedType) {
			t = ((ParameterizedType) t).getRawType();
		}
		return t instanceof Class ? (Class<?>) t : null;
	}

	// ---- comparing values ----

	/** Equality as the server sees it: objects and pointers by objectId, numbers by value. */
	static boolean same(Object stored, Object given) {
		Object g = value(given);
		if (stored instanceof Number && g instanceof Number) {
			return ((Number) stored).doubleValue() == ((Number) g).doubleValue();
		}
		return stored == null ? g == null : stored.equals(g);
	}

	/** Order of two values; null first, dates (BmobDate, date strings, millis) by time. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof BmobDate || b instanceof BmobDate) {
			Long ma = millis(a), mb = millis(b);
			if (ma != null && mb != null) {
				return Long.compare(ma, mb);
			}
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}

	static Long millis(Object v) {
		if (v instanceof BmobDate) {
			return (Long) read(v, "time");
		}
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		return v instanceof String ? parse((String) v) : null;
	}

	// ---- users ----

	static synchronized Row userBy(String column, String value) {
		for (Row r : table(USER_TABLE).values()) {
			if (value != null && value.equals(r.cols.get(column))) {
				return r;
			}
		}
		return null;
	}

	/** signUp(): 0 if stored (and now the current user), 109 if name or password is empty, 202 if the name is taken. */
	static synchronized int signUp(BmobUser user) {
		String name = user.getUsername();
		if (name == null || name.length() == 0 || user.getPassword() == null || user.getPassword().length() == 0) {
			return 109;
		}
		if (userBy("username", name) != null) {
			return 202;
		}
		create(user);
		currentUserId = user.getObjectId();
		return 0;
	}

	/** login(): true if the username and password match a user, who becomes the current user. */
	static synchronized boolean login(BmobUser user) {
		Row r = userBy("username", user.getUsername());
		if (r == null || user.getPassword() == null || !user.getPassword().equals(r.cols.get("password"))) {
			return false;
		}
		currentUserId = (String) r.cols.get("objectId");
		copyBase(r, user);
		return true;
	}

	static synchronized void logOut() {
		currentUserId = null;
	}

	public static synchronized String currentUserId() {
		return row(USER_TABLE, currentUserId) == null ? null : currentUserId;
	}

	/** The user row with that id as an instance of cls (never with its password), or null. */
	public static synchronized <T> T user(Class<T> cls, String id) {
		Row r = row(USER_TABLE, id);
		return r == null ? null : build(cls, r.cols, null, null);
	}

	// ---- SMS ----

	/** Makes a six-digit code for the phone and keeps it; the last one sent counts. */
	static synchronized String sendCode(String phone) {
		// The code only goes into this map and the caller's log, where a real request would send a
		// text message to the phone.
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	static synchronized int nextSmsId() {
		return ++smsSeq;
	}

	static synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** resetPasswordBySMSCode(): 0 if done, else the error code. */
	static synchronized int resetPassword(String code, String password) {
		String phone = null;
		for (Map.Entry<String, String> e : smsCodes.entrySet()) {
			if (e.getValue().equals(code)) {
				phone = e.getKey();
			}
		}
		if (phone == null) {
			return 207;
		}
		Row r = userBy("mobilePhoneNumber", phone);
		if (r == null) {
			return 101;
		}
		r.cols.put("password", password);
		setUpdated(r, System.currentTimeMillis());
		return 0;
	}

	// ---- files ----

	/** Copies the file into the app's files dir and answers its file:// URL. */
	public static String keepFile(Context context, File file) throws IOException {
		if (file == null || !file.isFile()) {
			throw new IOException("file not found: " + file);
		}
		File dir = new File(context.getFilesDir(), "bmob");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		String name;
		synchronized (BmobStore.class) {
			name = String.format(Locale.US, "%010x", random.nextLong() & 0xffffffffffL);
		}
		File dest = new File(dir, name + "_" + file.getName().replaceAll("[^A-Za-z0-9._-]", "_"));
		Files.copy(file.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return "file://" + dest.getAbsolutePath();
	}

	// ---- IM: users nearby, contacts, invites, messages ----

	/** Users (not the current one, nor its contacts unless withContacts) whose geo point key is within km. */
	public static synchronized <T> List<T> near(Class<T> cls, String key, double longitude, double latitude, double km,
			String eqKey, Object eqValue, boolean withContacts, int skip, int limit) {
		Set<String> excluded = new HashSet<String>();
		String me = currentUserId();
		if (me != null) {
			excluded.add(me);
			if (!withContacts) {
				excluded.addAll(contacts(me));
			}
		}
		final Map<Row, Double> dist = new HashMap<Row, Double>();
		List<Row> found = new ArrayList<Row>();
		for (Row r : table(tableOf(cls)).values()) {
			Object p = r.cols.get(key);
			if (excluded.contains(r.cols.get("objectId")) || !(p instanceof BmobGeoPoint)
					|| (eqValue != null && !same(r.cols.get(eqKey), eqValue))) {
				continue;
			}
			double d = haversine(latitude, longitude, ((BmobGeoPoint) p).getLatitude(), ((BmobGeoPoint) p).getLongitude());
			if (d <= km) {
				dist.put(r, d);
				found.add(r);
			}
		}
		found.sort((a, b) -> Double.compare(dist.get(a), dist.get(b)));
		List<T> out = new ArrayList<T>();
		for (int i = Math.max(skip, 0); i < found.size() && out.size() < limit; i++) {
			out.add(build(cls, found.get(i).cols, null, null));
		}
		return out;
	}

	static double haversine(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static synchronized void addContact(String userId, String contactId) {
		LinkedHashSet<String> s = contacts.get(userId);
		if (s == null) {
			s = new LinkedHashSet<String>();
			contacts.put(userId, s);
		}
		s.add(contactId);
	}

	public static synchronized List<String> contacts(String userId) {
		LinkedHashSet<String> s = contacts.get(userId);
		return s == null ? new ArrayList<String>() : new ArrayList<String>(s);
	}

	static synchronized void addInvite(String fromUserId, String toUserId) {
		invites.add(new String[] { fromUserId, toUserId });
	}

	public static synchronized boolean hasInvite(String userId) {
		for (String[] i : invites) {
			if (i[1].equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** Keeps a message (its fields as columns) from its belongId to toId, unread. */
	public static synchronized void addMessage(Object msg, String toId) {
		Row r = new Row();
		write(msg, r, new HashSet<String>());
		if (r.cols.get("belongId") == null || toId == null) {
			return;
		}
		r.cols.put("toId", toId);
		r.cols.put("readed", Boolean.FALSE);
		// Messages stay in this list, so unlike the hosted IM service they reach another user only
		// inside the same process.
		messages.add(r.cols);
	}

	private static boolean between(Map<String, Object> m, String a, String b) {
		return a != null && b != null && ((a.equals(m.get("belongId")) && b.equals(m.get("toId")))
				|| (b.equals(m.get("belongId")) && a.equals(m.get("toId"))));
	}

	/** The messages between the two users, oldest first. */
	public static synchronized <M> List<M> messages(Class<M> cls, String me, String other) {
		List<M> out = new ArrayList<M>();
		for (Map<String, Object> m : messages) {
			if (between(m, me, other)) {
				out.add(build(cls, m));
			}
		}
		return out;
	}

	private static boolean unreadFrom(Map<String, Object> m, String me, String from) {
		return me != null && me.equals(m.get("toId")) && (from == null || from.equals(m.get("belongId")))
				&& !Boolean.TRUE.equals(m.get("readed"));
	}

	/** Messages to me not yet read, from one user or (from == null) from anyone. */
	public static synchronized int unread(String me, String from) {
		int n = 0;
		for (Map<String, Object> m : messages) {
			if (unreadFrom(m, me, from)) {
				n++;
			}
		}
		return n;
	}

	public static synchronized void markRead(String me, String from) {
		for (Map<String, Object> m : messages) {
			if (unreadFrom(m, me, from)) {
				m.put("readed", Boolean.TRUE);
			}
		}
	}

	/** The users I have exchanged messages with, the most recent conversation first. */
	public static synchronized List<String> partners(String me) {
		LinkedHashSet<String> out = new LinkedHashSet<String>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Map<String, Object> m = messages.get(i);
			if (me != null && me.equals(m.get("belongId"))) {
				out.add((String) m.get("toId"));
			} else if (me != null && me.equals(m.get("toId"))) {
				out.add((String) m.get("belongId"));
			}
		}
		return new ArrayList<String>(out);
	}
}
