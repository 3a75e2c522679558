package com.lanrovan.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.android.wacai.webview.WebViewTestSupport;
import com.android.wacai.webview.app.WacWebViewActivity;
import com.lanrovan.android.auth.util.FileUtils;
import com.lanrovan.android.neutron.NeutronConfigManage;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @Rule
    public final AuthAreaHost host = new AuthAreaHost();

    private static String assetRouter() throws Exception {
        return com.lanrovan.android.neutron.utils.FileUtils.read(
                RuntimeEnvironment.getApplication().getAssets().open("neutron/router.json"));
    }

    /**
     * Routes to the fund position web page from the caller and starts the screen it asks for.
     */
    private static WacWebViewActivity openPosition(Activity caller) {
        NeutronProviders.of(caller).open("nt://fund-pages/position", caller, null);
        Intent routed = shadowOf(caller).getNextStartedActivity();
        return WebViewTestSupport.start(routed).get();
    }

    @Test
    public void pagesReloadOrAreToldAsTheUsersAuthorizationsChange() throws Exception {
        WebViewTestSupport.clearMiddlewares();
        JSONObject router = new JSONObject(assetRouter());
        router.getJSONObject("router").put("fund-pages/position",
                new JSONObject("{\"type\":\"h5\",\"code\":\"https://fund.finance-portal.example/position\"}"));
        NeutronConfigManage.getInstance().updateConfig(router.toString());
        host.trinity.setSubject("fund-pages", "fund");
        host.trinity.setStatus("7", "fund", 1);
        try {
            // start-up as SdkInitHelper runs it: nobody is signed in yet. The app's start-up has
            // run AuthManager.init against the production servers, which are out of reach here,
            // so its fetch is run again against the stand-in.
            AuthConfigManager.getInstance().clear();
            AuthManager.getInstance().syncAuthorizations();
            SDKManager.getInstance().registerLaunchers(Collections.<Class>singletonList(AuthSDKLauncher.class));
            host.awaitAnswers();
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            WacWebViewActivity page = openPosition(home);
            ShadowWebView web = shadowOf(WebViewTestSupport.webViewOf(page));
            assertFalse(AuthManager.getInstance().isActivityAuthorized(page));

            // login: the launcher syncs the tasks for the user, and the page reloads once
            host.hostInfo.userId = 7;
            SDKManager.getInstance().notifyUserChanged();
            host.awaitAnswers();
            assertEquals(1, web.getReloadInvocations());
            assertEquals(1, host.server.calls("/trinity/tasks").size());
            assertTrue(AuthManager.getInstance().isActivityAuthorized(page));
            assertEquals("{\"fund\":1}", FileUtils.readFile(FileUtils.getAuthStateFile()));

            // the user cancels elsewhere; routing to a fund page fetches the list again, and the
            // open page is told
            host.trinity.setStatus("7", "fund", 2);
            openPosition(home);
            host.awaitAnswers();
            assertTrue(web.getLastEvaluatedJavascript().contains("\"onAuthCancel\""));
            assertFalse(AuthManager.getInstance().isActivityAuthorized(page));

            // logout: the statuses are forgotten
            host.hostInfo.userId = 0;
            SDKManager.getInstance().notifyUserLogout();
            assertFalse(FileUtils.getAuthStateFile().exists());
            host.awaitAnswers();
            assertEquals(1, web.getReloadInvocations());

            // another user signs in without the launchers being told: the next route syncs
            host.hostInfo.userId = 8;
            host.trinity.setStatus("8", "fund", 1);
            openPosition(home);
            host.awaitAnswers();
            assertEquals(2, web.getReloadInvocations());
            List<String> users = new ArrayList<>();
            for (BackendStandIn.Call call : host.server.calls("/trinity/task/authorizationList")) {
                users.add(call.header("X-Uid"));
            }
            assertEquals(Arrays.asList("7", "7", "", "8", "8"), users);
        } finally {
            NeutronConfigManage.getInstance().updateConfig(assetRouter());
        }
    }
}
