/*
 * Handles a tap on a push notification by reading the notification_url and newsID extras. A URL
 * starting with wcjimi is passed to the home screen as intent data, and an http URL is opened in
 * the web view SDK. The click is then tracked, and the activity finishes on every path.
 */
package com.lanrovan.android.aappcoin.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.wacai.webview.WebViewSDK;
import com.lanrovan.android.aappcoin.user.base.LanrovanBaseActivity;
import com.lanrovan.android.aappcoin.util.Helper;
import com.lanrovan.android.aappcoin.view.ui.home.HomeActivity_;
import com.lanrovan.android.financelib.burypoint.SkylineHelper;

public class ProcessNotificationActivity extends LanrovanBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String notificationUrl = getIntent().getStringExtra("notification_url");
            String newsId = getIntent().getStringExtra("newsID");
            if (!TextUtils.isEmpty(notificationUrl)) {
                // The wcjimi prefix is checked first; a URL matching neither prefix opens nothing
                // but is still tracked below.
                if (notificationUrl.startsWith("wcjimi")) {
                    Uri uri = Uri.parse(notificationUrl);
                    Intent intent = Helper.buildIntent(this, HomeActivity_.class);
                    intent.setData(uri);
                    startActivity(intent);
                } else if (notificationUrl.startsWith("http")) {
                    WebViewSDK.open(this, notificationUrl);
                }
                // Sends the click event with key newId even when newsID is null.
                SkylineHelper.track("fund_jimi_push_click", "newId", newsId);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success, an empty URL or an exception, so this screen never stays open.
            finish();
        }
    }
}
