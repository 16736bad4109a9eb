/*
 * Maps model objects to SQLite through one shared instance built on an SQLiteOpenHelper. classInfo
 * reflects a class once and caches its table name, columns and key. Writes turn an object into
 * ContentValues, and reads fill a new object from each cursor row. Query parameters go through
 * bind, which converts dates, booleans and enums the same way toValues does. initWithDatebaseName
 * must run first, because getInstance returns null until then.
 */
package com.belmetor.getTogether.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's database: a model class maps to the table of its simple name, its public fields to
 * columns. Values are bound as parameters; dates are stored as epoch milliseconds and booleans as
 * 1/0.
 */
public class Database {
    /**
     * Null until initWithDatebaseName runs.
     */
    private static Database instance;
    /**
     * Static cache of class mappings, shared by every instance and guarded by the lock on
     * classInfo.
     */
    private static final Map<Class<?>, DBClassInfo> classInfos = new HashMap<Class<?>, DBClassInfo>();

    private final SQLiteOpenHelper helper;

    private Database(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Replaces the shared instance with one on the given helper, closing the earlier one.
     */
    public static synchronized void initWithDatebaseName(SQLiteOpenHelper helper) {
        // The old database is closed only when the helper changes; passing the same helper just
        // replaces the wrapper.
        if (instance != null && instance.helper != helper) {
            instance.closeDb();
        }
        instance = new Database(helper);
    }

    public static Database getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public void closeDb() {
        helper.close();
    }

    /**
     * Maps the class's public fields, including inherited ones, skipping static, synthetic and
     * ignoredSerailize fields. Column names equal field names. If several fields are marked as the
     * key, the last one seen is recorded.
     */
    static synchronized DBClassInfo classInfo(Class<?> cls) {
        DBClassInfo info = classInfos.get(cls);
        if (info == null) {
            info = new DBClassInfo();
            info.setClassInfo(cls);
            info.setTableName(cls.getSimpleName());
            ArrayList<DBPropertyInfo> properties = new ArrayList<DBPropertyInfo>();
            for (Field field : cls.getFields()) {
                int modifiers = field.getModifiers();
                DBColumnAnotation column = field.getAnnotation(DBColumnAnotation.class);
                if (Modifier.isStatic(modifiers) || field.isSynthetic() || (column != null && column.ignoredSerailize())) {
                    continue;
                }
                boolean key = column != null && column.isPrimaryKey();
                properties.add(new DBPropertyInfo(field, key));
                if (key) {
                    info.setPrimaryKey(field.getName());
                }
            }
            info.setPropertyInfos(properties);
            classInfos.put(cls, info);
        }
        return info;
    }

    /**
     * Converts values to what SQLite stores: a Date becomes epoch milliseconds, a Boolean becomes
     * 1L or 0L, and an enum becomes its name. Other values pass through unchanged. For example,
     * true becomes 1L.
     */
    private static Object toSqlValue(Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }

    /**
     * Binding indexes start at 1, so params[0] fills the first "?". A null array binds nothing.
     */
    private static void bind(SQLiteProgram program, Object[] params) {
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.length; i++) {
            Object value = toSqlValue(params[i]);
            if (value == null) {
                program.bindNull(i + 1);
            } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
                program.bindLong(i + 1, ((Number) value).longValue());
            } else if (value instanceof Number) {
                program.bindDouble(i + 1, ((Number) value).doubleValue());
            } else if (value instanceof byte[]) {
                program.bindBlob(i + 1, (byte[]) value);
            } else {
                program.bindString(i + 1, value.toString());
            }
        }
    }

    private Cursor rawQuery(String sql, final Object[] params) {
        // Selection args are left null, and the factory binds the parameters itself, so numbers
        // and blobs keep their types instead of becoming strings.
        return db().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                bind(query, params);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    /**
     * Every mapped field is written, and a null field is written as NULL. Long and Integer are
     * stored as long, other numbers as double, and the rest as text.
     */
    private static ContentValues toValues(DBClassInfo info, Object object) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (DBPropertyInfo property : info.getPropertyInfos()) {
            Object value = toSqlValue(property.getField().get(object));
            String name = property.getColumnName();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Long || value instanceof Integer) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    /**
     * Returns null for any type not listed; queryScala takes this as the cue to read a whole row
     * instead.
     */
    private static Object readColumn(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        return null;
    }

    private static <T> T readRow(Cursor cursor, Class<T> cls) throws Exception {
        DBClassInfo info = classInfo(cls);
        // The class needs an accessible no-argument constructor.
        T object = cls.newInstance();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // Result columns with no matching field are skipped.
            DBPropertyInfo property = info.getPropertyByColumnName(cursor.getColumnName(i));
            // SQL NULL keeps the field's initial value
            if (property != null && cursor.getType(i) != Cursor.FIELD_TYPE_NULL) {
                property.getField().set(object, readColumn(cursor, i, property.getField().getType()));
            }
        }
        return object;
    }

    /**
     * Returns the converted value of the first key field, or null when the class has none.
     */
    private static Object keyOf(DBClassInfo info, Object object) throws IllegalAccessException {
        for (DBPropertyInfo property : info.getPropertyInfos()) {
            if (property.isPrimaryKey()) {
                return toSqlValue(property.getField().get(object));
            }
        }
        return null;
    }

    public List<String> columnsOfTableByTableName(String tableName) {
        List<String> columns = new ArrayList<String>();
        Cursor cursor = rawQuery("PRAGMA table_info([" + tableName + "])", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    public long insert(Object object) {
        try {
            DBClassInfo info = classInfo(object.getClass());
            // Returns the new row id. Any failure, including a reflection error, is reported as
            // -1.
            return db().insertOrThrow(info.getTableName(), null, toValues(info, object));
        } catch (Exception e) {
            return -1;
        }
    }

    public long update(Object object) {
        try {
            DBClassInfo info = classInfo(object.getClass());
            // The key is compared in its string form; a Date key, for instance, is compared as its
            // millisecond count. Returns the number of rows changed, or -1 on failure.
            return db().update(info.getTableName(), toValues(info, object), "[" + info.getPrimaryKey() + "]=?",
                    new String[]{String.valueOf(keyOf(info, object))});
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Updates the row with the object's primary key, or inserts it when there is none.
     */
    public synchronized long save(Object object) {
        // An update that matches no rows (0) or fails (-1) falls back to insert. For example, an
        // object whose key is not yet stored updates 0 rows and is then inserted.
        long updated = update(object);
        return updated > 0 ? updated : insert(object);
    }

    public boolean saveObject(Object object) {
        return save(object) > 0;
    }

    public boolean updateObject(Object object) {
        return update(object) > 0;
    }

    /**
     * An insert counts as success at 0 or above, while saveObject requires more than 0.
     */
    public boolean insertObject(Object object) {
        return insert(object) >= 0;
    }

    /**
     * Any read or reflection failure is rethrown unchecked; the cursor is closed in every case.
     */
    public <T> ArrayList<T> queryList(String sql, Class<T> cls, Object[] params) {
        ArrayList<T> result = new ArrayList<T>();
        Cursor cursor = rawQuery(sql, params);
        try {
            while (cursor.moveToNext()) {
                result.add(readRow(cursor, cls));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public <T> ArrayList<T> queryAllList(Class<T> cls) {
        return queryList("select * from [" + classInfo(cls).getTableName() + "]", cls, null);
    }

    public <T> T queryObjectById(Class<T> cls, Object key) {
        DBClassInfo info = classInfo(cls);
        List<T> result = queryList("select * from [" + info.getTableName() + "] where [" + info.getPrimaryKey() + "]=?",
                cls, new Object[]{key});
        // Only the first matching row is returned, or null when nothing matches.
        return result.isEmpty() ? null : result.get(0);
    }

    public <T> boolean deleteObject(Class<T> cls, Object key) {
        DBClassInfo info = classInfo(cls);
        // The key is matched through its String.valueOf form.
        return db().delete(info.getTableName(), "[" + info.getPrimaryKey() + "]=?", new String[]{String.valueOf(key)}) > 0;
    }

    public void executeNoQuery(String sql) {
        db().execSQL(sql);
    }

    public void executeNoQuery(String sql, Object[] params) {
        // The compiled statement is always closed, even if execute throws.
        SQLiteStatement statement = db().compileStatement(sql);
        try {
            bind(statement, params);
            statement.execute();
        } finally {
            statement.close();
        }
    }

    /**
     * The first column of the first row as the given type (a model class reads the whole row),
     * or null when there is no row.
     */
    public Object queryScala(Class<?> type, String sql, Object[] params) {
        Cursor cursor = rawQuery(sql, params);
        try {
            // Returns null both when there are no rows and when the first column is NULL.
            if (!cursor.moveToFirst() || cursor.getType(0) == Cursor.FIELD_TYPE_NULL) {
                return null;
            }
            Object value = readColumn(cursor, 0, type);
            // For example, Integer.class reads getInt(0), while a model class makes readColumn
            // return null and so reads the whole row.
            return value != null ? value : readRow(cursor, type);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
    }
}
