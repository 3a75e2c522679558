/*
 * Hosts the app's home screen: four bottom tabs, each switching the content area to one fragment.
 * On create it fetches the manifest and registers on the EventBus; once the layout is set,
 * setupViews binds views, builds the adapter, handles an incoming deep link, styles the tabs from
 * the manifest and asks for a popup. A tab marked as needing login is intercepted in requestTab,
 * which records the wanted index in selectedIndex. A later login event then selects that tab, or
 * falls back to the index that IndexManager holds. The resumed flag, set in onResume and cleared
 * in onPause, makes a popup that arrives while the screen is not in front get dropped.
 */
package com.lanrovan.android.aappcoin.view.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.android.wacai.webview.WebViewSDK;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.agreement.AgreementClickListener;
import com.lanrovan.android.aappcoin.agreement.UserAgreementHelper;
import com.lanrovan.android.aappcoin.data.StorageManager;
import com.lanrovan.android.aappcoin.data.entity.MarketBean;
import com.lanrovan.android.aappcoin.data.entity.StartPage.Manifest;
import com.lanrovan.android.aappcoin.data.entity.StartPage.Tab;
import com.lanrovan.android.aappcoin.data.entity.StartPage.Tips;
import com.lanrovan.android.aappcoin.data.network.Api;
import com.lanrovan.android.aappcoin.tab.HomeTab;
import com.lanrovan.android.aappcoin.user.activity.JZLoginObserver;
import com.lanrovan.android.aappcoin.util.Helper;
import com.lanrovan.android.aappcoin.util.SdkInitHelper;
import com.lanrovan.android.aappcoin.util.startManager;
import com.lanrovan.android.aappcoin.view.ui.SingleImageAdActivity;
import com.lanrovan.android.aappcoin.widget.StyleableImageView;
import com.lanrovan.android.aappcoin.widget.StyleableTextView;
import com.lanrovan.android.financelib.burypoint.SkylineHelper;
import com.lanrovan.android.financelib.tools.ImageUtil;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.lib.common.sdk.SDKManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("Registered")
@EActivity
public class HomeActivity extends AppCompatActivity implements HomeTab.TabOnClickListener {

    @ViewById
    HomeContentView contentView;

    @ViewById
    HomeTab tabBar;

    @ViewById
    ToolTipRelativeLayout tooltipLayout;
    /**
     * -1 means no tab has been requested yet, and onEvent ignores a login success while it holds
     * that value.
     */
    int selectedIndex = -1;
    boolean resumed;

    /**
     * List positions match manifest tab positions in setupTabs, so position 0 here styles tab 0.
     */
    @BindViews({R.id.home_bottom_image_1, R.id.home_bottom_image_2, R.id.home_bottom_image_3, R.id.home_bottom_image_4})
    protected List<StyleableImageView> homeImageViews;

    @BindViews({R.id.home_bottom_text_1, R.id.home_bottom_text_2, R.id.home_bottom_text_3, R.id.home_bottom_text_4})
    protected List<StyleableTextView> homeTabTexts;

    private Context context;

    private MarketBean currentMarket;

    /**
     * Message 10002 carries a tip id in obj. setupTabs posts it with a delay so the tooltip hides
     * by itself after its fade timeout.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10002) {
                hideTip((int) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Kept so the agreement dialog in handleMarket has a Context to show in.
        context = this;
        super.onCreate(savedInstanceState);
        SdkInitHelper.fetchManifest();
        // Needed for onEvent(JZLoginObserver) to receive login results; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @AfterViews
    void setupViews() {
        // Fills homeImageViews and homeTabTexts, which setupTabs reads, so it must run before
        // setupTabs.
        ButterKnife.bind(this);

        HomeSwitchAdapter adapter = new HomeSwitchAdapter(getSupportFragmentManager(), this, null);
        contentView.setAdapter(adapter);
        tabBar.setTabChangeListener(this);

        // The deep link is handled before the tabs are styled and before the popup request.
        if (isWcjimiLink()) {
            handleDeepLink();
        }

        setupTabs();

        loadMarket();
    }

    private boolean isWcjimiLink() {
        Intent intent = getIntent();

        if (null == intent) {
            return false;
        }

        // The check passes only when the intent carries a data URI whose scheme equals "wcjimi",
        // ignoring case.
        Uri uri = intent.getData();
        if (null == uri) {
            return false;
        }

        String scheme = uri.getScheme();
        if (scheme.equalsIgnoreCase("wcjimi")) {
            return true;
        } else {
            return false;
        }
    }

    private void handleDeepLink() {
        if (getIntent().getData().getHost().contains("home")) {

            String index = getIntent().getData().getQueryParameter("index");
            if (TextUtils.isEmpty(index)) {
                index = "";
            }
            switch (index) {
                case "3":
                    if (!requestTab(3)) tabBar.setSelectPage(3);
                    break;
                case "2":
                    if (!requestTab(2)) tabBar.setSelectPage(2);
                    break;
                case "1":
                    if (!requestTab(1)) tabBar.setSelectPage(1);
                    break;
                case "0":
                default:
                    IndexManager.getInstance().setIndex(0);
                    if (!requestTab(0)) tabBar.setSelectPage(0);
                    break;
            }
        } else if (getIntent().getData().getHost().contains("openwebview")) {
            String url = getIntent().getData().getQueryParameter("url");
            // Only addresses starting with "http" are opened, which also lets "https" through.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                WebViewSDK.open(HomeActivity.this, url);
            }
        }

    }

    /**
     * Returns true when the tab needs login, meaning the request has been handled here. A
     * logged-in user gets the tab selected; anyone else is sent to the login page. Returns false
     * for any other tab, so the caller performs the selection itself. selectedIndex is updated on
     * both paths. For example, a login-only tab 3 with no user opens login, sets selectedIndex to
     * 3 and returns true.
     */
    public Boolean requestTab(int index) {
        Tab tab = startManager.getManifest().getTabs().get(index);
        if (tab.getNeedLogin()) {
            if (SDKManager.getInstance().getHostInfo().isLoggedIn()) {
                tabBar.setSelectPage(index);
            } else {
                NeutronProviders.of(this).navigate("nt://sdk-user/login", this, null);
            }
            selectedIndex = index;
            return true;
        }
        selectedIndex = index;
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reselects the last tab recorded in IndexManager.
        int index = IndexManager.getInstance().getIndex();
        tabBar.setSelectPage(index);
        resumed = true;
    }

    private void loadMarket() {
        // The popup is fetched on the io scheduler and handled on the main thread; errors are
        // swallowed by handleError.
        Api.getPopup(3)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::handleMarket, HomeActivity::handleError);
    }

    private static void handleError(Throwable throwable) {
        // nothing to do
    }

    private void handleMarket(MarketBean market) {
        if (null == market) {
            return;
        }
        // A popup that arrives while the screen is paused is dropped, not queued.
        if (resumed) {
            String type = market.getType();
            if (type.equals("privacy")) {
                // Stored because onAgree reads the version and template code from it after the
                // user taps.
                currentMarket = market;
                UserAgreementHelper.showUpdateDialog(context, market.getContent(), new AgreementClickListener() {

                    @Override
                    public void onAgree() {
                        // Agreeing saves a trace of the agreed version and template code, and both
                        // its result and its error are ignored. Disagreeing does nothing.
                        Api.saveAgreementTrace(currentMarket.getVersion(), currentMarket.getTemplateCode())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(HomeActivity::onAgreementTraceSaved, HomeActivity::onAgreementTraceError);
                        SkylineHelper.trackEvent("fund_jm_index_agreepolicy_click");
                    }

                    @Override
                    public void onDisagree() {

                    }
                });

                // Logged when the privacy window is shown, independent of the user's choice.
                SkylineHelper.trackEvent("fund_jm_index_privitepolicy_window");
            } else if (type.equals("marketing")) {
                // The image is loaded first, and the ad page opens only once the bitmap is ready.
                // Popup types other than "privacy" and "marketing" are ignored.
                ImageUtil.loadBitmap(this, market.getImageUrl(), new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        openAdPage(market);
                    }
                });
            }
        }
    }

    private static void onAgreementTraceError(Throwable e) {

    }

    private static void onAgreementTraceSaved(MarketBean marketBean) {

    }

    private void openAdPage(MarketBean market) {
        // The ad page gets the image, the landing page address and the creative id as extras.
        Intent intent = Helper.buildIntent(this, SingleImageAdActivity.class);
        intent.putExtra("image_url", market.getImageUrl());
        intent.putExtra("from_url", market.getLandingPageUrl());
        intent.putExtra("banner_id", market.getCreativeId());
        startActivity(intent);
    }

    @Override
    public void onTabSelected(int index) {
        // Recording the index here is what onResume and a cancelled login fall back to.
        IndexManager.getInstance().setIndex(index);
        contentView.setCurrentItem(index);
        SkylineHelper.trackEventWithParam("fund_jimi_app_nav_click", "index", "" + index);

    }

    @Override
    public boolean interceptTabSelect(HomeTab homeTab, int index) {
        // A true result stops HomeTab's own selection, because requestTab has handled the
        // login-only tab.
        return this.requestTab(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    public void onEvent(JZLoginObserver event) {
        // After a successful login the tab requested before login is selected. A cancelled login
        // reselects the tab last recorded in IndexManager. Other event names change nothing.
        if ("success".equals(event.getName())) {
            if (selectedIndex != -1) {
                tabBar.setSelectPage(selectedIndex);
                return;
            }
        }
        if ("cancelled".equals(event.getName())) {
            tabBar.setSelectPage(IndexManager.getInstance().getIndex());
            return;
        }
    }

    private void setupTabs() {
        Manifest manifest = startManager.getManifest();
        ArrayList<Tab> tabs = manifest.getTabs();

        // Each manifest tab styles the image and text view at the same position.
        for (int i = 0; i < tabs.size(); i++) {
            bindTab(homeImageViews.get(i), homeTabTexts.get(i), tabs.get(i));
        }

        final Tips tips = manifest.getTips();

        // Once shown, the tooltip hides after tips.getFadeTimeout() through the delayed message
        // 10002, or earlier on a tap. Either way hideTip stores the tip id, so the same tip is not
        // shown again.
        if (shouldShowTip(tips)) {
            ToolTip t = new ToolTip().withColor(tips.getBackgroundColor()).withTextColor(tips.getColor()).withText(tips.getText()).withShadow()
                .withAnimationType(ToolTip.AnimationType.FROM_TOP);

            tooltipLayout.showToolTipForView(t, findViewById(R.id.tab_3));

            Message msg = Message.obtain();
            msg.what = 10002;
            msg.obj = tips.getId();
            handler.sendMessageDelayed(msg, tips.getFadeTimeout());

            tooltipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTip(tips.getId());
                }
            });
        }
    }

    private void bindTab(StyleableImageView imageView, StyleableTextView textView, Tab tab) {
        // A missing view or tab leaves that slot with its layout defaults.
        if (imageView == null || textView == null || tab == null) {
            return;
        }

        textView.setText(tab.getTitle());
        textView.setTextColors(tab.getColorOff(), tab.getColorOn());
        imageView.setImageUrl(tab.getIconOff(), tab.getIconOn());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens the device home screen instead of finishing this activity, so it stays in its
        // task.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcherIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(launcherIntent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideTip(int id) {
        // The whole tooltip layout is hidden, not just the one tip.
        tooltipLayout.setVisibility(View.GONE);
        saveTipVersion(id);
    }

    private void saveTipVersion(int id) {
        StorageManager.putInt("TIP_VERSION", id);
    }

    private boolean shouldShowTip(Tips tips) {
        if (tips == null) {
            return false;
        }

        // Nothing stored yields -1. For example, a manifest tip with id 5 shows while the stored
        // value is -1, and stops showing once hideTip has stored 5.
        return tips.getId() != StorageManager.getInt("TIP_VERSION", -1);
    }
}
