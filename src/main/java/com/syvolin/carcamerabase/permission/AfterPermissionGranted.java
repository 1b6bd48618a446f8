/*
 * Tags a method with a request code; runtime retention lets the tag be read by reflection while
 * the app runs.
 */
package com.syvolin.carcamerabase.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface AfterPermissionGranted {

    int value();
}
