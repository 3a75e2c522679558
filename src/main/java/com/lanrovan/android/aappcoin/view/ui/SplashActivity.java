/*
 * Shows the cached splash content for a bounded time, then opens HomeActivity_, optionally passing
 * a link to open. The delay comes from the stored manifest's splash timeout, and a tap on the
 * image can skip it; both paths post the same message to a weakly held handler. Meanwhile a fresh
 * manifest is fetched and stored as JSON under APP_MANIFEST for later use, without affecting the
 * current screen.
 */
package com.lanrovan.android.aappcoin.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.data.StorageManager;
import com.lanrovan.android.aappcoin.data.entity.StartPage.Manifest;
import com.lanrovan.android.aappcoin.data.entity.StartPage.SplashContent;
import com.lanrovan.android.aappcoin.data.network.Api;
import com.lanrovan.android.aappcoin.presenter.SplashPresenter;
import com.lanrovan.android.aappcoin.util.startManager;
import com.lanrovan.android.aappcoin.view.SplashView;
import com.lanrovan.android.aappcoin.view.ui.home.HomeActivity_;
import com.lanrovan.android.financelib.tools.ImageUtil;

import java.lang.ref.WeakReference;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends AppCompatActivity implements SplashView {
    private SplashPresenter presenter;
    ImageView splashImage;
    /** 用于控制跳转的handler*/
    private SplashDelayHandler delayHandler = new SplashDelayHandler(SplashActivity.this);

    /**
     * Cached splash settings, or null; null disables tap-to-skip and the link passed to home.
     */
    private SplashContent splashContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = findViewById(R.id.img);
        splashImage.setOnClickListener(clickListener);
        presenter = new SplashPresenter();
        presenter.setView(this);
        // startManager.getManifest() must not return null here, or onCreate throws.
        splashContent = startManager.getManifest().getSplash();
        // Default 100 ms. A timeout of 3000 uses 3000 ms and loads the image, while 80 or missing
        // content keeps 100 ms and shows no image.
        int time = 100;
        if(splashContent!=null && splashContent.getTimeout() > 100){
            time = splashContent.getTimeout();
            loadSplashImage(splashContent);
        }
        delayHandler.sendEmptyMessageDelayed(10001, time);
        // Network errors are ignored, and only a valid manifest overwrites the stored one.
        Api.getManifest(3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Manifest>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
            @Override
            public void onNext(Manifest content) {
                saveManifest(content);
            }

            public void saveManifest(Manifest content){
                if (content == null || !content.isValidate()) {
                    return;
                }
                StorageManager.putString("APP_MANIFEST",new Gson().toJson(content));
            }
        });
    }

    private void loadSplashImage(SplashContent splashContent){
        // Null or empty image URLs are skipped, so nothing is loaded for them.
        if(splashContent != null && splashContent.getImg() != null && !"".equals(splashContent.getImg())){
            ImageUtil.loadImage(this, splashContent.getImg(), splashImage);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // Skipping is allowed only when splash content exists; the timeout message stays
            // queued until finish() removes it.
            if(splashContent != null){
                delayHandler.sendEmptyMessage(10001);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public void finish() {
        // A pending timeout or tap message would open home a second time.
        delayHandler.removeMessages(10001);
        super.finish();
    }

    @Override
    public void show() {

    }



    /**
     *  自己写的handler类，防止内存泄露
     */
    static class SplashDelayHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a destroyed activity alive.
         */
        WeakReference<SplashActivity> activityRef;

        public SplashDelayHandler(SplashActivity activity) {
            activityRef = new WeakReference(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            // Only a collected activity is skipped; finish() has removed the messages of a finished one.
            if(activity == null)
                return;
            Intent intent = new Intent(activity, HomeActivity_.class);
            // Home is told to open the splash link only when one is set. handleMessage ignores
            // msg.what, so a tap and the timeout behave alike.
            if(activity.splashContent != null && activity.splashContent.getUrl() != null){
                intent.putExtra("openUrlTag", true);
                intent.putExtra("openUrl", activity.splashContent.getUrl());
            }
            activity.startActivity(intent);
            activity.finish();
        }
    }

}
