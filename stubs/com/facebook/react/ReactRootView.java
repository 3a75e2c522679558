/*
 * Stand-in for the React Native engine (not served by Maven Central). There is no JavaScript to
 * render, so the root view shows a label naming the module it runs and the properties it was
 * started with (the page's instance id left out).
 */
package com.facebook.react;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.TreeSet;

public class ReactRootView extends FrameLayout {

    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        jsModuleName = moduleName;
        appProperties = initialProperties;
        reactInstanceManager.attachRootView(this);
        StringBuilder text = new StringBuilder(String.valueOf(moduleName));
        if (initialProperties != null) {
            for (String key : new TreeSet<>(initialProperties.keySet())) {
                if (!"instanceId".equals(key)) {
                    text.append('\n').append(key).append(": ").append(initialProperties.get(key));
                }
            }
        }
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        removeAllViews();
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void unmountReactApplication() {
        removeAllViews();
        jsModuleName = null;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }
}
