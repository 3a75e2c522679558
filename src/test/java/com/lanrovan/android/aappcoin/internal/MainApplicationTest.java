package com.lanrovan.android.aappcoin.internal;

import android.app.Application;
import android.os.Looper;

import com.android.wacai.webview.middleware.IOnWebViewCreate;
import com.lanrovan.android.aappcoin.internal.middleware.FundThemeMiddleWare;
import com.lanrovan.android.aappcoin.util.startManager;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.android.wacai.webview.middleware.MiddlewareManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start-up job: Android creates MainApplication in the app's main process, and
 * SdkInitHelper.init runs each step, in order, against the servers the debug-URL setting names.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainApplicationTest {

    /**
     * Started inside the test and stopped after it by stopBackend.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void startUpRunsEverySdkStepInTheMainProcess() throws Exception {
        backend = BackendStandIn.start();
        SDKManager.getInstance().getDebugUrls().putAll(backend.debugUrls());

        Application application = RuntimeEnvironment.getApplication();

        assertTrue(application instanceof MainApplication);
        assertSame(application, SDKManager.getInstance().getContext());
        assertEquals(4, startManager.getManifest().getTabs().size());
        assertNotNull(ReactBridgeSDK.getReactInstanceManager());
        // This is an OR over every registered middleware, so the check passes if any one of them
        // is the theme middleware.
        boolean themed = false;
        for (IOnWebViewCreate middleware : MiddlewareManager.getInstance().getMiddleWares(IOnWebViewCreate.class, null)) {
            themed |= middleware instanceof FundThemeMiddleWare;
        }
        assertTrue(themed);
        // This polls at most 50 rounds, each advancing the main looper 100 ms and sleeping 100 ms
        // of real time, so about 5 s.
        for (int i = 0; i < 50 && backend.calls("/trinity/request/neutronRouterRewrite").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertFalse(backend.calls("/trinity/request/neutronRouterRewrite").isEmpty());
        // the user has not agreed yet, so nothing is tracked
        assertTrue(backend.calls("/sensor/sa").isEmpty());
    }
}
