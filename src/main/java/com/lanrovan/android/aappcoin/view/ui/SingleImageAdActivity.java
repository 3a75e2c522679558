/*
 * Shows a single advertising image from the image_url extra, with a close button and a
 * tap-to-retry error panel. Tapping the image or the close button logs a tracking event and
 * reports the popup click to the server under the banner_id. After that, the image opens from_url
 * in a web view, while close just finishes. Server reports are held in a CompositeSubscription
 * that is released in onDestroy.
 */
package com.lanrovan.android.aappcoin.view.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.wacai.webview.WebViewSDK;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.data.network.Api;
import com.lanrovan.android.aappcoin.util.ImageUtil;
import com.lanrovan.android.financelib.burypoint.SkylineHelper;
import com.lanrovan.lib.extension.app.BaseFragmentActivity;

import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SingleImageAdActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView adImage;
    protected View closeButton;
    protected LinearLayout errorLayout;

    /**
     * Collects the report requests so that onDestroy can cancel any still running.
     */
    protected CompositeSubscription subscriptions;


    private String popupId;
    private String fromUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptions = new CompositeSubscription();
        setContentView(R.layout.fin_sdk_single_image_ad_dialog_activity);
        closeButton = findViewById(R.id.btnClose);
        adImage = findViewById(R.id.imageAd);
        errorLayout = findViewById(R.id.llLoadingError);

        adImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        // Loading starts before popupId is read; popupId is only used by clicks, which arrive
        // after onCreate returns.
        loadImage();

        popupId = getBannerId();
        fromUrl = getFromUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so that a failure while cancelling does not escape onDestroy.
        try {
            subscriptions.unsubscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The error panel retries the load. Close and image taps both report the click, but only
        // the image opens a link, and with an empty from_url the screen stays open.
        if (R.id.llLoadingError == v.getId()) {
            loadImage();
        } else if (R.id.btnClose == v.getId()) {
            SkylineHelper.trackEventWithParam("fund_jimi_popup_close_click", "popupId", popupId);
            reportPopupClick(popupId);
            finish();
        } else if (R.id.imageAd == v.getId()) {
            SkylineHelper.trackEventWithParam("fund_jimi_popup_open_click", "popupId", popupId);
            reportPopupClick(popupId);
            String url = getFromUrl();
            if (!TextUtils.isEmpty(url)) {
                openWebUrl(url);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void openWebUrl(String url) {
       // Finishes after handing the url to WebViewSDK, so returning from the page does not show
       // the ad again.
       WebViewSDK.open(this,url);
        finish();
    }

    public void reportPopupClick(String id) {
        // A popup opened without banner_id gets an empty id and sends nothing.
        if (TextUtils.isEmpty(id)) return;
        // Runs on the io scheduler, and both the result and any error are ignored.
        subscriptions.add(Api.clickPopup(3, id).subscribeOn(Schedulers.io()).subscribe(entity -> { }, error -> { }));

    }

    public String getImageUrl() {
        return getIntent() != null ? getIntent().getStringExtra("image_url") : null;
    }

    public String getFromUrl() {
        return getIntent() != null ? getIntent().getStringExtra("from_url") : null;
    }

    public String getBannerId() {
        // An int extra 42 yields "42"; an absent extra yields "", and a present extra of another
        // type reads as the default 0, giving "0".
        return getIntent() != null && getIntent().hasExtra("banner_id") ? String.valueOf(getIntent().getIntExtra("banner_id", 0)) : "";
    }

    private void loadImage() {
        // Resets to the image state first so that a retry hides the error panel; with an empty
        // image_url nothing is loaded and the image stays blank.
        adImage.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        String imageUrl = getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageUtil.loadImage(this, imageUrl, adImage, new ImageUtil.ImageLoadingListener() {

                @Override
                public void onLoadStarted(Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load swaps in the error panel, whose click calls loadImage again.
                    adImage.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    adImage.setImageBitmap(resource);

                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        }
    }

}
