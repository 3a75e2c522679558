package com.lanrovan.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.lanrovan.android.auth.util.FileUtils;
import com.lanrovan.android.neutron.tree.Data;
import com.lanrovan.android.neutron.tree.NeutronTree;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.android.trinityinit.TrinityInit;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * A routed page that shows a subject's data, as the web and RN pages do.
     */
    public static class Page extends FragmentActivity implements IAuthOnAuthCallBack, IAuthOnCancelCallBack {
        int completed;
        int cancelled;

        @Override
        public void onAuthCompleted() {
            completed++;
        }

        @Override
        public void onAuthCancelled() {
            cancelled++;
        }
    }

    private final AuthAreaHost host = new AuthAreaHost();

    @Before
    public void setUp() throws Exception {
        host.start();
        TrinityInit.init();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Page open(Activity caller, String url) {
        NeutronProviders.of(caller).open(url, caller, null);
        Intent routed = shadowOf(caller).getNextStartedActivity();
        Intent intent = new Intent(caller, Page.class).putExtras(routed);
        return Robolectric.buildActivity(Page.class, intent).setup().get();
    }

    @Test
    public void pagesLearnOfTheUsersAuthorizationsAsTheyLogInAndOut() throws Exception {
        host.trinity.setSubject("sdk-fund-wax", "fund");
        host.trinity.setStatus("7", "fund", 1);
        // start-up as SdkInitHelper runs it: nobody is signed in yet
        AuthConfigManager.getInstance().clear();
        AuthManager.getInstance().init();
        SDKManager.getInstance().registerLaunchers(Collections.<Class>singletonList(AuthSDKLauncher.class));
        host.awaitAnswers();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = open(home, "nt://sdk-fund-wax/open-fund?index=1");
        assertFalse(AuthManager.getInstance().isActivityAuthorized(page));
        assertEquals(0, host.server.calls("/trinity/task/authorizationList").size());

        // login: the launcher syncs the tasks for the user, and the page reloads once
        host.hostInfo.userId = 7;
        SDKManager.getInstance().notifyUserChanged();
        host.awaitAnswers();
        assertEquals(1, page.completed);
        assertEquals(1, host.server.calls("/trinity/tasks").size());
        assertTrue(AuthManager.getInstance().isActivityAuthorized(page));
        assertEquals("{\"fund\":1}", FileUtils.readFile(FileUtils.getAuthStateFile()));
        assertEquals("7", host.server.calls("/trinity/task/authorizationList").get(0).header("X-Uid"));

        // the user cancels elsewhere; the first route since the sign-in syncs again, and routing
        // to a fund page fetches the list again
        host.trinity.setStatus("7", "fund", 2);
        open(home, "nt://sdk-fund-wax/open-fund?index=2");
        host.awaitAnswers();
        assertEquals(1, page.cancelled);
        assertFalse(AuthManager.getInstance().isActivityAuthorized(page));

        // logout: the statuses are forgotten
        host.hostInfo.userId = 0;
        SDKManager.getInstance().notifyUserLogout();
        assertFalse(FileUtils.getAuthStateFile().exists());
        host.awaitAnswers();
        List<String> users = new ArrayList<>();
        for (BackendStandIn.Call call : host.server.calls("/trinity/task/authorizationList")) {
            users.add(call.header("X-Uid"));
        }
        assertEquals(Arrays.asList("7", "7", "7", ""), users);
        assertEquals(1, page.completed);
    }

    @Test
    public void onlyAnAuthorizedRoutedPageOfItsOwnScopeIsAuthorized() {
        AuthConfigManager config = AuthConfigManager.getInstance();
        config.setWaxToSubject(config.parseWaxToSubject("{\"sdk-fund-wax\":\"fund\",\"sdk-loan\":\"loan\"}"));
        config.setAuthState(config.parseAuthState("{\"fund\":1,\"loan\":1}"));
        NeutronTree tree = NeutronTree.getInstance();
        tree.addNode(null, "home", new Data("nt://app-coin/goto-home"));
        tree.addNode("home", "fund", new Data("nt://sdk-fund-wax/open-fund"));
        tree.addNode("fund", "loan", new Data("nt://sdk-loan/open"));
        tree.addNode("home", "help", new Data("https://help.example/page"));

        assertTrue(AuthManager.getInstance().isActivityAuthorized(page("fund")));
        assertFalse(AuthManager.getInstance().isActivityAuthorized(page(null)));
        assertFalse(AuthManager.getInstance().isActivityAuthorized(page("help")));
        assertFalse(AuthManager.getInstance().isActivityAuthorized(page("loan")));
        assertEquals("授权数据超出调用范围，无法使用", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private static Page page(String sourceId) {
        Intent intent = new Intent().putExtra("NEUTRON_SOURCE_ID", sourceId);
        return Robolectric.buildActivity(Page.class, intent).get();
    }
}
