package com.lanrovan.android.customcentersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomCenterServiceTest {

    /**
     * JUnit makes a new instance for each test, so these lists start empty every time.
     */
    private final List<String> done = new ArrayList<>();
    private final List<NeutronError> errors = new ArrayList<>();

    private void route(String url) {
        // Init takes no host info here, so the handler must work with no user.
        SDKManager.getInstance().init((Application) RuntimeEnvironment.getApplication(), null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NeutronProviders.of(activity).call(url, activity, new INeutronCallBack() {
            @Override
            public void onDone(String result) {
                done.add(result);
            }

            @Override
            public void onError(NeutronError error) {
                errors.add(error);
            }
        });
    }

    @Test
    public void buildsTheEntryUrlWithTheEncodedDeviceFactsAndData() throws Exception {
        route("nt://custom-center/custom-center-page?hostAddress=https%3A%2F%2Fhelp.example%2Fentrance%3Fa%3D1"
                + "&entranceID=2004&extraData=%7B%22k%22%3A%22v%20w%22%7D");

        JSONObject answer = new JSONObject(done.get(0));
        assertEquals(0, answer.getInt("code"));
        String url = answer.getString("url");
        assertTrue(url, url.startsWith("https://help.example/entrance?a=1&entranceId=2004&"));
        assertTrue(url, url.contains("&phoneModel=" + Build.BRAND + "_" + Build.MODEL));
        assertTrue(url, url.endsWith("&data=%7B%22k%22%3A%22v%20w%22%7D"));
    }

    @Test
    public void aMissingEntranceIsReportedAsAnError() throws Exception {
        // It gives url instead of hostAddress and entranceID, so there is no entrance and the
        // error path is taken.
        route("nt://custom-center/custom-center-page?url=https%3A%2F%2Fhelp.example%2Fentrance");

        assertEquals(0, done.size());
        assertEquals(1000, new JSONObject(errors.get(0).getMessage()).getInt("code"));
    }
}
