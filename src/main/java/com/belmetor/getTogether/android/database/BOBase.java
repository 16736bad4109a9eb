/*
 * Forwards each save, update, insert, query, delete and raw SQL call for one entity type to the
 * Database singleton, adding the entity class where a call needs it. Apart from that class, read
 * once per instance, it holds no state.
 */
package com.belmetor.getTogether.android.database;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Must be subclassed with a concrete type argument, as in class X extends BOBase<Y>; for a plain
 * new BOBase<Y>() the generic superclass is Object, and the entityClass cast throws
 * ClassCastException during construction.
 */
public class BOBase<T> {

    // Entity type taken from the generic argument of the concrete subclass
    private Class<T> entityClass = ((Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);

    /**
     * Unboxes the Integer from queryScala, so a null result throws NullPointerException.
     */
    public int countOfQuery(String sql) {
        Integer count = (Integer) Database.getInstance().queryScala(Integer.class, sql, null);
        return count;
    }

    public BOBase() {
    }

    public boolean saveObject(T object) {
        return Database.getInstance().saveObject(object);
    }

    public boolean updateObject(T object) {
        return Database.getInstance().updateObject(object);
    }

    public boolean insertObject(T object) {
        return Database.getInstance().insertObject(object);
    }

    public long save(T object) {
        return Database.getInstance().save(object);
    }

    public long update(T object) {
        return Database.getInstance().update(object);
    }

    public long insert(T object) {
        return Database.getInstance().insert(object);
    }

    public ArrayList<T> queryAllList() {
        return Database.getInstance().queryAllList(entityClass);
    }

    public T queryObjectById(Object objKey) {
        return Database.getInstance().queryObjectById(entityClass, objKey);
    }

    public T queryObjectBySql(String strSql, Object[] params) {
        List<T> result = Database.getInstance().queryList(strSql, entityClass, params);
        // Returns the first row, or null when the list is null or empty.
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    public ArrayList<T> queryList(String strSql, Object[] params) {
        return Database.getInstance().queryList(strSql, entityClass, params);
    }

    public boolean deleteObjectById(Object objKey) {
        return Database.getInstance().deleteObject(entityClass, objKey);
    }

    public void executeNoQuery(String sql) {
        Database.getInstance().executeNoQuery(sql);
    }

    public void executeNoQuery(String sql, Object... params) {
        // Params are bound to the ? placeholders in sql, never spliced into its text.
        Database.getInstance().executeNoQuery(sql, params);
    }

    /**
     * Called with sql alone, Java picks the fixed-arity executeNoQuery(String); this method
     * reaches the varargs Database call under a distinct name.
     */
    public void executeNoQueryWithArg(String sql, Object... params) {
        Database.getInstance().executeNoQuery(sql, params);
    }

    public Object queryScala(String sql, Object[] params) {
        return Database.getInstance().queryScala(entityClass, sql, params);
    }
}
