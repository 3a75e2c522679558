/*
 * Robolectric tests that call the WebView's client callbacks directly and check the SDK's built-in
 * handling. They cover an SSL-error dialog whose proceed choice is remembered per host, an error
 * page that is shown only during a load, and a four-item file chooser. setUp resets the
 * middlewares and initialises SDKManager with a HostInfoUpdater that collects logged errors into
 * reported. It then starts WacWebViewActivity and takes the fragment's WebView and its shadow,
 * through which each test reaches the clients.
 */
package com.android.wacai.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wacai.webview.app.WacWebViewActivity;
import com.android.wacai.webview.app.WacWebViewFragment;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The middlewares the SDK installs itself: page load / SSL errors and the file chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkMiddlewaresTest {

    /**
     * Filled by the HostInfoUpdater given in setUp; the SSL test expects exactly one entry after
     * the first error.
     */
    private final List<Throwable> reported = new ArrayList<>();
    private WacWebViewActivity activity;
    private WebView webView;
    private ShadowWebView shadow;

    @Before
    public void setUp() throws Exception {
        // Reset first so that middleware state left by another test does not carry over.
        WebViewTestSupport.clearMiddlewares();
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication(), null, new HostInfoUpdater() {
            @Override
            public void logError(Throwable t) {
                reported.add(t);
            }

            @Override
            public void onEvent(int eventCode, String json) {
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WacWebViewActivity.class);
        intent.putExtra("from_url", "https://fund.finance-portal.example/a");
        activity = WebViewTestSupport.start(intent).get();
        // The fragment is looked up by the tag "webview", so it must already be added when start
        // returns.
        WacWebViewFragment fragment = (WacWebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("webview");
        webView = (WebView) fragment.getWebViewContext().getWebView().getView();
        shadow = shadowOf(webView);
    }

    /**
     * Records whether the code under test called proceed or cancel.
     */
    private static class Handler extends SslErrorHandler {
        String answer;

        @Override
        public void proceed() {
            answer = "proceed";
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    private Handler sslError(String url) {
        Handler handler = new Handler();
        // The certificate's content does not matter here. Only the URL varies between tests, since
        // the dialog shows its host and the remembered choice is keyed on that host.
        SslCertificate certificate = new SslCertificate("x", "y", new Date(0), new Date(0));
        shadow.getWebViewClient().onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, url));
        // Runs posted main-thread work, so the dialog or an immediate answer is in place before
        // the caller checks.
        ShadowLooper.idleMainLooper();
        return handler;
    }

    @Test
    public void sslErrorAsksOnceAndContinueIsRememberedPerHost() {
        Handler first = sslError("https://bad-cert.example/pay");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.webv_tvContent)).getText().toString().startsWith("bad-cert.example"));
        assertEquals(1, reported.size());

        // The confirm button answers proceed and closes the dialog.
        dialog.findViewById(R.id.webv_tvConfime).performClick();
        assertEquals("proceed", first.answer);
        assertFalse(dialog.isShowing());

        // Same host with a different path: proceed comes at once and no new dialog is created,
        // because the latest dialog is still the first one.
        Handler again = sslError("https://bad-cert.example/other");
        assertEquals("proceed", again.answer);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sslErrorCancelledShowsTheErrorPage() {
        // A load is started first, because an error outside a load is dropped, as
        // errorsAreShownOncePerLoad shows.
        shadow.getWebViewClient().onPageStarted(webView, "https://other-cert.example/", null);
        Handler handler = sslError("https://other-cert.example/");
        ShadowDialog.getLatestDialog().findViewById(R.id.webv_tvCancel).performClick();
        assertEquals("cancel", handler.answer);
        // Cancelling hides the WebView and shows the load-error view in its place.
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(activity.findViewById(R.id.wv_load_error).isShown());
    }

    @Test
    public void errorsAreShownOncePerLoad() {
        // no load under way (Robolectric starts none): the error is dropped
        shadow.getWebViewClient().onReceivedError(webView, -2, "net", "https://fund.finance-portal.example/a");
        // A dropped error never creates the error view, so the lookup finds nothing at all.
        assertNull(activity.findViewById(R.id.wv_load_error));

        // Once a load has started, the next error for it produces a visible error page.
        shadow.getWebViewClient().onPageStarted(webView, "https://fund.finance-portal.example/a", null);
        shadow.getWebViewClient().onReceivedError(webView, -2, "net", "https://fund.finance-portal.example/a");
        assertTrue(activity.findViewById(R.id.wv_load_error).isShown());
        ((WacWebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("webview")).hideCustomView();
        // After the error page is hidden, a second error in the same load, with a different code,
        // shows nothing: one error page per load.
        shadow.getWebViewClient().onReceivedError(webView, -6, "net", "https://fund.finance-portal.example/a");
        assertNull(activity.findViewById(R.id.wv_load_error));
    }

    private Uri[][] chooseFile(int position) {
        // Holds Uri.EMPTY until the callback runs, so assertNull on the result proves the callback
        // was called with null rather than not called at all.
        final Uri[][] picked = {{Uri.EMPTY}};
        shadow.getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(android.R.id.list);
        // Robolectric does not lay out the list by itself; populateItems creates the child views
        // that performItemClick needs.
        shadowOf(list).populateItems();
        // Four choices are offered, with the gallery item last, at index 3.
        assertEquals(4, list.getCount());
        assertEquals(activity.getString(R.string.webv_item_gallery_pic), list.getAdapter().getItem(3));
        // A negative position closes the chooser without picking an item.
        if (position < 0) {
            dialog.dismiss();
        } else {
            list.performItemClick(list.getChildAt(position), position, 0);
        }
        ShadowLooper.idleMainLooper();
        return picked;
    }

    @Test
    public void fileChooserPicksFromTheGallery() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // With storage granted and mounted, choosing the gallery starts a pick activity for
        // images.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Uri[][] picked = chooseFile(3);

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Returning a result to the activity makes the chooser pass the picked URI to the page's
        // callback.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }

    @Test
    public void fileChooserAnswersNothingWhenDismissedOrRefused() {
        // Dismissing the chooser still answers the callback, with null.
        assertNull(chooseFile(-1)[0]);

        // camera without the permissions: a toast, and nothing picked
        assertNull(chooseFile(1)[0]);
        assertEquals(activity.getString(R.string.webv_request_permission), ShadowToast.getTextOfLatestToast());
    }
}
