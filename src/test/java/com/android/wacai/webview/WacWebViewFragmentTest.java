/*
 * Drives the web page screen under Robolectric: each test starts WacWebViewActivity from an intent
 * extra, finds the fragment tagged "webview" and its WebView, then calls the client callbacks
 * directly through the ShadowWebView. Those calls check the loading view, the title, the error
 * page, back handling and HTML loading without any network. setUp empties the shared middleware
 * registry before every test, so one test's registrations cannot reach the next. open must run
 * before any of the four fields is read, because it fills all of them together.
 */
package com.android.wacai.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.wacai.webview.app.WacWebViewActivity;
import com.android.wacai.webview.app.WacWebViewFragment;
import com.android.wacai.webview.option.AppOption;
import com.android.wacai.webview.option.Domain;
import com.android.wacai.webview.option.webview.LoadingPage;
import com.android.wacai.webview.widget.WebViewLoadingProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WacWebViewFragmentTest {

    /**
     * These four fields are filled only by open and stay null in a test that never calls it.
     */
    private WacWebViewActivity activity;
    private WacWebViewFragment fragment;
    private WebView webView;
    private ShadowWebView shadow;

    @Before
    public void setUp() throws Exception {
        // Middleware and SDK state live in singletons that outlast a single test, so they are
        // reset here rather than relying on a fresh process.
        WebViewTestSupport.clearMiddlewares();
    }

    /**
     * Builds an intent with one string extra, runs the activity through setup, looks the fragment
     * up by its "webview" tag and unwraps the WebView from the fragment's context, keeping its
     * shadow for calling callbacks and reading counters.
     */
    private void open(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WacWebViewActivity.class);
        intent.putExtra(extra, value);
        activity = WebViewTestSupport.start(intent).get();
        fragment = (WacWebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("webview");
        webView = (WebView) fragment.getWebViewContext().getWebView().getView();
        shadow = shadowOf(webView);
    }

    @Test
    public void pageShowsTitleLoadingViewAndErrorPageWithReload() throws Exception {
        open("from_url", "https://fund.finance-portal.example/a");
        // the app domain's option: geolocation off on every URL load
        webView.getSettings().setGeolocationEnabled(true);
        // Geolocation is switched on just before, so a false result can only come from this
        // URL-load path and not from a default setting.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://fund.finance-portal.example/b");
        // The cast is needed because the getter is read from Robolectric's settings class.
        assertTrue(!((org.robolectric.fakes.RoboWebSettings) webView.getSettings()).getGeolocationEnabled());
        // The loading view is taken as the first child of this container in the checks below.
        ViewGroup center = activity.findViewById(R.id.flCenterContainer);

        shadow.getWebViewClient().onPageStarted(webView, "https://fund.finance-portal.example/a", null);
        // The real-time sleep followed by idling the main looper lets any delayed work posted by
        // onPageStarted run before visibility is checked.
        Thread.sleep(700);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, center.getChildAt(0).getVisibility());
        // Progress 60 is enough to hide the loading view again.
        shadow.getWebChromeClient().onProgressChanged(webView, 60);
        assertEquals(View.GONE, center.getChildAt(0).getVisibility());

        shadow.getWebChromeClient().onReceivedTitle(webView, "Fund position");
        // The title reported by the chrome client is what the nav bar shows.
        assertEquals("Fund position", fragment.getNavBar().getTitle().toString());

        // a failed load covers the page with the error view; its button reloads
        shadow.getWebViewClient().onReceivedError(webView, -2, "net::ERR", "https://fund.finance-portal.example/a");
        // The error hides the WebView itself rather than only drawing over it.
        assertEquals(View.GONE, webView.getVisibility());
        View reload = activity.findViewById(R.id.wv_load_error);
        assertNotNull(reload);
        reload.performClick();
        // One click on the error view gives exactly one reload.
        assertEquals(1, shadow.getReloadInvocations());
        // A start followed by a finish after the reload clears the error state: the WebView is
        // visible again and the error view is removed from the hierarchy, so the lookup returns
        // null.
        shadow.getWebViewClient().onPageStarted(webView, "https://fund.finance-portal.example/a", null);
        shadow.getWebViewClient().onPageFinished(webView, "https://fund.finance-portal.example/a");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(null, activity.findViewById(R.id.wv_load_error));
    }

    @Test
    public void aPageOfADomainWithNoLoadingFactoryClosesCleanly() throws Exception {
        // The loading-page option is a private field of the AppOption singleton, so it is read by
        // reflection.
        Field loadingPage = AppOption.class.getDeclaredField("loadingPage");
        loadingPage.setAccessible(true);
        ((LoadingPage) loadingPage.get(AppOption.getInstance())).installMiddleware(Domain.parse("https://fund.finance-portal.example"));
        // With that middleware installed for the domain, the page is walked through pause, stop
        // and destroy; the test passes when nothing throws and the activity ends destroyed.
        ActivityController<WacWebViewActivity> page = WebViewTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), WacWebViewActivity.class)
                .putExtra("from_url", "https://fund.finance-portal.example/a"));
        page.pause().stop().destroy();
        assertTrue(page.get().isDestroyed());
    }

    @Test
    public void theProgressBarHasAViewToPlaceAndShowsWhileLoading() {
        open("from_url", "https://fund.finance-portal.example/a");
        // The bar is built on its own and added to the top container, because isShown is only true
        // for a view that is attached and whose ancestors are all visible.
        WebViewLoadingProgressBar bar = new WebViewLoadingProgressBar(activity);
        ((ViewGroup) activity.findViewById(R.id.llTopContainer)).addView(bar.getView());
        bar.startAnimation();
        assertTrue(bar.getView().isShown());
        bar.reset();
        assertEquals(View.GONE, bar.getView().getVisibility());
    }

    @Test
    public void backWalksThePageHistoryThenClosesTheScreen() {
        open("from_url", "https://fund.finance-portal.example/a");
        // While history is available, back calls goBack once and leaves the activity running.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(!activity.isFinishing());

        // With no history left, back finishes the screen.
        shadow.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void htmlIsLoadedAsData() {
        open("from_html", "<p>hi</p>");
        // A from_html extra goes through loadDataWithBaseURL, and the data is passed unchanged.
        assertEquals("<p>hi</p>", shadow.getLastLoadDataWithBaseURL().data);
    }
}
