package com.lanrovan.android.neutron.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a neutron handler method {@code (Activity, String params, INeutronCallBack)}. The value is
 * the target code {@code <module>_<action>_<id>_<n>} that the router config names for
 * {@code nt://<module>/<action>}.
 */
@Retention(RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(ElementType.METHOD)
public @interface Target {
    String value();
}
