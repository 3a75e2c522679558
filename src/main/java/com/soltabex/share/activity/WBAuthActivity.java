/*
 * Runs a Weibo login in its own activity and relays the outcome to the auth subscriber that was
 * pending when it started. onCreate takes that subscriber from SubscribesManager and subscribes to
 * SinaWeibo.login, forwarding each event and then finishing. onActivityResult passes the
 * platform's returned data to SinaWeibo once and then drops it.
 */
package com.soltabex.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.auth.SinaWeibo;

import rx.Subscriber;

/**
 * 处理微博授权登陆的逻辑，防止用户开启不保留活动模式。
 */
public class WBAuthActivity extends Activity {

    private SinaWeibo sinaWeibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With saved state, this is a recreated instance with no SinaWeibo and no subscriber. It
        // only shows a toast and starts nothing, and the screen stays open.
        if (savedInstanceState != null) {
            Toast.makeText(this, "请关闭设置->开发者选项->不保留活动", Toast.LENGTH_LONG).show();
            return;
        }

        sinaWeibo = new SinaWeibo(this,
                (IAuthInfo) getIntent().getSerializableExtra("auth_data"));

        final Subscriber previous = SubscribesManager.getInstance().takeAuthSubscriber();

        sinaWeibo.login().subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
                previous.onCompleted();
                finish();
            }

            @Override
            public void onError(Throwable e) {
                previous.onError(e);
                finish();
            }

            @Override
            public void onNext(Object o) {
                deliverResult((AuthResult) o);
            }

            public void deliverResult(AuthResult result) {
                previous.onNext(result);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (sinaWeibo != null) {
            sinaWeibo.onActivityResult(requestCode, resultCode, data);
            // Cleared after the first result, so any later onActivityResult is ignored.
            sinaWeibo = null;
        }
    }
}
