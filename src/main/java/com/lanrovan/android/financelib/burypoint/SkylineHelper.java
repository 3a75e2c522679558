/*
 * Static wrappers over Skyline. init starts it with a project, a server URL and a debug flag, and
 * the track methods forward an event with no parameters or with exactly one key/value pair.
 */
package com.lanrovan.android.financelib.burypoint;

import com.lanrovan.android.skyline.Skyline;

import java.util.Collections;

/**
 * The app's entry to {@link Skyline} event tracking.
 */
public class SkylineHelper {

    public static void init(String project, String serverUrl, boolean debug) {
        Skyline.start(project, serverUrl, debug);
    }

    public static void trackEvent(String event) {
        Skyline.track(event);
    }

    public static void trackEventWithParam(String event, String key, String value) {
        // singletonMap holds exactly one entry and cannot be changed.
        Skyline.track(event, Collections.singletonMap(key, value));
    }

    public static void track(String event, String key, String value) {
        // Same effect as trackEventWithParam.
        trackEventWithParam(event, key, value);
    }
}
