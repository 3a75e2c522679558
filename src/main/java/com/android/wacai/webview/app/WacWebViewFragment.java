/*
 * Embeds one SDK-created web view in the layout's webview_container and starts loading either a
 * URL or inline HTML from its arguments through a Controller. As the WebViewHost it lets
 * controller and bridge code drive the nav bar, top or centre loading indicators, a custom view
 * that covers the page, back handling, pull-to-refresh and activity launches. All view setup
 * happens in onCreateView, so members that touch rootView, refreshLayout or webView assume the
 * view has been created. Resume, pause, destroy and activity results are passed to the controller.
 * Auth callbacks either reload the page or notify it through the JS bridge.
 */
package com.android.wacai.webview.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.wacai.webview.ILoadingView;
import com.android.wacai.webview.IWacWebView;
import com.android.wacai.webview.NavBar;
import com.android.wacai.webview.R;
import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.WebViewHost;
import com.android.wacai.webview.WebViewSDK;
import com.android.wacai.webview.helper.SimpleSubscriber;
import com.android.wacai.webview.webview.Controller;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.auth.IAuthOnAuthCallBack;
import com.lanrovan.android.auth.IAuthOnCancelCallBack;
import com.lanrovan.lib.common.utils.ViewUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.internal.util.SubscriptionList;

public final class WacWebViewFragment extends Fragment implements WebViewHost, IAuthOnAuthCallBack, IAuthOnCancelCallBack {

    /**
     * Null until onCreateView has run setupWebView.
     */
    IWacWebView webView;
    private SubscriptionList subscriptions = new SubscriptionList();

    private Controller controller;
    /**
     * Set in onAttach and again in onActivityCreated; the alive checks and finishHost rely on it.
     */
    private Activity hostActivity;
    private NavBar navBar;
    SwipeRefreshLayout refreshLayout;
    private Action0 backAction;

    /**
     * One level of history for setBackInterceptor, so restoreBackInterceptor can undo only the
     * most recent replacement.
     */
    private Func0<Boolean> previousBackInterceptor;
    private Func0<Boolean> backInterceptor;
    private Func0<View> customViewProvider;

    private ILoadingView loadingView;
    private ILoadingView.Style loadingStyle;

    private View extraView;
    private View overlayView;

    private ViewGroup webViewContainer;

    /**
     * Starts false, so pull-to-refresh stays off until setRefreshEnabled(true) is called.
     */
    boolean refreshEnabled = false;

    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewSDK.checkInit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.webv_webview, container, false);
        webViewContainer = (ViewGroup) ViewUtils.findView(rootView, R.id.webview_container);
        // rootView must be assigned before these calls, since both look up their views inside it.
        initNavBar();
        setupWebView();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
    }

    private void setupWebView() {
        refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(rootView, R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light);
        this.webView = WebViewSDK.getInstance().getWebViewFactory().createWebView(rootView.getContext());
        // Index 1 places the web view after the first child, so webview_container must already
        // have at least one child or addView throws.
        webViewContainer.addView(this.webView.getView(), 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.controller = new Controller(this.webView);
        // Mirrors the activity's choice: a non-empty "from_html" loads inline HTML, otherwise the
        // URL is loaded with POST bytes that may be null.
        if (TextUtils.isEmpty(getArguments().getString("from_html"))) {
            this.controller.loadUrl(this, getArguments().getString("nuetron_name_space"), getArguments().getString("from_url"), getArguments().getByteArray("post_data"));
        } else {
            this.controller.loadHtml(this, getArguments().getString("nuetron_name_space"), getArguments().getString("from_html"));
        }
        // Applies the current flag, which by default disables the swipe gesture.
        refreshLayout.setEnabled(refreshEnabled);
    }

    private void initNavBar() {
        this.navBar = (NavBar) ViewUtils.findView(rootView, R.id.navbar);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // controller stays null if the view was never created, so the lifecycle forwards are
        // guarded.
        if (controller != null) {
            controller.onResume(this);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(WacWebViewFragment.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.onDestroy(this);
        }
        subscriptions.unsubscribe();
    }

    /**
     * Tries each handler in a fixed order and returns true as soon as one consumes the press: back
     * action, interceptor, web history, visible overlay. Example: with a back action set, a web
     * view that can go back is never asked, because the action always returns true first.
     */
    public boolean handleBack() {
        if (backAction != null) {
            backAction.call();
            return true;
        }

        // An interceptor that returns false lets the press fall through to the web history check.
        if (backInterceptor != null && backInterceptor.call()) {
            return true;
        }

        if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        if (overlayView != null && View.VISIBLE == overlayView.getVisibility()) {
            overlayView.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    @Override
    public void hideLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.hide();
    }

    private boolean isHostAlive() {
        // Counts the host as alive only if it is known and not finishing; a null hostActivity
        // reads as finishing.
        return (hostActivity != null) && !hostActivity.isFinishing();
    }

    @Override
    public boolean isHostFinishing() {
        return !isHostAlive();
    }

    @Override
    public void finishHost() {
        if (isHostAlive()) {
            hostActivity.finish();
        }
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        if (hostActivity != null) {
            hostActivity.setResult(resultCode, data);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Launches are dropped silently while the fragment has no activity or is detached.
        if (getActivity() == null || isDetached()) {
            return;
        }
        // Only dial intents start without a result; every other intent uses request code 10000, so
        // its result returns through onActivityResult to the controller.
        if (Intent.ACTION_DIAL.equals(intent.getAction())) {
            super.startActivity(intent);
        } else {
            startActivityForResult(intent, 10000);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded, including 10000 from startActivity above.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public WacWebViewContext getWebViewContext() {
        if (controller != null) {
            return controller.getWebViewContext();
        }
        return null;
    }

    @Override
    public Activity getHostActivity() {
        // Falls back to getActivity() when neither lifecycle callback has stored the host yet.
        return hostActivity == null ? getActivity() : hostActivity;
    }

    @Override
    public NavBar getNavBar() {
        if (navBar != null) {
            return navBar;
        }
        // NavBar.EMPTY spares callers a null check when the navbar view is absent.
        return NavBar.EMPTY;
    }

    @Override
    public View getRootView() {
        // Returns the top view of the window hierarchy, not the fragment's own inflated root.
        return rootView.getRootView();
    }

    @Override
    public void showLoadingMessage(String loadingMessage) {
        if (!isHostAlive()) {
            return;
        }

        if (loadingView == null) {
            return;
        }

        // A null or empty message is shown as "".
        loadingView.show(TextUtils.isEmpty(loadingMessage) ? "" : loadingMessage);
    }

    @Override
    public void setCustomViewProvider(Func0<View> viewProvider) {
        // A null provider is ignored, so the previous provider stays in effect.
        if (viewProvider == null) {
            return;
        }

        this.customViewProvider = viewProvider;
    }

    @Override
    public void showLoading(ILoadingView view, ILoadingView.Style style) {
        if (view == null) {
            return;
        }

        // Styles other than TOP and CENTER are ignored and the current loadingView is left
        // unchanged.
        if (style == ILoadingView.Style.TOP) {
            showTopLoading(view);
        } else if (style == ILoadingView.Style.CENTER) {
            showCenterLoading(view);
        }
    }

    private void showTopLoading(ILoadingView view) {
        if (getContext() == null) {
            return;
        }
        View contentView = view.asView(getContext());
        if (contentView == null) {
            return;
        }

        // The loading view and style are replaced only once asView has produced a view.
        loadingStyle = ILoadingView.Style.TOP;
        this.loadingView = view;

        // A View can have only one parent, and addView throws IllegalStateException if it still
        // has one.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        ViewGroup container = (ViewGroup) ViewUtils.findView(rootView, R.id.llTopContainer);
        // Only one top loading view is kept at a time.
        container.removeAllViews();
        container.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void showCenterLoading(ILoadingView view) {
        if (getContext() == null) {
            return;
        }
        View contentView = view.asView(getContext());
        if (contentView == null) {
            return;
        }

        loadingStyle = ILoadingView.Style.CENTER;
        this.loadingView = view;

        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        FrameLayout container = rootView.findViewById(R.id.flCenterContainer);
        // Clearing the container keeps a single centre loading view at a time.
        container.removeAllViews();
        container.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public ILoadingView getLoadingView() {
        return loadingView;
    }

    @Override
    public void showCustomView() {
        // The provider is called once; the view it returns is cached in extraView and reused by
        // later calls.
        if (extraView == null) {
            if (customViewProvider != null) {
                extraView = customViewProvider.call();
            }
        }

        // Cover the web view with the provided view
        if (extraView != null) {
            // Re-adding places the view last in webViewContainer; it is removed from
            // webViewContainer first so it does not get a second parent.
            if (extraView.getParent() != null) {
                webViewContainer.removeView(extraView);
            }

            webViewContainer.addView(extraView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ViewUtils.hide(webView.getView());
            extraView.bringToFront();
        }

        // Also stops any loading indicator and refresh spinner, since the page is now covered.
        hideLoading();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideCustomView() {
        ViewUtils.show((View) webView);
        if (extraView != null) {
            webViewContainer.removeView(extraView);
        }
    }

    @Override
    public void setBackAction(Action0 backAction) {
        this.backAction = backAction;
    }

    @Override
    public void setBackInterceptor(Func0<Boolean> backInterceptor) {
        // Example: set A, then B, makes previous A and current B; a restore then makes current A
        // again.
        this.previousBackInterceptor = this.backInterceptor;
        this.backInterceptor = backInterceptor;
    }

    @Override
    public void restoreBackInterceptor() {
        this.backInterceptor = this.previousBackInterceptor;
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        // Disabling only turns the gesture off; the listeners registered by an earlier enable stay
        // in place.
        refreshLayout.setEnabled(this.refreshEnabled);
        if (!refreshEnabled) {
            return;
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                // The spinner is cleared on the main thread after a fixed 1.5 s, whether or not
                // the reload has finished.
                Observable.timer(1500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        finishRefresh((Long) o);
                    }

                    public void finishRefresh(Long time) {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        // Pull-to-refresh only works while the page is scrolled to the top
        webView.setWebViewScrollChangeListener(new IWacWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // t is the vertical scroll offset, so the gesture is live only at the very top of
                // the page and only while refresh is enabled.
                refreshLayout.setEnabled(WacWebViewFragment.this.refreshEnabled && t == 0);
            }
        });

    }

    @Override
    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }


    @Override
    public void onAuthCompleted() {
        // A successful auth reloads the page, so it can render with the new auth state, unless the
        // host is finishing.
        if (webView != null && !isHostFinishing()) {
            webView.reload();
        }
    }

    @Override
    public void onAuthCancelled() {
        if (webView != null && !isHostFinishing()) {

            // Tells the page about the cancellation by calling its "onAuthCancel" JS handler with
            // empty data.
            webView.getJsBridge().callHandler("onAuthCancel", "");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden-state changes are forwarded to the analytics SDK so fragment page views are
        // tracked.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    static class Covert {
        private Covert() {
        }
    }

}
