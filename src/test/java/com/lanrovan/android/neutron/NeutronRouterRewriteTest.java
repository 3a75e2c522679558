package com.lanrovan.android.neutron;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lanrovan.android.neutron.router.ErrorInfo;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutron.utils.FileUtils;
import com.lanrovan.android.trinityinit.TrinityInit;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.backend.TrinityRoutes;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router rewrite from the trinity config server (the backend stand-in on loopback).
 */
@RunWith(RobolectricTestRunner.class)
public class NeutronRouterRewriteTest {

    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start();
        SDKManager.getInstance().init((Application) RuntimeEnvironment.getApplication(), new HostInfoExtractor() {
            @Override public long getUserId() { return 7; }
            @Override public String getUserName() { return "user7"; }
            @Override public String getUserAccount() { return "token7"; }
            @Override public String getUserToken() { return null; }
            @Override public boolean isLoggedIn() { return true; }
            @Override public boolean isDebugMode() { return false; }
            @Override public boolean isTestEnv() { return false; }
        }, null);
        SDKManager.getInstance().getDebugUrls().putAll(server.debugUrls());
        TrinityInit.init();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        NeutronConfigManage.getInstance().updateConfig(NeutronRouterTest.assetRouter());
    }

    @Test
    public void theRewriteAnswerReplacesTheRouterAndIsStored() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> done = new ArrayList<>();
        final List<NeutronError> errors = new ArrayList<>();
        INeutronCallBack callBack = new INeutronCallBack() {
            @Override
            public void onDone(String result) {
                done.add(result);
            }

            @Override
            public void onError(NeutronError error) {
                errors.add(error);
            }
        };
        NeutronProviders.of(activity).call("nt://fund/wax-auth", activity, callBack);
        assertEquals(ErrorInfo.TARGET_NOT_IMPLEMENT.getCode(), errors.get(0).getCode());

        JSONObject answer = new JSONObject(NeutronRouterTest.assetRouter());
        answer.getJSONObject("rewrite").put("fund/wax-auth", "nt://sdk-fund-wax/auth");
        server.routes(TrinityRoutes.class).setRouterRewrite(answer.toString());
        ShadowBuild.setManufacturer("maker");
        ShadowBuild.setModel("model-1");
        NeutronManage.getInstance().requestRouterRewrite();

        long end = System.currentTimeMillis() + 10000;
        while (!FileUtils.getRouterFile().exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(FileUtils.getRouterFile().exists());
        NeutronProviders.of(activity).call("nt://fund/wax-auth", activity, callBack);
        assertEquals(1, done.size());

        BackendStandIn.Call request = server.calls("/trinity/request/neutronRouterRewrite").get(0);
        JSONObject params = new JSONObject(request.body).getJSONObject("params");
        assertEquals("android", params.getString("os"));
        assertEquals("maker", params.getString("manufacturer"));
        assertEquals("model-1", params.getString("model"));
        assertEquals("7", params.getString("uid"));
        assertEquals("token7", params.getString("token"));
        assertEquals("nt://sdk-fund-wax/auth",
                new JSONObject(FileUtils.read(FileUtils.getRouterFile())).getJSONObject("rewrite").getString("fund/wax-auth"));
    }
}
