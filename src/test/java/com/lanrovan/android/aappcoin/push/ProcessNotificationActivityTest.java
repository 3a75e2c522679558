package com.lanrovan.android.aappcoin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.android.wacai.webview.WebViewTestSupport;
import com.android.wacai.webview.app.WacWebViewActivity;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.data.StorageManager;
import com.lanrovan.android.aappcoin.tab.HomeTab;
import com.lanrovan.android.aappcoin.util.CoinFileUtil;
import com.lanrovan.android.aappcoin.view.ui.home.HomeActivity_;
import com.lanrovan.android.loginregistersdk.LoginStandIn;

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

    private Activity tap(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcessNotificationActivity.class)
                .putExtra("notification_url", url).putExtra("newsID", "n1");
        Activity activity = Robolectric.buildActivity(ProcessNotificationActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void appLinksOpenHomeWebLinksOpenThePage() {
        Intent home = shadowOf(tap("wcjimi://home?index=2")).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals("wcjimi://home?index=2", home.getDataString());

        Intent page = shadowOf(tap("https://fund.finance.example/news/1")).getNextStartedActivity();
        assertEquals(WacWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://fund.finance.example/news/1", page.getStringExtra("from_url"));

        assertNull(shadowOf(tap(null)).getNextStartedActivity());
    }

    private HomeActivity_ home(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), HomeActivity_.class);
        // the link is handled once the views are set up, in onCreate
        return Robolectric.buildActivity(HomeActivity_.class, intent).create().get();
    }

    @Test
    public void homeHandlesItsLinks() throws Exception {
        LoginStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        StorageManager.init(app);
        StorageManager.putString2("APP_MANIFEST", CoinFileUtil.readAssetFile(app, "config/newDefault.json"));

        Intent page = shadowOf(home("wcjimi://openwebview?url=https%3A%2F%2Ffund.finance.example%2Fa")).getNextStartedActivity();
        assertEquals("https://fund.finance.example/a", page.getStringExtra("from_url"));

        HomeTab tabs = home("wcjimi://home?index=2").findViewById(R.id.home_bottom_bar);
        assertEquals(2, tabs.getCurrentIndex());
    }
}
