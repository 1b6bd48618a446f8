package com.syvolin.snssdk.realm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.realm.FieldAttribute;

/**
 * Keeps a Realm field attribute on the model field at run time, e.g. PRIMARY_KEY on Argument.taskId,
 * where Realm reads it to match rows in copyToRealmOrUpdate.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RetainedAttribute {
    FieldAttribute value();
}
