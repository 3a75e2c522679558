/*
 * Hosts a Weibo share and reports it as an auth result. On a fresh start it takes the pending auth
 * subscriber, stores a wrapper that forwards to it and then finishes, and starts the share. The
 * share's answer arrives through onNewIntent, onActivityResult or, after recreation, the creating
 * intent. It is passed to SinaWeibo.handleShareResult together with this activity, which
 * implements WbShareCallback. Each callback takes the auth subscriber and ends it: success sends a
 * result and then completes, cancel only completes, and fail sends an error.
 */
package com.soltabex.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.soltabex.share.AuthResult;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareData;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.auth.SinaWeibo;

import rx.Subscriber;

public class WBShareActivity extends Activity implements WbShareCallback {

    private SinaWeibo sinaWeibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {

            // Without auth_data the screen closes at once, and the pending subscriber gets no
            // event.
            if (getIntent().getSerializableExtra("auth_data") == null) {
                finish();
                return;
            }
            sinaWeibo = new SinaWeibo(this,
                    (IAuthInfo) getIntent().getSerializableExtra("auth_data"));


            // The wrapper replaces the caller's subscriber, so the WbShareCallback methods, which
            // take from SubscribesManager, both reach the caller and close this activity.
            final Subscriber previous = SubscribesManager.getInstance().takeAuthSubscriber();
            Subscriber subscriber = new Subscriber() {

                @Override
                public void onCompleted() {
                    if (previous != null) previous.onCompleted();
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    if (previous != null) previous.onError(e);
                    finish();
                }

                @Override
                public void onNext(Object o) {
                    deliverResult((AuthResult) o);
                }

                public void deliverResult(AuthResult result) {
                    if (previous != null) previous.onNext(result);
                    finish();
                }
            };

            SubscribesManager.getInstance().setAuthSubscriber(subscriber);
            sinaWeibo.startAuth((ShareData) getIntent().getSerializableExtra("share_data"));
        } else {
            // Recreated from saved state: the share's answer is in the intent it was created with.
            sinaWeibo = new SinaWeibo(this,
                    (IAuthInfo) getIntent().getSerializableExtra("auth_data"));
            sinaWeibo.handleShareResult(this, getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sinaWeibo.handleShareResult(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is passed on as received, including when the result carries no intent.
        sinaWeibo.handleShareResult(this, data);
    }

    @Override
    public void onWbShareSuccess() {
        // Success sends a TYPE_SINA_WEIBO result and then completes. Either way the activity
        // closes: a pending subscriber made before a recreate finishes the old instance only.
        Subscriber<? super AuthResult> subscriber = SubscribesManager.getInstance().takeAuthSubscriber();
        AuthResult result = new AuthResult();
        result.setAuthType(AuthType.TYPE_SINA_WEIBO);
        if (subscriber != null) {
            subscriber.onNext(result);
            subscriber.onCompleted();
        }
        finish();

    }

    @Override
    public void onWbShareCancel() {
        // Cancel completes with no item, which a SubscribeToCallback at the end of the chain
        // reports as cancel.
        Subscriber subscriber = SubscribesManager.getInstance().takeAuthSubscriber();
        if (subscriber != null) {
            subscriber.onCompleted();
        }
        finish();
    }

    @Override
    public void onWbShareFail() {
        Subscriber subscriber = SubscribesManager.getInstance().takeAuthSubscriber();
        if (subscriber != null) {
            // Failure is sent as a bare Throwable whose message is null. SubscribeToCallback
            // forwards that null message, since it substitutes text only for a null Throwable.
            subscriber.onError(new Throwable());
        }
        finish();
    }
}
