/*
 * Checks that SkylineHelper's events reach the collector at /sensor/sa only while the agreement is
 * given. One event is tracked before setAgreed(true) and two after it, and exactly the two later
 * ones are expected. Each call carries the project from the init URL's query, and its body names
 * the app's package as the project.
 */
package com.lanrovan.android.auth;

import static org.junit.Assert.assertEquals;

import com.lanrovan.android.financelib.burypoint.SkylineHelper;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Rule
    public final AuthAreaHost host = new AuthAreaHost();

    @Test
    public void eventsReachTheCollectorOnlyAfterTheAgreement() throws Exception {
        // SdkInitHelper.initTracking starts tracking only once the user has agreed; a start
        // without the agreement (or a later refusal) still sends nothing
        SDKManager.getInstance().setAgreed(false);
        // Tracking is set up while the agreement is still false, so the event on the next line
        // must never be sent.
        SkylineHelper.init(RuntimeEnvironment.getApplication().getPackageName(),
                "http://log.analytics.example/sensor/sa?project=app", false);
        SkylineHelper.trackEvent("fund_jm_index_agreepolicy_click");

        SDKManager.getInstance().setAgreed(true);
        SkylineHelper.trackEventWithParam("fund_jimi_app_nav_click", "index", "2");
        SkylineHelper.track("fund_jimi_push_click", "newId", "n1");

        // The wait ends at a count of exactly two, which leaves no room for the event tracked
        // before the agreement.
        AuthAreaHost.await(() -> host.server.calls("/sensor/sa").size() == 2);
        Map<String, JSONObject> events = new HashMap<>();
        for (BackendStandIn.Call call : host.server.calls("/sensor/sa")) {
            // "app" is the project parameter in the URL passed to init, and it must survive on
            // every call.
            assertEquals("app", call.query.get("project"));
            JSONObject event = new JSONObject(call.body);
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), event.getString("project"));
            events.put(event.getString("event"), event.getJSONObject("properties"));
        }
        // Both trackEventWithParam and track are expected to put their key/value pair into the
        // event's properties.
        assertEquals("2", events.get("fund_jimi_app_nav_click").getString("index"));
        assertEquals("n1", events.get("fund_jimi_push_click").getString("newId"));
    }
}
