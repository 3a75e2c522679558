/*
 * Stand-in for the React Native engine (not served by Maven Central): the context of one React
 * instance, made on the application context.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
