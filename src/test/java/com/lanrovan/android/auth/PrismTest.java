/*
 * Starts PrismClient and PrismMonitor after the agreement and checks four kinds of report that
 * reach the collector at /prism/v1/events: a timed network request, a native crash file left by an
 * earlier run, an uncaught exception on a worker thread, and a lag on the main thread. event()
 * scans every recorded collector call each time it runs, so each await simply polls until a
 * matching report arrives. stackTrace() unpacks the Base64 STACK_TRACE kept inside the event's
 * extra JSON string. The crash file has to exist before the monitors start, and the monitors start
 * only after setAgreed(true).
 */
package com.lanrovan.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.lanrovan.android.aappcoin.Constants;
import com.lanrovan.android.prismclient.PrismClient;
import com.lanrovan.android.prismmonitorclient.PrismMonitor;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PrismTest {

    @Rule
    public final AuthAreaHost host = new AuthAreaHost();

    /**
     * The first prism event of this type (with this data value, unless null) that reached the
     * collector, or null.
     */
    private JSONObject event(String type, String key, String value) {
        // Calls are scanned in arrival order and the first match wins. Because optString gives ""
        // for a missing key, a non-null value never matches an event that lacks the key.
        try {
            for (BackendStandIn.Call call : host.server.calls("/prism/v1/events")) {
                JSONObject event = new JSONObject(call.body);
                if (event.getString("type").equals(type)
                        && (value == null || value.equals(event.getJSONObject("data").optString(key)))) {
                    return event;
                }
            }
            return null;
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked because event() runs inside
            // BooleanSupplier lambdas passed to await, and those cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static String stackTrace(JSONObject event) throws JSONException {
        // extra is itself a JSON text, so it is parsed a second time before STACK_TRACE is read.
        String encoded = new JSONObject(event.getString("extra")).getString("STACK_TRACE");
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void theMonitorsStartedAfterTheAgreementReportToTheCollector() throws Exception {
        // The tombstone is written before the monitors start, so the scan at the next app start
        // finds it.
        File crashDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "native-crash");
        crashDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(crashDir, "tombstone_00"))) {
            out.write("signal 11 (SIGSEGV) in libfund.so".getBytes(StandardCharsets.UTF_8));
        }

        // what SdkInitHelper.initTracking does once the user has agreed
        SDKManager.getInstance().setAgreed(true);
        PrismClient.getInstance().start();
        PrismMonitor.getInstance().start();

        // network: a request through the shared queue is timed and reported
        String url = Constants.getFundBaseUrl() + "/server/jimi/v1/manifest";
        // Both listeners are empty because only the monitor's report is checked. The request goes
        // through the shared Volley queue, which is the queue the monitor is expected to time.
        VolleyTools.getDefaultRequestQueue().add(new StringRequest(Request.Method.GET, url, r -> { }, e -> { }));
        // The wait for the server's call comes first, and the wait for the net event second,
        // because the report can only follow the answer.
        AuthAreaHost.await(() -> host.server.calls("/server/jimi/v1/manifest").size() == 1);
        AuthAreaHost.await(() -> event("net", "URL", url) != null);
        assertEquals("200", event("net", "URL", url).getJSONObject("data").getString("RES_CODE"));

        // native crash files of an earlier run are reported when the app starts, then deleted,
        // with the data partition's sizes in bytes
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 500);
        // Creating an activity counts as the app start that makes the monitor report and delete
        // the crash files.
        Robolectric.buildActivity(Activity.class).create();
        AuthAreaHost.await(() -> event("appCrash", "CRASH_TYPE", "so") != null);
        assertTrue(stackTrace(event("appCrash", "CRASH_TYPE", "so")).contains("SIGSEGV"));
        JSONObject soData = event("appCrash", "CRASH_TYPE", "so").getJSONObject("data");
        // The expected sizes are block counts times ShadowStatFs.BLOCK_SIZE: 500 available blocks
        // and 1000 total blocks. The 600 free blocks are not checked.
        assertEquals(String.valueOf(500L * ShadowStatFs.BLOCK_SIZE), soData.getString("AVAILABLE_MEM_SIZE"));
        assertEquals(String.valueOf(1000L * ShadowStatFs.BLOCK_SIZE), soData.getString("TOTAL_MEM_SIZE"));
        // Reporting leaves the crash directory empty, so the same tombstone is never sent twice.
        assertEquals(0, crashDir.list().length);

        // an uncaught exception on any thread
        Thread worker = new Thread(() -> {
            // Nothing catches this exception, so it reaches the default uncaught-exception
            // handler, which the monitor is expected to replace. join() returns once the thread
            // has died.
            throw new IllegalStateException("fund list broke");
        }, "worker");
        worker.start();
        worker.join();
        // The test expects a Java exception to be reported with CRASH_TYPE native, separate from
        // the so type used for the tombstone.
        AuthAreaHost.await(() -> event("appCrash", "CRASH_TYPE", "native") != null);
        JSONObject crash = event("appCrash", "CRASH_TYPE", "native");
        assertEquals("false", crash.getJSONObject("data").getString("IS_SILENT"));
        assertTrue(stackTrace(crash).contains("fund list broke"));

        // the main thread held longer than the watchdog's 5 s
        Thread.sleep(11000);
        // The sleep blocks the test thread, which is the main looper's thread here, for more than
        // twice the watchdog time. The lag stack trace should therefore contain a frame of this
        // test class.
        AuthAreaHost.await(() -> event("appLag", null, null) != null);
        assertTrue(stackTrace(event("appLag", null, null)).contains("PrismTest"));
    }

}
