/*
 * Holds the mapping metadata of one class: its table name, primary key and per-column property
 * info, set through plain setters and read back as stored.
 */
package com.belmetor.getTogether.android.database;

import java.util.ArrayList;
import java.util.Iterator;

public class DBClassInfo {
    private Class classInfo;
    private String primaryKey;
    private ArrayList<DBPropertyInfo> propertyInfos;
    private String tableName;

    public Class getClassInfo() {
        return this.classInfo;
    }

    public void setClassInfo(Class classInfo) {
        this.classInfo = classInfo;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public ArrayList<DBPropertyInfo> getPropertyInfos() {
        return this.propertyInfos;
    }

    public void setPropertyInfos(ArrayList<DBPropertyInfo> propertyInfos) {
        this.propertyInfos = propertyInfos;
    }

    public String getPrimaryKey() {
        return this.primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * Linear scan returning the first property whose column name equals columnName exactly,
     * case-sensitively, or null if none matches; propertyInfos must be set first, or the iterator
     * call throws NullPointerException.
     */
    public DBPropertyInfo getPropertyByColumnName(String columnName) {
        Iterator<DBPropertyInfo> it = this.propertyInfos.iterator();
        while (it.hasNext()) {
            DBPropertyInfo info = it.next();
            if (info.getColumnName().equals(columnName)) {
                return info;
            }
        }
        return null;
    }
}
