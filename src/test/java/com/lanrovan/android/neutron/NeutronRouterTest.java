package com.lanrovan.android.neutron;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.fund.wax.FundWaxActivity;
import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;
import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.nativeqs.ParseException;
import com.lanrovan.android.neutron.lifecycle.INeutronLifecycle;
import com.lanrovan.android.neutron.lifecycle.NeutronContext;
import com.lanrovan.android.neutron.lifecycle.NeutronLifecycleManager;
import com.lanrovan.android.neutron.router.ErrorInfo;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.INeutronViewCallback;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutron.tree.NeutronTree;
import com.lanrovan.android.neutron.tree.Node;
import com.lanrovan.android.neutron.utils.FileUtils;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NeutronRouterTest {

    /**
     * A fresh caller activity for each test, built in setUp.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads the bundled router.json; used to restore the config and to list its routes.
     */
    static String assetRouter() throws Exception {
        return FileUtils.read(RuntimeEnvironment.getApplication().getAssets().open("neutron/router.json"));
    }

    /**
     * Records all three callback kinds in order, so a test can check that a call got one kind and
     * none of the others.
     */
    private static class Answer implements INeutronCallBack, INeutronViewCallback {
        final List<String> done = new ArrayList<>();
        final List<NeutronError> errors = new ArrayList<>();
        final List<Fragment> fragments = new ArrayList<>();

        @Override
        public void onDone(String result) {
            done.add(result);
        }

        @Override
        public void onError(NeutronError error) {
            errors.add(error);
        }

        @Override
        public void onSuccess(Fragment fragment) {
            fragments.add(fragment);
        }
    }

    @Test
    public void badUrlAndUnknownTargetReachTheCallerAsNeutronErrors() {
        Answer answer = new Answer();
        // The four URLs fail differently: no scheme, a scheme other than nt, an unknown module and
        // action, and a broken percent escape in the query.
        NeutronProviders.of(activity).call("no scheme at all", activity, answer);
        NeutronProviders.of(activity).call("ftp://sdk-user/login", activity, answer);
        NeutronProviders.of(activity).call("nt://no-module/no-action?a=1", activity, answer);
        NeutronProviders.of(activity).call("nt://sdk-user/logout?a=%zz", activity, answer);

        // Errors arrive in call order, so each index maps to one of the four URLs above.
        assertEquals(4, answer.errors.size());
        assertEquals(ErrorInfo.URL_ERROR.getCode(), answer.errors.get(0).getCode());
        assertEquals(ErrorInfo.URL_ERROR.getCode(), answer.errors.get(1).getCode());
        assertEquals(ErrorInfo.TARGET_NOT_IMPLEMENT.getCode(), answer.errors.get(2).getCode());
        assertEquals(ErrorInfo.URL_PARAMETER_ERROR.getCode(), answer.errors.get(3).getCode());
        assertEquals(0, answer.done.size());
    }

    @Test
    public void withNoConfigLoadedARouteReachesTheCallerAsAnError() throws Exception {
        // Both the loaded config and SDKManager's application are cleared by reflection; the old
        // application is kept so it can be put back.
        Field config = NeutronConfigManage.class.getDeclaredField("config");
        config.setAccessible(true);
        Field application = SDKManager.class.getDeclaredField("application");
        application.setAccessible(true);
        Object app = application.get(SDKManager.getInstance());
        config.set(NeutronConfigManage.getInstance(), null);
        application.set(SDKManager.getInstance(), null);
        try {
            Answer answer = new Answer();
            NeutronProviders.of(activity).call("nt://sdk-fund-wax/auth", activity, answer);

            assertEquals(1, answer.errors.size());
            assertEquals(ErrorInfo.TARGET_NOT_IMPLEMENT.getCode(), answer.errors.get(0).getCode());
        } finally {
            application.set(SDKManager.getInstance(), app);
            NeutronConfigManage.getInstance().updateConfig(assetRouter());
        }
    }

    @Test
    public void aRegisteredFragmentCallbackAnswersLoadViewOfItsTargetType() throws Exception {
        final Fragment page = new Fragment();
        final List<String> seen = new ArrayList<>();
        // A config holding only one route, whose type "test-pages" has no built-in handler; its
        // code is a page address.
        NeutronConfigManage.getInstance().updateConfig("{\"router\":{\"pages/help\":{\"type\":\"test-pages\",\"code\":\"https://help.example/page\"}}}");
        try {
            // The callback is registered under the route type, so any route of type "test-pages"
            // is answered by it.
            NeutronManage.getInstance().registerFragmentCallback("test-pages", new RegisterFragmentCallback() {
                @Override
                public Fragment createFragment(IBundle bundle) {
                    // Records the route's target code and raw params as "code|params" so the
                    // assert can check what the bundle carried.
                    seen.add(NeutronManage.getInstance().getTargetCode(bundle.getNameSpace()) + "|" + bundle.getParams());
                    return page;
                }
            });
            Answer answer = new Answer();
            NeutronProviders.of(activity).loadView("nt://pages/help?x=1", activity, answer);

            assertEquals(1, answer.fragments.size());
            assertSame(page, answer.fragments.get(0));
            // The query "x=1" reaches the bundle unchanged.
            assertEquals("https://help.example/page|x=1", seen.get(0));
            assertEquals(0, answer.errors.size());
        } finally {
            NeutronConfigManage.getInstance().updateConfig(assetRouter());
        }
    }

    @Test
    public void lifecycleListenersSeeEveryStageAndCanStopTheRoute() throws Exception {
        final List<String> stages = new ArrayList<>();
        // A global listener; targets outside "life/" pass through unchanged by returning their
        // URL, so other routes are not affected.
        NeutronLifecycleManager.register(new INeutronLifecycle() {
            @Override
            public Observable<String> onLifecycle(NeutronContext context) {
                if (context.target == null || !context.target.startsWith("life/")) {
                    return Observable.just(context.url);
                }
                stages.add(context.lifecycleType + ":" + context.target);
                // Only the BEFORE_TARGET stage of "life/blocked" is stopped, with error code 7.
                if ("life/blocked".equals(context.target) && context.lifecycleType == NeutronContext.LifecycleType.BEFORE_TARGET) {
                    return Observable.error(new NeutronError(7, "blocked"));
                }
                return Observable.just(context.url);
            }
        });
        NeutronConfigManage.getInstance().updateConfig("{\"router\":{"
                + "\"life/open\":{\"type\":\"life-pages\",\"code\":\"open\"},"
                + "\"life/blocked\":{\"type\":\"life-pages\",\"code\":\"blocked\"}}}");
        try {
            NeutronManage.getInstance().registerFragmentCallback("life-pages", new RegisterFragmentCallback() {
                @Override
                public Fragment createFragment(IBundle bundle) {
                    return new Fragment();
                }
            });
            // The caller carries its own NEUTRON_SOURCE_ID, which the new node should record as
            // its source.
            Activity caller = Robolectric.buildActivity(Activity.class,
                    new Intent().putExtra("NEUTRON_SOURCE_ID", "caller-id")).setup().get();
            Answer open = new Answer();
            Answer blocked = new Answer();
            NeutronProviders.of(caller).loadView("nt://life/open", caller, open);
            NeutronProviders.of(caller).loadView("nt://life/blocked", caller, blocked);

            // The open route passes all four stages in order; the blocked one stops after
            // BEFORE_TARGET, so it has no AFTER stages.
            assertEquals(Arrays.asList("BEFORE_NEUTRON:life/open", "BEFORE_TARGET:life/open",
                    "AFTER_TARGET:life/open", "AFTER_NEUTRON:life/open",
                    "BEFORE_NEUTRON:life/blocked", "BEFORE_TARGET:life/blocked"), stages);
            assertEquals(1, open.fragments.size());
            assertEquals(0, blocked.fragments.size());
            // The listener's NeutronError, with its code 7, reaches the caller's onError.
            assertEquals(7, blocked.errors.get(0).getCode());

            // The fragment carries its node id; the node links it to the screen that asked.
            String id = open.fragments.get(0).getArguments().getString("NEUTRON_SOURCE_ID");
            Node node = NeutronTree.getInstance().getNode(id);
            assertEquals("nt://life/open", node.target.id);
            assertEquals("caller-id", node.source.id);
        } finally {
            NeutronConfigManage.getInstance().updateConfig(assetRouter());
        }
    }

    @Test
    public void queryStringsCarryTextAndJsonValuesBothWays() throws Exception {
        JSONObject data = new JSONObject();
        // Holds characters that need escaping in a query: a space, &, =, + and a non-ASCII
        // character.
        data.put("username", "a b&c=d+\u4e2d");
        data.put("users", new JSONArray("[{\"token\":\"t1\"},{\"token\":\"t2\"}]"));
        data.put("index", 2);

        // A round trip: stringify then parse must give back text, a nested array of objects and a
        // number.
        JSONObject parsed = NativeQS.parse(NativeQS.stringify(data));

        assertEquals("a b&c=d+\u4e2d", parsed.getString("username"));
        assertEquals("t2", parsed.getJSONArray("users").getJSONObject(1).getString("token"));
        assertEquals(2, parsed.getInt("index"));
        // A null query parses to an empty object instead of failing.
        assertEquals(0, NativeQS.parse(null).length());
        try {
            // "%G1" is not a valid hex escape, so parse must throw ParseException.
            NativeQS.parse("a=%G1");
            fail();
        } catch (ParseException expected) {
            // a broken escape is no query
        }
    }

    @Test
    public void anIntentAnswerStartsItsActivityFromTheCaller() {
        // open with a null callback; index and hideback arrive in the started intent as the
        // "param1" and "param2" extras.
        NeutronProviders.of(activity).open("nt://sdk-fund-wax/open-fund?index=2&hideback=true", activity, null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FundWaxActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("param1", -1));
        assertTrue(started.getBooleanExtra("param2", false));
        // The router adds a source id to the intent it starts.
        assertNotNull(started.getStringExtra("NEUTRON_SOURCE_ID"));
    }

    @Test
    public void theSdkLoginRouteOpensTheLoginScreenThroughTheConfig() {
        // The route's target class comes from the asset config, not from the URL.
        NeutronProviders.of(activity).navigate("nt://sdk-user/login", activity, null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LrLoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aHandlersOwnAnswerReachesTheCaller() {
        Answer answer = new Answer();
        NeutronProviders.of(activity).call("nt://sdk-fund-wax/auth", activity, answer);

        // The handler's string is passed to onDone as is, once.
        assertEquals(Arrays.asList("{'success': 'true'}"), answer.done);
        assertEquals(0, answer.errors.size());
    }

    @Test
    public void everyNativeTargetOfTheConfigHasItsHandler() throws Exception {
        // Every route key in the asset router.json is checked.
        JSONObject router = new JSONObject(assetRouter()).getJSONObject("router");
        Iterator<String> targets = router.keys();
        int count = 0;
        while (targets.hasNext()) {
            String target = targets.next();
            // The target name is the assert message, so a failure names the route without a
            // handler.
            assertNotNull(target, NeutronMethodMap.getInstance().getProxy(target));
            count++;
        }
        // 43 routes in all; adding or removing a route in router.json fails here until the count
        // is updated.
        assertEquals(43, count);
    }
}
