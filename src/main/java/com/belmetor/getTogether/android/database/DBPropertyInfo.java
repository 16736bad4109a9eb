package com.belmetor.getTogether.android.database;

import java.lang.reflect.Field;

/**
 * One mapped column: the public field of the model that holds it.
 */
public class DBPropertyInfo {
    private String columnName;
    private Field field;
    private boolean primaryKey;

    public DBPropertyInfo(Field field, boolean primaryKey) {
        this.field = field;
        this.columnName = field.getName();
        this.primaryKey = primaryKey;
    }

    public String getColumnName() {
        return columnName;
    }

    public Field getField() {
        return field;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }
}
