/*
 * Runs the fund mine module the way the app starts it and the way its React page calls it. setUp
 * installs TestHost and points five router targets at a "test-user" type. A registered
 * RegisterCallBack answers those targets: it records each target with its params and replies to
 * any callback with canned JSON. setUp then registers PigeonReactModule, initialises
 * ReactBridgeSDK and both launchers, and opens WacReactActivity so a React context exists. call()
 * invokes one pigeon action on the native module and returns its first answer. tearDown drops the
 * host and restores the bundled router.
 */
package com.lanrovan.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.fund.wax.FundWaxLauncher;
import com.lanrovan.android.neutron.NeutronConfigManage;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.RegisterCallBack;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.utils.FileUtils;
import com.lanrovan.android.reduxpigeon.PigeonReactModule;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.ReactPackageManager;
import com.lanrovan.android.rn.bridge.ui.WacReactActivity;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fund mine module as the app starts it (launcher list, React instance) and as its React page
 * calls it (pigeon actions through the native module). The user SDK's routes are answered here by
 * a registered callback standing for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCoinMineTest {

    /**
     * Canned reply for every redirected user target except the avatar one;
     * pigeonActionsAnswerThePage reads nickName and mobNumBound from it.
     */
    private static final String USER = "{\"status\":\"success\",\"account\":\"alice\",\"uid\":42,\"mobNumBound\":true,"
            + "\"nickName\":\"Al\",\"hasPassword\":false}";

    /**
     * Each entry is the target plus "?" and its params when params are present.
     */
    private final List<String> userCalls = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();
    private WacReactActivity page;
    private ReactContext context;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SDKManager.getInstance().init(app, new TestHost(), null);
        // Starts from the bundled router.json so all other routes keep working; only the listed
        // targets are redirected.
        JSONObject router = new JSONObject(FileUtils.read(app.getAssets().open("neutron/router.json")));
        for (String target : new String[]{"sdk-user/fetchCurrentUserModel", "sdk-user/fetchUserAvatarURL",
                "sdk-user/updateNickName", "sdk-user/logout", "app-coin/goto-home"}) {
            // Each redirected target gets type test-user and uses its own target as code.
            router.getJSONObject("router").put(target, new JSONObject().put("type", "test-user").put("code", target));
        }
        NeutronConfigManage.getInstance().updateConfig(router.toString());
        NeutronManage.getInstance().registerCallBack("test-user", new RegisterCallBack() {
            @Override
            public Intent createIntent(IBundle bundle) {
                // Example: updateNickName with params nickName=A%20l is recorded as
                // "sdk-user/updateNickName?nickName=A%20l".
                userCalls.add(bundle.getTarget() + (bundle.getParams() == null ? "" : "?" + bundle.getParams()));
                if (bundle.getCallback() != null) {
                    // Only a target ending in AvatarURL gets the avatar JSON; every other
                    // redirected target gets USER.
                    bundle.getCallback().onDone(bundle.getTarget().endsWith("Avatar" + "URL")
                            ? "{\"status\":\"success\",\"avatar\":\"https://img.example/a.png\"}" : USER);
                }
                // Returning null starts no activity; the answer goes only through the callback.
                return null;
            }
        });

        // Registered before ReactBridgeSDK.init and before the page starts React, so call() can
        // find the module through getNativeModule.
        ReactPackageManager.addPackage(PigeonReactModule.class);
        ReactBridgeSDK.init(app);
        // Launchers are registered after SDKManager has TestHost, so they start with its host
        // info.
        SDKManager.getInstance().registerLaunchers(Arrays.<Class>asList(FundCoinMineSDKLauncher.class, FundWaxLauncher.class));
        page = Robolectric.buildActivity(WacReactActivity.class,
                WacReactActivity.createIntent(app, "@wac/sdk-rn-fund-mine")).setup().get();
        // Taken after the page is set up; call() and the login-event listener both work on this
        // context.
        context = ReactBridgeSDK.getReactInstanceManager().getCurrentReactContext();
    }

    @After
    public void tearDown() throws Exception {
        // later tests expect no signed-in host
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication(), null, null);
        // Restores the bundled router so the test-user redirects do not leak into other tests.
        NeutronConfigManage.getInstance().updateConfig(FileUtils.read(RuntimeEnvironment.getApplication().getAssets().open("neutron/router.json")));
    }

    private Object call(String action, String param) {
        // Cleared so each call returns only its own answer.
        answers.clear();
        context.getNativeModule(PigeonReactModule.class).call(action, param, new Promise() {
            @Override
            public void resolve(Object value) {
                // ReadableMap results become a HashMap, in which numbers come back as Double.
                answers.add(value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value);
            }

            @Override
            public void reject(String message) {
                // A rejection becomes the string "rejected: " plus its message, so tests compare
                // it like any other answer.
                answers.add("rejected: " + message);
            }

            @Override
            public void reject(Throwable throwable) {
                reject(throwable.getMessage());
            }
        });
        // Returns null both when the promise got no answer during the call and when it resolved
        // with null.
        return answers.isEmpty() ? null : answers.get(0);
    }

    @Test
    public void launcherSetsTheEnvironmentAndTellsThePageOfALogin() {
        final List<Object> loginEvents = new ArrayList<>();
        // Added on the live context, so only events sent after this point are seen.
        context.addJSEventListener((name, data) -> {
            if ("FCUserLoginEvent".equals(name)) {
                loginEvents.add(((ReadableMap) data).toHashMap());
            }
        });

        // Worked numbers: TestHost gives isTestEnv false and user id 7, which arrives as 7.0
        // through toHashMap.
        Map<?, ?> env = (Map<?, ?>) call("FCEnvironment", null);
        assertEquals(false, env.get("isTest"));
        assertEquals("https://www.h5.example", env.get("h5Host"));
        assertEquals(7.0, env.get("uid"));

        // The login event's uid 42 comes from USER, while token and refreshToken come from
        // TestHost's getUserAccount and getUserToken.
        SDKManager.getInstance().notifyUserChanged();
        Map<?, ?> user = (Map<?, ?>) ((Map<?, ?>) loginEvents.get(0)).get("userInfo");
        assertEquals("alice", user.get("account"));
        assertEquals(42.0, user.get("uid"));
        assertEquals("access-token", user.get("token"));
        assertEquals("refresh-token", user.get("refreshToken"));
        assertEquals(true, user.get("isLogin"));
    }

    @Test
    public void pigeonActionsAnswerThePage() {
        // USER's mobNumBound true comes back to the page as isMobileBind.
        Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) call("FCFetchUserInfo", null)).get("userInfo");
        assertEquals("Al", info.get("nickName"));
        assertEquals(true, info.get("isMobileBind"));
        assertEquals("https://img.example/a.png", ((Map<?, ?>) call("FCFetchUserPortrait", null)).get("portrait"));
        assertEquals("success", ((Map<?, ?>) call("FCChangeNickName", "{\"nickName\":\"A l\"}")).get("status"));
        // The nickname "A l" is sent percent-encoded as A%20l in the params.
        assertEquals("sdk-user/updateNickName?nickName=A%20l", userCalls.get(userCalls.size() - 1));

        // The parameter string "null" is rejected with a fixed message.
        assertEquals("rejected: 参数错误", call("FCLogEvent", "null"));
        assertEquals(null, call("FCLogEvent", "{\"type\":\"event\",\"eventName\":\"e\"}"));
        assertTrue(String.valueOf(call("FCNoSuchAction", null)).startsWith("rejected"));

        // A well-formed launch resolves with a fixed literal string; a body that is not JSON is
        // rejected.
        assertEquals("{'success': 'true'}", call("FCURLLaunch", "{\"url\":\"nt://sdk-fund-wax/auth\",\"params\":{\"a\":1}}"));
        assertTrue(String.valueOf(call("FCURLLaunch", "not json")).startsWith("rejected"));

        String url = (String) call("FCCustomCenter", null);
        // Passing url as the message shows the actual value if the prefix check fails.
        assertTrue(url, url.startsWith("https://help.example/help/customerCenter/common/entrance?entranceId=2004&"));

        // FCBack finishes the hosting page.
        call("FCBack", null);
        assertTrue(page.isFinishing());
        // Cleared so that only logout's calls are compared. Logout calls sdk-user/logout and then
        // app-coin/goto-home, both redirected in setUp.
        userCalls.clear();
        call("FCLogout", null);
        assertEquals(Arrays.asList("sdk-user/logout", "app-coin/goto-home"), userCalls);
    }

    /**
     * A signed-in host with user id 7, not in debug mode and not in the test environment.
     */
    private static class TestHost implements HostInfoExtractor {
        public long getUserId() { return 7; }
        public String getUserName() { return "alice"; }
        public String getUserAccount() { return "access-token"; }
        public String getUserToken() { return "refresh-token"; }
        public boolean isLoggedIn() { return true; }
        public boolean isDebugMode() { return false; }
        public boolean isTestEnv() { return false; }
    }
}
