package com.lanrovan.android.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.android.volley.RequestQueue;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.backend.TrinityRoutes;
import com.lanrovan.android.trinityinit.TrinityInit;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the auth area's tests: the backend stand-in on loopback, the host info
 * given to SDKManager (as MainApplication does) and the debug-URL setting pointing the trinity,
 * tracking and prism servers at the stand-in. A rule: it starts before each test and stops after.
 */
final class AuthAreaHost extends ExternalResource {

    static class HostInfo implements HostInfoExtractor {
        long userId;

        @Override public long getUserId() { return userId; }
        @Override public String getUserName() { return userId == 0 ? null : "user" + userId; }
        @Override public String getUserAccount() { return userId == 0 ? null : "token" + userId; }
        @Override public String getUserToken() { return null; }
        @Override public boolean isLoggedIn() { return userId != 0; }
        @Override public boolean isDebugMode() { return false; }
        @Override public boolean isTestEnv() { return false; }
    }

    BackendStandIn server;
    TrinityRoutes trinity;
    final HostInfo hostInfo = new HostInfo();

    // The requests sent since start that have not had their answer yet. Requests the start-up
    // sent before (to the unreachable production servers) may finish at any time and are not
    // counted.
    private final Set<Object> pending = ConcurrentHashMap.newKeySet();

    @Override
    protected void before() throws IOException {
        server = BackendStandIn.start();
        trinity = server.routes(TrinityRoutes.class);
        Application application = RuntimeEnvironment.getApplication();
        SDKManager.getInstance().init(application, hostInfo, null);
        SDKManager.getInstance().getDebugUrls().putAll(server.debugUrls());
        // the trinity client takes the host info given above, as SdkInitHelper runs it
        TrinityInit.init();
        VolleyTools.getDefaultRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.remove(request);
            }
        });
    }

    /**
     * Runs the main looper until every request sent since start has had its answer delivered.
     */
    void awaitAnswers() throws InterruptedException {
        await(pending::isEmpty);
    }

    /**
     * Stops the server; the host's user signs out, as later tests in this process expect.
     */
    @Override
    protected void after() {
        server.stop();
        hostInfo.userId = 0;
    }

    /**
     * Runs the main looper (where Volley delivers answers) until the condition holds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
