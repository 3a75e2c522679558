/*
 * Checks where a tapped notification leads. ProcessNotificationActivity is built with a URL and a
 * news id, must finish itself during setup, and the test reads the activity it started: the home
 * screen for an app-scheme link, the webview page for a web link, nothing for a null URL.
 */
package com.lanrovan.android.aappcoin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.wacai.webview.WebViewTestSupport;
import com.android.wacai.webview.app.WacWebViewActivity;
import com.lanrovan.android.aappcoin.view.ui.home.HomeActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessNotificationActivityTest {

    @Before
    public void setUp() throws Exception {
        WebViewTestSupport.clearMiddlewares();
    }

    /**
     * Every call also asserts that the screen is finishing, so each case checks that the screen
     * closes whatever the URL.
     */
    private Activity tap(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcessNotificationActivity.class)
                .putExtra("notification_url", url).putExtra("newsID", "n1");
        Activity activity = Robolectric.buildActivity(ProcessNotificationActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void appLinksOpenHomeWebLinksOpenThePage() {
        // The app-scheme URL reaches HomeActivity_ unchanged as the intent data, while the web URL
        // below travels in the from_url extra instead.
        Intent home = shadowOf(tap("wcjimi://home?index=2")).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals("wcjimi://home?index=2", home.getDataString());

        Intent page = shadowOf(tap("https://fund.finance.example/news/1")).getNextStartedActivity();
        assertEquals(WacWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://fund.finance.example/news/1", page.getStringExtra("from_url"));

        // A null URL is still accepted: the screen finishes without starting anything.
        assertNull(shadowOf(tap(null)).getNextStartedActivity());
    }
}
