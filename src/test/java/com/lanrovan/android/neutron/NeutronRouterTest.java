package com.lanrovan.android.neutron;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.lanrovan.android.neutron.router.ErrorInfo;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.INeutronViewCallback;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutron.utils.FileUtils;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class NeutronRouterTest {

    private Activity activity;

    @Before
    public void setUp() {
        SDKManager.getInstance().init((Application) RuntimeEnvironment.getApplication(), null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static String assetRouter() throws Exception {
        return FileUtils.read(RuntimeEnvironment.getApplication().getAssets().open("neutron/router.json"));
    }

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
        NeutronProviders.of(activity).call("no scheme at all", activity, answer);
        NeutronProviders.of(activity).call("ftp://sdk-user/login", activity, answer);
        NeutronProviders.of(activity).call("nt://no-module/no-action?a=1", activity, answer);
        NeutronProviders.of(activity).call("nt://sdk-user/logout?a=%zz", activity, answer);

        assertEquals(4, answer.errors.size());
        assertEquals(ErrorInfo.URL_ERROR.getCode(), answer.errors.get(0).getCode());
        assertEquals(ErrorInfo.URL_ERROR.getCode(), answer.errors.get(1).getCode());
        assertEquals(ErrorInfo.TARGET_NOT_IMPLEMENT.getCode(), answer.errors.get(2).getCode());
        assertEquals(ErrorInfo.URL_PARAMETER_ERROR.getCode(), answer.errors.get(3).getCode());
        assertEquals(0, answer.done.size());
    }

    @Test
    public void aRegisteredFragmentCallbackAnswersLoadViewOfItsTargetType() throws Exception {
        final Fragment page = new Fragment();
        final List<String> seen = new ArrayList<>();
        NeutronConfigManage.getInstance().updateConfig("{\"router\":{\"pages/help\":{\"type\":\"test-pages\",\"code\":\"https://help.example/page\"}}}");
        try {
            NeutronManage.getInstance().registerFragmentCallback("test-pages", new RegisterFragmentCallback() {
                @Override
                public Fragment createFragment(IBundle bundle) {
                    seen.add(NeutronManage.getInstance().getTargetCode(bundle.getNameSpace()) + "|" + bundle.getParams());
                    return page;
                }
            });
            Answer answer = new Answer();
            NeutronProviders.of(activity).loadView("nt://pages/help?x=1", activity, answer);

            assertEquals(1, answer.fragments.size());
            assertSame(page, answer.fragments.get(0));
            assertEquals("https://help.example/page|x=1", seen.get(0));
            assertEquals(0, answer.errors.size());
        } finally {
            NeutronConfigManage.getInstance().updateConfig(assetRouter());
        }
    }
}
