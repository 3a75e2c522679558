package com.lanrovan.android.neutron;

import android.app.Activity;
import android.os.Looper;

import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutron.utils.FileUtils;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.backend.TrinityRoutes;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router rewrite that the app asks the trinity config server for at start-up (the backend
 * stand-in on loopback).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NeutronRouterRewriteTest {

    /**
     * Kept in a field so tearDown can stop it.
     */
    private BackendStandIn server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theRewriteAnswerReplacesTheRouterAndIsStored() throws Exception {
        server = BackendStandIn.start();
        SDKManager.getInstance().getDebugUrls().putAll(server.debugUrls());
        // The answer holds one native route and one rewrite from the alias "fund/wax-auth" to that
        // route.
        server.routes(TrinityRoutes.class).setRouterRewrite("{\"router\":{\"sdk-fund-wax/auth\":"
                + "{\"type\":\"native\",\"code\":\"sdk-fund-wax_auth_1566557291507_1\"}},"
                + "\"rewrite\":{\"fund/wax-auth\":\"nt://sdk-fund-wax/auth\"}}");
        // Set before the application is created, so the start-up request is built with these
        // values.
        ShadowBuild.setManufacturer("maker");
        ShadowBuild.setModel("model-1");

        // With LazyApplication ON this call creates the application, which starts the rewrite
        // request.
        RuntimeEnvironment.getApplication();
        // At most 100 rounds of 100 ms of looper time plus a 50 ms real sleep, so at least about 5
        // s of wall time before giving up.
        for (int i = 0; i < 100 && !FileUtils.getRouterFile().exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        // Fails here if the loop ran out without the file being written.
        assertTrue(FileUtils.getRouterFile().exists());
        assertEquals("nt://sdk-fund-wax/auth",
                new JSONObject(FileUtils.read(FileUtils.getRouterFile())).getJSONObject("rewrite").getString("fund/wax-auth"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> done = new ArrayList<>();
        // The alias has no route of its own; it only answers through the stored rewrite.
        NeutronProviders.of(activity).call("nt://fund/wax-auth", activity, new INeutronCallBack() {
            @Override
            public void onDone(String result) {
                done.add(result);
            }

            @Override
            public void onError(NeutronError error) {
                // An error answer is thrown so it fails the test.
                throw new AssertionError(error);
            }
        });
        // Checked without waiting, so the rewritten call must answer synchronously, and only once.
        assertEquals(1, done.size());

        // The first recorded call to the rewrite path; its JSON body holds the device data under
        // "params".
        JSONObject params = new JSONObject(server.calls("/trinity/request/neutronRouterRewrite").get(0).body)
                .getJSONObject("params");
        assertEquals("android", params.getString("os"));
        assertEquals("maker", params.getString("manufacturer"));
        assertEquals("model-1", params.getString("model"));
    }
}
