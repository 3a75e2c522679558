/*
 * Detects main-thread stalls with ANRWatchDog and reports each one to PrismClient as an "appLag"
 * event. startWatchdog registers a listener that calls reportAnr. reportAnr sends the stack hash
 * as a plain field, and puts the truncated, Base64-encoded stack trace inside a JSON body.
 */
package com.lanrovan.android.prismmonitorclient.lag;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.lanrovan.android.prismclient.PrismClient;
import com.lanrovan.android.prismmonitorclient.utlis.PrismMonitorUtils;
import com.lanrovan.lib.common.assist.Base64;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrismAppLag {
    public PrismAppLag() {
    }

    /**
     * Each call starts another watchdog thread. timeoutInterval is the stall length, in
     * milliseconds, that fires the listener.
     */
    public void startWatchdog(int timeoutInterval) {
        ANRWatchDog watchDog = new ANRWatchDog(timeoutInterval).setANRListener(new ANRWatchDog.ANRListener() {
            @Override
            public void onAppNotResponding(ANRError error) {
                reportAnr(error);
            }
        });
        watchDog.start();
    }

    void reportAnr(ANRError e) {
        String stackTrace = PrismMonitorUtils.formatThrowable(null, e);
        JSONObject extraObject = new JSONObject();
        // If put throws, the body is still posted, as an empty JSON object.
        try {
            extraObject.put("STACK_TRACE", Base64.encodeToString(PrismMonitorUtils.truncate(stackTrace).getBytes(), 0));
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }
        Map<String, String> data = new HashMap<>();
        data.put("STACK_TRACE_HASH", PrismMonitorUtils.computeStackHash(e));
        PrismClient.getInstance().post("appLag", data, extraObject.toString().getBytes());
    }
}
