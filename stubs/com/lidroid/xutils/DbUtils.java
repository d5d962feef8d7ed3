// Small working replacement of xUtils 2's DbUtils (not served by any registry): keeps beans in
// an Android SQLite database. A bean's table is named after its class (dots as '_'), with a
// column for each of its own non-static fields of a plain type (numbers, boolean, String, Date,
// enum, byte[]; others are not stored); the key is the @Id field, else "id" or "_id" (int/long
// keys are numbered by SQLite). Every value goes to SQLite as a parameter.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** One instance per database file, opened (or made) in the app's database folder. */
    public static synchronized DbUtils create(DaoConfig config) {
        String path = config.context.getDatabasePath(config.dbName).getAbsolutePath();
        DbUtils db = INSTANCES.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null));
            if (db.database.getVersion() != config.dbVersion) {
                // A changed version is only recorded here and existing tables and rows are kept,
                // whereas xUtils 2 calls the configured upgrade listener, or drops the database
                // when there is none.
                db.database.setVersion(config.dbVersion);
            }
            INSTANCES.put(path, db);
        }
        return db;
    }

    public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (tables.contains(entityType)) {
            return;
        }
        Field id = idField(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(entityType) + " (");
        sql.append(column(id)).append(isAuto(id) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(id) + " PRIMARY KEY");
        for (Field f : columns(entityType)) {
            if (!f.equals(id)) {
                sql.append(", ").append(column(f)).append(' ').append(sqlType(f));
            }
        }
        try {
            database.execSQL(sql.append(')').toString());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        tables.add(entityType);
    }

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        Field id = idField(entity.getClass());
        try {
            long rowId = database.insertOrThrow(table(entity.getClass()), null, values(entity, !isAuto(id)));
            if (isAuto(id)) {
                // Unlike xUtils 2, where only saveBindingId writes the new row id back into the
                // bean, save here does so for every int or long key; for example, row id 7 is set
                // as the int 7 on an Integer id field.
                id.set(entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) rowId : rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Saves the bean and gives it its new row's numbered key. */
    public boolean saveBindingId(Object entity) throws DbException {
        save(entity);
        return true;
    }

    /** Saves a bean whose numbered key is not set yet; otherwise writes it over its key's row. */
    public void saveOrUpdate(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        Object key = get(id, entity);
        if (isAuto(id) && (key == null || ((Number) key).longValue() == 0)) {
            save(entity);
        } else if (isAuto(id)) {
            update(entity);
        } else {
            createTableIfNotExist(entity.getClass());
            try {
                database.insertWithOnConflict(table(entity.getClass()), null, values(entity, true),
                        SQLiteDatabase.CONFLICT_REPLACE);
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
        }
    }

    /** Writes every column of the bean over the row with its key. */
    public void update(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            database.update(table(entity.getClass()), values(entity, false), column(idField(entity.getClass())) + " = ?",
                    new String[] { key(entity) });
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            database.delete(table(entity.getClass()), column(idField(entity.getClass())) + " = ?", new String[] { key(entity) });
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** The matching beans, in table order (an empty list when none). */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return find(selector, "");
    }

    /** The first matching bean, or null. */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> found = find(selector, " LIMIT 1");
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> find(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        createTableIfNotExist(type);
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM " + table(type) + selector.getWhere() + limit,
                    selector.getWhereArgs());
            while (cursor.moveToNext()) {
                java.lang.reflect.Constructor<?> make = type.getDeclaredConstructor();
                make.setAccessible(true);
                Object bean = make.newInstance();
                for (Field f : columns(type)) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(bean, read(cursor, i, f.getType()));
                    }
                }
                result.add((T) bean);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static String table(Class<?> type) {
        return "\"" + type.getName().replace('.', '_') + "\"";
    }

    private static String column(Field f) {
        return "\"" + f.getName() + "\"";
    }

    /** The bean's own stored fields (static, transient and other-typed fields are left out). */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Only the class's own declared fields are read, so fields inherited from a superclass are
        // neither stored nor loaded, unlike xUtils 2, which also maps superclass fields to
        // columns.
        for (Field f : type.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic() && sqlType(f) != null) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) throws DbException {
        Field named = null;
        for (Field f : columns(type)) {
            if (f.isAnnotationPresent(Id.class)) {
                return f;
            }
            if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                named = f;
            }
        }
        if (named == null) {
            throw new DbException(type.getName() + " has no @Id, id or _id field");
        }
        return named;
    }

    private static boolean isAuto(Field id) {
        Class<?> t = id.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == String.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        boolean integer = t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class;
        return integer ? "INTEGER" : null;
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static String key(Object entity) throws DbException {
        Object key = get(idField(entity.getClass()), entity);
        if (key == null) {
            throw new DbException(entity.getClass().getName() + "'s id value is null");
        }
        return String.valueOf(key);
    }

    private static ContentValues values(Object entity, boolean withId) throws DbException {
        Field id = idField(entity.getClass());
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            if (f.equals(id) && !withId) {
                continue;
            }
            Object v = get(f, entity);
            String name = f.getName();
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof String) {
                values.put(name, (String) v);
            } else if (v instanceof Float || v instanceof Double) {
                values.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(name, ((Number) v).longValue());
            } else if (v instanceof Boolean) {
                values.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Date) {
                values.put(name, ((Date) v).getTime());
            } else if (v instanceof Enum) {
                values.put(name, ((Enum<?>) v).name());
            } else {
                values.put(name, (byte[]) v);
            }
        }
        return values;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        } else if (t.isEnum()) {
            return Enum.valueOf((Class<Enum>) t, c.getString(i));
        } else if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) == 1;
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        } else if (t == Date.class) {
            return new Date(c.getLong(i));
        }
        return c.getBlob(i);
    }
}
