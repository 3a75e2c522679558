package com.lanrovan.android.loginregistersdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanrovan.android.aappcoin.internal.FundCoinHostInfo;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.backend.UserRoutes;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

/**
 * The host's part for the login tests: the user stand-in on a loopback port, the SDKs pointed at
 * it through the debug-URL setting, nobody logged in. Also runs nt:// calls and waits for their
 * answers while the main looper runs. As a rule, it starts before each test and stops after it.
 */
public final class LoginStandIn extends ExternalResource {

    private static BackendStandIn server;

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public static BackendStandIn server() {
        return server;
    }

    /** The user server's state. */
    public static UserRoutes users() {
        return server.routes(UserRoutes.class);
    }

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = BackendStandIn.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        FundCoinHostInfo hostInfo = new FundCoinHostInfo(app);
        SDKManager.getInstance().init(app, hostInfo, hostInfo);
        SDKManager.getInstance().getDebugUrls().clear();
        SDKManager.getInstance().getDebugUrls().putAll(server.debugUrls());
        // the device is on Wi-Fi (Robolectric's default network is a mobile one without a subtype name)
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        users().reset();
        UserManager.getInstance().logout();
    }

    /** Ends the requests still on their way and leaves nobody logged in for the tests that follow. */
    public static void stop() {
        VolleyTools.getDefaultRequestQueue().cancelAll(request -> true);
        UserManager.getInstance().logout();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer of an nt:// call: its onDone JSON, or {"error": message} for onError. */
    public static JSONObject call(Activity activity, String url) throws Exception {
        final Answer answer = new Answer();
        NeutronProviders.of(activity).call(url, activity, answer);
        waitFor(() -> answer.json != null);
        return answer.json;
    }

    /** Collects the answers of a call that may answer more than once. */
    public static final class Answer implements INeutronCallBack {
        public volatile JSONObject json;

        @Override
        public void onDone(String s) {
            try {
                json = new JSONObject(s);
            } catch (Exception e) {
                throw new IllegalStateException(s, e);
            }
        }

        @Override
        public void onError(NeutronError error) {
            try {
                json = new JSONObject().put("error", String.valueOf(error.getMessage()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
