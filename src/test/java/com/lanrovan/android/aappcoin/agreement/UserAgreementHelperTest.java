/*
 * Cuts the network, opens the agreement dialog and clicks its two links. The first link must start
 * the page screen with a file URI for the user agreement path, and the second a file URI for the
 * privacy policy path, which must exist on disk. The privacy intent is then started for real to
 * check that the WebView loads that URI with file access on. The dialog appears asynchronously, so
 * the test polls for it with LoginStandIn.waitFor.
 */
package com.lanrovan.android.aappcoin.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.wacai.webview.WebViewTestSupport;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.loginregistersdk.Agreements;
import com.lanrovan.android.loginregistersdk.LoginStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The agreement list without a network: the SDK's bundled copy, whose links open its offline pages.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementHelperTest {

    private Activity activity;

    @Rule
    public final LoginStandIn standIn = new LoginStandIn();

    /**
     * Built lazily on first use; JUnit makes a new test instance per test, so each test gets its
     * own activity.
     */
    private Activity activity() {
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return activity;
    }

    @Test
    public void withoutANetworkTheAgreementLinksOpenTheBundledPagesAsFiles() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info means the device has no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        UserAgreementHelper.showAgreementDialog(activity(), null);
        LoginStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView links = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy);
        // Spans come back in text order, and this test expects the user agreement at index 0 and
        // the privacy policy at index 1.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[0].onClick(links);
        Intent userAgreement = shadowOf(activity()).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(Agreements.getUserAgreementPath())).toString(), userAgreement.getStringExtra("from_url"));
        spans[1].onClick(links);
        Intent privacy = shadowOf(activity()).getNextStartedActivity();
        String url = Uri.fromFile(new File(Agreements.getPrivacyPolicyPath())).toString();
        assertEquals(url, privacy.getStringExtra("from_url"));
        assertTrue(new File(Agreements.getPrivacyPolicyPath()).exists());

        // The captured privacy intent is started as the page screen.
        WebView page = WebViewTestSupport.webViewOf(WebViewTestSupport.start(privacy).get());
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getAllowFileAccess());
    }
}
