/*
 * Checks that WebViewAct loads EXTRA_URL under EXTRA_TITLE, and that without a URL it only shows a
 * toast.
 */
package com.lanrovan.android.aappcoin.view.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrovan.android.aappcoin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActTest {

    @Test
    public void loadsTheUrlUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewAct.class)
                .putExtra("EXTRA_URL", "https://fund.finance.example/notice")
                .putExtra("EXTRA_TITLE", "Notice");
        // setup() drives the screen through create, start and resume, so the load must already
        // have happened by the time it returns.
        WebViewAct activity = Robolectric.buildActivity(WebViewAct.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The shadow WebView records the last URL passed to loadUrl without any network use.
        assertEquals("https://fund.finance.example/notice", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Notice", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void missingUrlIsToldWithAToast() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewAct.class);
        Robolectric.buildActivity(WebViewAct.class, intent).setup();
        // With no EXTRA_URL the screen shows this exact toast text.
        assertEquals("url为空！", ShadowToast.getTextOfLatestToast());
    }
}
