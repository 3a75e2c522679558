/*
 * Stand-in for SensorsData's analytics SDK (not served by a public registry): the marker that its
 * build-time instrumentation leaves on the methods it rewrote. Nothing reads it.
 */
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface SensorsDataInstrumented {
}
