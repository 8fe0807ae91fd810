/*
 * Maps entity objects onto SQLite tables through reflection. entity() reads a class once into an
 * Entity description, and table() makes or widens that class's table the first time this instance
 * meets it; every public call goes through table() before it builds SQL. Writes run from store()
 * through values() and toSql() into insert() or update(). Reads run from query() through fieldOf()
 * and set() back into fields. Deep writes and reads recurse over ManyToOne and OneToMany fields
 * down to MAX_DEPTH, and all callers of one database name share one synchronized instance through
 * daoMap.
 */
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.ManyToOne;
import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * Entities kept in SQLite. An entity class is a table (its {@link Table} name, else the class
 * name), its fields of plain types (strings, numbers, booleans, dates) are columns named as the
 * fields, {@link Transient}, static and other fields are not stored. The key is the {@link Id}
 * field, else the field named id or _id; an int or long key left 0 is given by the database on
 * the first save and set on the entity. Tables and columns are made as entities need them.
 * <p>
 * save and saveDeep store an entity whose key is already in the table over that row. The deep
 * forms also store the {@link ManyToOne} entity and the {@link OneToMany} list (which takes the
 * place of the list stored before), and the findDeep forms read them back. Values go in as
 * bound parameters; a where, orderBy or limit string given by a caller is used as it is.
 */
public class FinalDb {

	/**
	 * Bounds deep saves and reads. A public call starts at depth 0 and each related entity adds
	 * one, so an entity reached at depth 6 is still stored or read, but its own relations are not
	 * followed. This is also what ends cycles such as an order pointing to a user whose list holds
	 * that order.
	 */
	private static final int MAX_DEPTH = 6;
	/**
	 * One FinalDb per database file name, guarded by the synchronized create(), so callers of the
	 * same file share one connection, one set of caches and one lock.
	 */
	private static final HashMap<String, FinalDb> daoMap = new HashMap<String, FinalDb>();

	/** Which database: the app's context and the file name (version: a change drops the tables). */
	public static class DaoConfig {
		/**
		 * FinalDb keeps only the application context taken from this, and create() compares it to
		 * decide whether the cached instance still fits.
		 */
		private Context mContext;
		private String mDbName = "afinal.db";
		/**
		 * Handed to SQLiteOpenHelper. Any change, up or down, makes DbHelper drop every table, so
		 * stored rows are lost and the tables are remade lazily on their next use.
		 */
		private int dbVersion = 1;

		public DaoConfig() {
		}

		public Context getContext() {
			return mContext;
		}

		public void setContext(Context context) {
			this.mContext = context;
		}

		public String getDbName() {
			return mDbName;
		}

		public void setDbName(String dbName) {
			this.mDbName = dbName;
		}

		public int getDbVersion() {
			return dbVersion;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}

	/**
	 * onCreate has nothing to do because table() makes tables on demand. Both version directions
	 * go through dropTables().
	 */
	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			dropTables(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			dropTables(db);
		}
	}

	/** How one entity class is stored. */
	private static class Entity {
		String table;
		Field idField;
		String idColumn;
		/**
		 * True for int, Integer, long and Long keys, and for classes with no key field at all.
		 * Such keys become INTEGER PRIMARY KEY AUTOINCREMENT columns, and a value of 0 counts as
		 * "not saved yet".
		 */
		boolean autoId;
		/**
		 * Plain columns, with the key field left out. They run in declaration order from the class
		 * up through its superclasses, and that order fixes both the CREATE TABLE column order and
		 * the insert order.
		 */
		final List<Field> columns = new ArrayList<Field>();
		/**
		 * Each of these is stored as one column, named by its ManyToOne annotation, that holds the
		 * related entity's key.
		 */
		final List<Field> manyToOne = new ArrayList<Field>();
		/**
		 * List fields. Their elements live in their own table and carry this entity's key in the
		 * column named by the OneToMany annotation.
		 */
		final List<Field> oneToMany = new ArrayList<Field>();
	}

	private final Context appContext;
	private final SQLiteDatabase db;
	/**
	 * Reflection results per class, filled by entity() and never cleared.
	 */
	private final HashMap<Class<?>, Entity> entities = new HashMap<Class<?>, Entity>();
	/**
	 * Classes whose tables have been made or widened on this connection. dropDb() clears it so
	 * that the next use of each class makes its table again.
	 */
	private final HashSet<Class<?>> checked = new HashSet<Class<?>>();

	private FinalDb(DaoConfig config) {
		// The application context, not the caller's activity, is kept; create() compares against
		// it.
		appContext = config.getContext().getApplicationContext();
		// Opening the writable database here runs any version-change drop before this instance
		// makes a single table.
		db = new DbHelper(appContext, config.getDbName(), config.getDbVersion()).getWritableDatabase();
	}

	public static synchronized FinalDb create(DaoConfig daoConfig) {
		FinalDb dao = daoMap.get(daoConfig.getDbName());
		// A different application context makes a fresh instance, which replaces the old one in
		// the map for this name.
		if (dao == null || dao.appContext != daoConfig.getContext().getApplicationContext()) {
			dao = new FinalDb(daoConfig);
			daoMap.put(daoConfig.getDbName(), dao);
		}
		return dao;
	}

	/**
	 * Shallow: only this entity's columns are written. A ManyToOne column is written only when the
	 * related object already has a key; one without a key leaves the column out.
	 */
	public synchronized void save(Object entity) {
		store(entity, null, null, false, 0);
	}

	/**
	 * Stores ManyToOne entities first and OneToMany lists after the entity. It opens no
	 * transaction of its own, so a failure midway keeps what was already written.
	 */
	public synchronized void saveDeep(Object entity) {
		store(entity, null, null, true, 0);
	}

	/** Stores entity, or each entity of a list, deep. */
	public synchronized void saveDeep(Object entities, Class<?> clazz) {
		// One transaction for the whole batch. If any store throws, endTransaction runs without
		// setTransactionSuccessful and rolls back every row written so far.
		db.beginTransaction();
		try {
			if (entities instanceof Collection) {
				for (Object entity : (Collection<?>) entities) {
					if (entity != null) {
						store(entity, null, null, true, 0);
					}
				}
			} else if (entities != null) {
				store(entities, null, null, true, 0);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Writes entity's columns over its row (found by its key). */
	public synchronized void update(Object entity) {
		// table() runs first so the table and its columns exist before the UPDATE is built.
		Entity e = table(entity.getClass());
		Object id = keyOf(e, entity);
		// An auto-numbered key still at 0 counts as missing and also ends here.
		if (id == null) {
			throw new IllegalArgumentException("update of " + entity.getClass().getName() + " without its key");
		}
		// Shallow values. No related entity is stored, and a ManyToOne field that is null, or
		// whose object has no key, leaves that column unchanged in the row.
		LinkedHashMap<String, Object> values = values(e, entity, false, 0);
		// When no row has this key, the UPDATE changes nothing and nothing is inserted.
		update(e, values, id);
	}

	public synchronized void delete(Object entity) {
		Entity e = table(entity.getClass());
		Object id = keyOf(e, entity);
		// An entity without a key deletes nothing. Rows in OneToMany child tables are never
		// touched here.
		if (id != null) {
			execute("DELETE FROM " + q(e.table) + " WHERE " + q(e.idColumn) + " = ?", new Object[] { id });
		}
	}

	public synchronized void deleteAll(Class<?> clazz) {
		Entity e = table(clazz);
		execute("DELETE FROM " + q(e.table), new Object[0]);
	}

	public synchronized void deleteByWhere(Class<?> clazz, String where) {
		Entity e = table(clazz);
		// where goes into the SQL as given, with no bound arguments. A blank where deletes every
		// row.
		execute("DELETE FROM " + q(e.table) + (isEmpty(where) ? "" : " WHERE " + where), new Object[0]);
	}

	/** Drops every table of the database. */
	public synchronized void dropDb() {
		dropTables(db);
		// With the checked set cleared, the next call for any class creates its table again.
		checked.clear();
	}

	public synchronized <T> T findById(Object id, Class<T> clazz) {
		// The key is bound as its string form. Against an INTEGER key column SQLite converts that
		// text back to a number, so id 5 matches the row of key 5. Returns null when no row
		// matches.
		return first(query(clazz, q(table(clazz).idColumn) + " = ?", new String[] { String.valueOf(id) }, null, null,
				false, false, 0));
	}

	public synchronized <T> T findDeepById(Class<T> clazz, Object id) {
		return first(query(clazz, q(table(clazz).idColumn) + " = ?", new String[] { String.valueOf(id) }, null, null,
				false, true, 0));
	}

	public synchronized <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null, null, null, false, false, 0);
	}

	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return query(clazz, where, null, null, null, false, false, 0);
	}

	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		return query(clazz, where, null, orderBy, null, false, false, 0);
	}

	public synchronized <T> List<T> findDeep(Class<T> clazz) {
		return query(clazz, null, null, null, null, false, true, 0);
	}

	public synchronized <T> List<T> findDeep(Class<T> clazz, String orderBy) {
		return query(clazz, null, null, orderBy, null, false, true, 0);
	}

	public synchronized <T> List<T> findDeep(Class<T> clazz, String orderBy, String limit) {
		return query(clazz, null, null, orderBy, limit, false, true, 0);
	}

	public synchronized <T> List<T> findDeep(Class<T> clazz, String orderBy, String where, String[] whereArgs) {
		return query(clazz, where, whereArgs, orderBy, null, false, true, 0);
	}

	public synchronized <T> List<T> findDeep(Class<T> clazz, String orderBy, String limit, String where,
			String[] whereArgs) {
		return query(clazz, where, whereArgs, orderBy, limit, false, true, 0);
	}

	/** As the five-argument form; distinct drops repeated rows. */
	public synchronized <T> List<T> findDeep(Class<T> clazz, String orderBy, String limit, String where,
			String[] whereArgs, boolean distinct) {
		return query(clazz, where, whereArgs, orderBy, limit, distinct, true, 0);
	}

	// ---- storing

	/** Stores entity (inserts, or writes over the row of its key) and returns its key. */
	private Object store(Object entity, String parentColumn, Object parentId, boolean deep, int depth) {
		// Building the table first also makes the tables of related classes, so the nested stores
		// below find them.
		Entity e = table(entity.getClass());
		LinkedHashMap<String, Object> values = values(e, entity, deep, depth);
		// A child stored from its parent's list gets the parent key in the link column here, which
		// overrides a field of the same name.
		if (parentColumn != null) {
			values.put(parentColumn, parentId);
		}
		Object id = keyOf(e, entity);
		boolean keyed = id != null;
		// A key that is set but not yet in the table, such as a caller-chosen String or number, is
		// inserted with that key rather than updated.
		if (keyed && exists(e, id)) {
			update(e, values, id);
		} else {
			if (id != null) {
				values.put(e.idColumn, id);
			}
			long rowId = insert(e, values);
			// Only a missing key takes the database rowid. With an INTEGER PRIMARY KEY the rowid
			// is the key itself; for example, the first save of an entity with id 0 into an empty
			// table sets its id field to 1. A class with no key field still gets the rowid as its
			// returned key, which its children use.
			if (id == null) {
				id = rowId;
				if (e.idField != null && e.autoId) {
					setKey(e.idField, entity, rowId);
				}
			}
		}
		// Lists come after the parent row so the parent's key is known. At MAX_DEPTH they are not
		// stored.
		if (deep && depth < MAX_DEPTH) {
			for (Field field : e.oneToMany) {
				Entity child = table(elementClass(field));
				String column = field.getAnnotation(OneToMany.class).column();
				// the list stored before under this key is replaced: rows with a key of their own
				// are let go, rows keyed by the database go
				if (keyed) {
					// This runs whenever the entity came in with a key, even one inserted just
					// now; a row that is new has no children yet, so nothing is removed then.
					if (child.autoId) {
						execute("DELETE FROM " + q(child.table) + " WHERE " + q(column) + " = ?", new Object[] { id });
					} else {
						execute("UPDATE " + q(child.table) + " SET " + q(column) + " = NULL WHERE " + q(column) + " = ?",
								new Object[] { id });
					}
				}
				// A null list stores no children. Because the old rows were already cleared above,
				// the entity then has none in the table.
				Object list = get(field, entity);
				if (list instanceof Collection) {
					for (Object element : (Collection<?>) list) {
						if (element != null) {
							// Each child is stored deep, one level down, with the link column set
							// to this entity's key.
							store(element, column, id, true, depth + 1);
						}
					}
				}
			}
		}
		return id;
	}

	/** The columns of entity; a ManyToOne column only when its entity is there (stored first when deep). */
	private LinkedHashMap<String, Object> values(Entity e, Object entity, boolean deep, int depth) {
		// Insertion order is kept, so insert() and update() list the columns and bind the values
		// in the same order.
		LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
		for (Field field : e.columns) {
			// Null fields become NULL, in inserts and in updates alike.
			values.put(field.getName(), toSql(get(field, entity)));
		}
		for (Field field : e.manyToOne) {
			Object one = get(field, entity);
			if (one == null) {
				continue;
			}
			// When deep, the related entity is stored first and its returned key is used, which is
			// how a new related object gets a key before the row that points to it exists. When
			// shallow, only a key it already has is used.
			Object key = deep && depth < MAX_DEPTH ? store(one, null, null, true, depth + 1)
					: keyOf(table(one.getClass()), one);
			// A related object without a key leaves the column out, so an update keeps the old
			// link.
			if (key != null) {
				values.put(field.getAnnotation(ManyToOne.class).column(), key);
			}
		}
		return values;
	}

	private long insert(Entity e, Map<String, Object> values) {
		// A row whose only column is a database-made key has nothing to bind. DEFAULT VALUES still
		// makes the row and returns its rowid.
		if (values.isEmpty()) {
			SQLiteStatement statement = db.compileStatement("INSERT INTO " + q(e.table) + " DEFAULT VALUES");
			try {
				return statement.executeInsert();
			} finally {
				statement.close();
			}
		}
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (String column : values.keySet()) {
			names.append(names.length() > 0 ? ", " : "").append(q(column));
			// One placeholder per column, matching the order of values().toArray() in bind().
			marks.append(marks.length() > 0 ? ", ?" : "?");
		}
		SQLiteStatement statement = db.compileStatement("INSERT INTO " + q(e.table) + " (" + names + ") VALUES ("
				+ marks + ")");
		try {
			bind(statement, values.values().toArray());
			long rowId = statement.executeInsert();
			// executeInsert gives -1 when no row was made. Throwing here keeps that -1 from
			// becoming the entity's key.
			if (rowId == -1) {
				throw new IllegalStateException("insert into " + e.table + " failed");
			}
			return rowId;
		} finally {
			statement.close();
		}
	}

	private void update(Entity e, Map<String, Object> values, Object id) {
		// With no columns there is nothing to set, and an empty SET clause would not be valid SQL.
		if (values.isEmpty()) {
			return;
		}
		StringBuilder sets = new StringBuilder();
		for (String column : values.keySet()) {
			sets.append(sets.length() > 0 ? ", " : "").append(q(column)).append(" = ?");
		}
		// The key is the last argument, matching the final ? of the WHERE clause. For example, the
		// columns name and age with key 7 bind [name, age, 7].
		Object[] args = new Object[values.size() + 1];
		System.arraycopy(values.values().toArray(), 0, args, 0, values.size());
		args[values.size()] = id;
		execute("UPDATE " + q(e.table) + " SET " + sets + " WHERE " + q(e.idColumn) + " = ?", args);
	}

	private boolean exists(Entity e, Object id) {
		SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) FROM " + q(e.table) + " WHERE "
				+ q(e.idColumn) + " = ?");
		try {
			bind(statement, new Object[] { id });
			// COUNT(*) on the key column is 0 or 1, so any value above 0 means the row exists.
			return statement.simpleQueryForLong() > 0;
		} finally {
			statement.close();
		}
	}

	private void execute(String sql, Object[] args) {
		SQLiteStatement statement = db.compileStatement(sql);
		try {
			bind(statement, args);
			statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	/**
	 * Placeholders are numbered from 1, hence i + 1. Values pass through toSql() again, so callers
	 * can hand in Booleans or Dates directly, such as a parent key.
	 */
	private static void bind(SQLiteStatement statement, Object[] args) {
		for (int i = 0; i < args.length; i++) {
			Object value = toSql(args[i]);
			if (value == null) {
				statement.bindNull(i + 1);
			} else if (value instanceof Double || value instanceof Float) {
				statement.bindDouble(i + 1, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				statement.bindLong(i + 1, ((Number) value).longValue());
			} else {
				// Strings and any other object are bound as their toString() text.
				statement.bindString(i + 1, value.toString());
			}
		}
	}

	/**
	 * Booleans become 1 or 0 and Dates their milliseconds since the epoch, matching the INTEGER
	 * type sqlType() gives them; set() reads both back the same way. A char becomes a one-letter
	 * string for its TEXT column.
	 */
	private static Object toSql(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1L : 0L;
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		if (value instanceof Character) {
			return value.toString();
		}
		return value;
	}

	/** The key of entity, or null when it has none yet (an int or long key of 0). */
	private static Object keyOf(Entity e, Object entity) {
		// A class without a key field never has a known key, so every store of it inserts a new
		// row.
		if (e.idField == null) {
			return null;
		}
		Object id = get(e.idField, entity);
		// Only 0 marks an unsaved numeric key. A negative number or any other non-zero value is
		// used as a real key.
		if (e.autoId && id != null && ((Number) id).longValue() == 0) {
			return null;
		}
		return id;
	}

	private static void setKey(Field field, Object entity, long rowId) {
		try {
			Class<?> type = field.getType();
			// Field.set on an int field needs an Integer, so the long rowid is narrowed. long and
			// Long fields take it as it is.
			if (type == int.class || type == Integer.class) {
				field.set(entity, (int) rowId);
			} else {
				field.set(entity, rowId);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- reading

	private <T> List<T> query(Class<T> clazz, String where, String[] whereArgs, String orderBy, String limit,
			boolean distinct, boolean deep, int depth) {
		Entity e = table(clazz);
		// SELECT * brings back every stored column. Columns that match no field are ignored
		// through fieldOf().
		StringBuilder sql = new StringBuilder("SELECT ").append(distinct ? "DISTINCT " : "").append("* FROM ")
				.append(q(e.table));
		// where, orderBy and limit are placed in the SQL as given. Only whereArgs are bound, to
		// the ? marks in where.
		if (!isEmpty(where)) {
			sql.append(" WHERE ").append(where);
		}
		if (!isEmpty(orderBy)) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (!isEmpty(limit)) {
			sql.append(" LIMIT ").append(limit);
		}
		List<T> list = new ArrayList<T>();
		// Related keys are collected per row while the cursor is open and followed only after it
		// is closed, so the nested queries never overlap this cursor.
		List<Map<Field, String>> links = new ArrayList<Map<Field, String>>();
		Cursor cursor = db.rawQuery(sql.toString(), whereArgs);
		try {
			while (cursor.moveToNext()) {
				// Needs a no-argument constructor, which may be private.
				T entity = newInstance(clazz);
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = fieldOf(e, cursor.getColumnName(i));
					// A NULL column leaves the field at whatever the constructor gave it, such as
					// 0 or null.
					if (field != null && !cursor.isNull(i)) {
						set(field, entity, cursor, i);
					}
				}
				// Shallow reads add an empty map, which keeps links aligned with list index for
				// index.
				Map<Field, String> link = new HashMap<Field, String>();
				if (deep) {
					for (Field field : e.manyToOne) {
						int index = cursor.getColumnIndex(field.getAnnotation(ManyToOne.class).column());
						if (index >= 0 && !cursor.isNull(index)) {
							// ManyToOne keys are kept as text and bound as text in the nested
							// query.
							link.put(field, cursor.getString(index));
						}
					}
					int index = cursor.getColumnIndex(e.idColumn);
					if (index >= 0 && !cursor.isNull(index)) {
						// The row's own key is stored under the null map key, which HashMap
						// allows. Children are looked up by it.
						link.put(null, cursor.getString(index));
					}
				}
				list.add(entity);
				links.add(link);
			}
		} finally {
			cursor.close();
		}
		// Past MAX_DEPTH, related fields stay as the constructor left them.
		if (deep && depth < MAX_DEPTH) {
			for (int i = 0; i < list.size(); i++) {
				T entity = list.get(i);
				Map<Field, String> link = links.get(i);
				for (Field field : e.manyToOne) {
					String key = link.get(field);
					if (key != null) {
						Class<?> type = field.getType();
						// Each related entity is read deep at depth + 1. If the referenced row is
						// gone, first() gives null and the field is set to null.
						put(field, entity, first(query(type, q(table(type).idColumn) + " = ?", new String[] { key },
								null, null, false, true, depth + 1)));
					}
				}
				String id = link.get(null);
				for (Field field : e.oneToMany) {
					Class<?> type = elementClass(field);
					String column = field.getAnnotation(OneToMany.class).column();
					// A row without a key gets an empty list rather than null.
					List<?> children = id == null ? new ArrayList<Object>()
							: query(type, q(column) + " = ?", new String[] { id }, null, null, false, true, depth + 1);
					put(field, entity, children);
				}
			}
		}
		return list;
	}

	private static Field fieldOf(Entity e, String column) {
		// Names compare ignoring case, as SQLite column names do. The key is checked first because
		// the key field is not in columns.
		if (e.idField != null && e.idColumn.equalsIgnoreCase(column)) {
			return e.idField;
		}
		for (Field field : e.columns) {
			if (field.getName().equalsIgnoreCase(column)) {
				return field;
			}
		}
		return null;
	}

	private static void set(Field field, Object entity, Cursor cursor, int index) {
		Class<?> type = field.getType();
		Object value;
		if (type == String.class) {
			value = cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			value = cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			value = cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			value = cursor.getShort(index);
		} else if (type == byte.class || type == Byte.class) {
			// Cursor has no byte getter, so the int value is narrowed.
			value = (byte) cursor.getInt(index);
		} else if (type == float.class || type == Float.class) {
			value = cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			value = cursor.getDouble(index);
		} else if (type == boolean.class || type == Boolean.class) {
			// Accepts the 1 that toSql() writes and also the text true. Anything else, such as 0
			// or 2, reads as false.
			String text = cursor.getString(index);
			value = "1".equals(text) || "true".equalsIgnoreCase(text);
		} else if (type == char.class || type == Character.class) {
			String text = cursor.getString(index);
			// An empty string leaves a char field as it was.
			if (text.length() == 0) {
				return;
			}
			value = text.charAt(0);
		} else if (type == Date.class) {
			value = new Date(cursor.getLong(index));
		} else {
			// Every type that sqlType() accepts is handled above, so this branch is reached only
			// by an @Id field of some other type.
			return;
		}
		put(field, entity, value);
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			// setAccessible lets private constructors be used.
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(clazz.getName() + " has no constructor without arguments", e);
		}
	}

	// ---- tables

	/** The entity of clazz, its table made (or given the columns it lacks) the first time. */
	private Entity table(Class<?> clazz) {
		Entity e = entity(clazz);
		if (checked.add(clazz)) {
			LinkedHashMap<String, String> columns = new LinkedHashMap<String, String>();
			// Numeric or missing keys become auto-numbered integer keys. Any other key type is
			// stored as TEXT.
			columns.put(e.idColumn, e.autoId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "TEXT PRIMARY KEY");
			for (Field field : e.columns) {
				columns.put(field.getName(), sqlType(field.getType()));
			}
			for (Field field : e.manyToOne) {
				// The link column takes the related entity's key type: INTEGER for an
				// auto-numbered entity, TEXT otherwise.
				columns.put(field.getAnnotation(ManyToOne.class).column(), entity(field.getType()).autoId ? "INTEGER"
						: "TEXT");
			}
			makeTable(e.table, columns);
			// The tables of related classes are made as well, so deep saves and reads find them.
			for (Field field : e.manyToOne) {
				table(field.getType());
			}
			// Each child table gets this entity's link column, typed like this entity's key. When
			// the child table already exists, the column is added through ALTER TABLE in
			// makeTable().
			for (Field field : e.oneToMany) {
				Entity child = table(elementClass(field));
				LinkedHashMap<String, String> link = new LinkedHashMap<String, String>();
				link.put(field.getAnnotation(OneToMany.class).column(), e.autoId ? "INTEGER" : "TEXT");
				makeTable(child.table, link);
			}
		}
		return e;
	}

	private void makeTable(String table, LinkedHashMap<String, String> columns) {
		HashSet<String> existing = new HashSet<String>();
		// table_info gives no rows for a table that does not exist, which is how a missing table
		// is recognised.
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + q(table) + ")", null);
		try {
			int name = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				// Names are lowercased so that the check for missing columns ignores case, as
				// SQLite does.
				existing.add(cursor.getString(name).toLowerCase());
			}
		} finally {
			cursor.close();
		}
		if (existing.isEmpty()) {
			StringBuilder sql = new StringBuilder("CREATE TABLE ").append(q(table)).append(" (");
			boolean firstColumn = true;
			for (Map.Entry<String, String> column : columns.entrySet()) {
				sql.append(firstColumn ? "" : ", ").append(q(column.getKey())).append(' ').append(column.getValue());
				firstColumn = false;
			}
			db.execSQL(sql.append(')').toString());
			return;
		}
		for (Map.Entry<String, String> column : columns.entrySet()) {
			if (!existing.contains(column.getKey().toLowerCase())) {
				// ALTER TABLE ADD COLUMN cannot add a PRIMARY KEY, so the column type is cut down
				// to its base type. For example, a key column missing from an old table is added
				// as plain INTEGER.
				String type = column.getValue().startsWith("INTEGER") ? "INTEGER"
						: column.getValue().startsWith("TEXT") ? "TEXT" : column.getValue();
				db.execSQL("ALTER TABLE " + q(table) + " ADD COLUMN " + q(column.getKey()) + " " + type);
			}
		}
	}

	private static void dropTables(SQLiteDatabase db) {
		List<String> tables = new ArrayList<String>();
		// android_metadata and sqlite_sequence belong to Android and SQLite themselves and are
		// left in place. The names are collected first and dropped only after the cursor is
		// closed.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
				+ " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
		try {
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		for (String table : tables) {
			db.execSQL("DROP TABLE IF EXISTS " + q(table));
		}
	}

	private Entity entity(Class<?> clazz) {
		Entity e = entities.get(clazz);
		if (e != null) {
			return e;
		}
		e = new Entity();
		Table table = clazz.getAnnotation(Table.class);
		e.table = table != null && table.name().length() > 0 ? table.name() : clazz.getName().replace('.', '_');
		// Walks up through the superclasses, so inherited fields are stored too. A subclass's
		// fields come before those of its superclass.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static fields, fields with the transient keyword and synthetic fields, such as
				// an inner class's reference to its outer object, are skipped, along with
				// @Transient ones.
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| field.isAnnotationPresent(Transient.class)) {
					continue;
				}
				field.setAccessible(true);
				// If more than one field carries @Id, the last one seen is used.
				if (field.isAnnotationPresent(Id.class)) {
					e.idField = field;
					String column = field.getAnnotation(Id.class).column();
					e.idColumn = column.length() > 0 ? column : field.getName();
				} else if (field.isAnnotationPresent(ManyToOne.class)) {
					e.manyToOne.add(field);
				} else if (field.isAnnotationPresent(OneToMany.class)) {
					e.oneToMany.add(field);
				} else if (sqlType(field.getType()) != null) {
					e.columns.add(field);
				}
			}
		}
		// The fallback is a field named id or _id. It is taken out of columns so it is written
		// only as the key; when no such field exists, remove(null) finds nothing.
		if (e.idField == null) {
			for (Field field : e.columns) {
				if (field.getName().equals("id") || field.getName().equals("_id")) {
					e.idField = field;
					e.idColumn = field.getName();
				}
			}
			e.columns.remove(e.idField);
		}
		if (e.idField == null) {
			// no key of its own: the rows are keyed by the database alone
			e.idColumn = "_id";
			e.autoId = true;
		} else {
			Class<?> type = e.idField.getType();
			// Only int and long keys are numbered by the database. A key of any other type has to
			// be set by the caller.
			e.autoId = type == int.class || type == Integer.class || type == long.class || type == Long.class;
		}
		entities.put(clazz, e);
		return e;
	}

	private static String sqlType(Class<?> type) {
		// These are the storable types: set() reads back exactly these, and a type that gives null
		// is never made a column.
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class || type == Date.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static Class<?> elementClass(Field field) {
		// The element class comes from the field's generic signature, e.g. List<Order> gives
		// Order. A raw List, or one typed by a type variable, throws.
		Type type = field.getGenericType();
		if (type instanceof ParameterizedType) {
			Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (element instanceof Class) {
				return (Class<?>) element;
			}
		}
		throw new IllegalStateException(field + ": a OneToMany field must be a List of an entity class");
	}

	private static Object get(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void put(Field field, Object entity, Object value) {
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String q(String name) {
		// Double quotes make table and column names identifiers, and doubling any quote inside
		// keeps a name that contains one a single identifier.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static boolean isEmpty(String s) {
		// Blank strings count as absent, so "  " adds no clause.
		return s == null || s.trim().length() == 0;
	}
}
