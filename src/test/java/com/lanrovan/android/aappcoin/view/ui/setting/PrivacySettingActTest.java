/*
 * Opens PrivacySettingAct through its static start method, then builds it from the intent that
 * start produced. Each permission row's tip reflects whether that permission is granted, and
 * tapping a row opens the system's app details page for this package.
 */
package com.lanrovan.android.aappcoin.view.ui.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.lanrovan.android.aappcoin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device info & permissions screen: one row per permission, a tap opens the system page. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActTest {

    @Test
    public void rowsTellWhichPermissionsAreGrantedAndATapOpensTheSystemPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start(caller) is checked through the caller's started intent. That same intent then
        // builds the screen, so anything start puts on it reaches the screen.
        PrivacySettingAct.start(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(PrivacySettingAct.class.getName(), started.getComponent().getClassName());

        // normal permissions are granted at install; camera and storage are not yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        PrivacySettingAct screen = Robolectric.buildActivity(PrivacySettingAct.class, started).setup().get();
        assertEquals("已授权", tip(screen, R.id.siv_network));
        assertEquals("已授权", tip(screen, R.id.siv_network_state));
        assertEquals("未授权", tip(screen, R.id.siv_camera));
        assertEquals("未授权", tip(screen, R.id.siv_read_write_storage));

        screen.findViewById(R.id.siv_camera).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app, via a package: URI built from the screen's own
        // package name.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }

    /**
     * Each row is a view that holds its own tv_tip, so the lookup is scoped to that row.
     */
    private static String tip(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.tv_tip)).getText().toString();
    }
}
