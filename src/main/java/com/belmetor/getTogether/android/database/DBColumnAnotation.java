package com.belmetor.getTogether.android.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model field as the primary key, or as not stored (ignoredSerailize).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBColumnAnotation {
    boolean isPrimaryKey() default false;

    boolean ignoredSerailize() default false;
}
