/*
 * Checks how AuthManager decides whether a routed page is authorized, and that hosts set at
 * start-up read back the same way live and cached. The authorization rule combines three things:
 * the NeutronTree node named by the page intent's NEUTRON_SOURCE_ID extra, AuthConfigManager's
 * wax-to-subject map, and the per-subject auth states. This class uses no AuthAreaHost rule, so
 * nothing here talks to a server.
 */
package com.lanrovan.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lanrovan.android.envmanagersdk.Env;
import com.lanrovan.android.envmanagersdk.WacEnvironment;
import com.lanrovan.android.neutron.tree.Data;
import com.lanrovan.android.neutron.tree.NeutronTree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Which routed pages count as authorized, and the hosts the start-up sets. Apart from AuthTest,
 * whose start-up (which registers AuthManager's activity callbacks once per process) must be the
 * only one in its process.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthScopeTest {

    @Test
    public void onlyAnAuthorizedRoutedPageOfItsOwnScopeIsAuthorized() {
        AuthConfigManager config = AuthConfigManager.getInstance();
        config.setWaxToSubject(config.parseWaxToSubject("{\"sdk-fund-wax\":\"fund\",\"sdk-loan\":\"loan\"}"));
        config.setAuthState(config.parseAuthState("{\"fund\":1,\"loan\":1}"));
        NeutronTree tree = NeutronTree.getInstance();
        // Builds the tree home, then fund under home, then loan under fund, with help as a second
        // child of home.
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

    @Test
    public void hostsSetAtStartUpAreReadBackFromTheCacheToo() {
        // the app's start-up has run AuthManager.init, which sets the SDK hosts
        WacEnvironment env = WacEnvironment.getInstance();
        assertEquals("https://common.service.example", env.get("sdk-auth-host", Env.PRODUCTION));
        assertEquals("https://common.service.example", env.getCached("sdk-auth-host", Env.PRODUCTION));
    }

    /**
     * The activity is only built with get(), not set up, so nothing but its intent matters here. A
     * null sourceId still puts the extra, with a null value.
     */
    private static Activity page(String sourceId) {
        Intent intent = new Intent().putExtra("NEUTRON_SOURCE_ID", sourceId);
        return Robolectric.buildActivity(Activity.class, intent).get();
    }
}
