/*
 * Handles WeiXin work requested through an intent, chosen by the operation_type extra. Value 1
 * requests authorization, 2 and 3 share through WeiXin and WeiXinCircle, and 4 launches a mini
 * program. Any other value, including a missing one, passes the intent to handleIntent and closes.
 * Auth and mini-program requests take their pending subscriber from SubscribesManager and
 * subscribe it to the handler's Observable. Intents arriving through onNewIntent or after
 * recreation go to handleIntent and set authHandled. onResume closes the screen on a later resume
 * when nothing was handled.
 */
package com.soltabex.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.soltabex.share.AuthResult;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.MiniExtraData;
import com.soltabex.share.R;
import com.soltabex.share.ShareData;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.auth.BaseWeiXinShare;
import com.soltabex.share.auth.WeiXin;
import com.soltabex.share.auth.WeiXinCircle;
import com.soltabex.share.util.AuthInfoRegister;

import rx.Observable;
import rx.Subscriber;

public class WXBaseActivity extends Activity {

    /**
     * Set on every onCreate path except the early finish when saved state has no auth_data;
     * onNewIntent uses it without a check.
     */
    private BaseWeiXinShare shareHandler;

    /**
     * resumed marks that onResume has run once, and authHandled records that handleIntent accepted
     * an intent.
     */
    private boolean resumed;
    private boolean authHandled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            // Read from the bundle written by onSaveInstanceState.
            IAuthInfo info = (IAuthInfo) savedInstanceState.getSerializable("auth_data");

            if (info == null) {
                finish();
                return;
            }

            // After recreation the handler is always a WeiXin one, whichever operation_type
            // started the activity.
            shareHandler = new WeiXin(this, (IAuthInfo) savedInstanceState.getSerializable("auth_data"));

            // A true result marks the intent as handled, so the next onResume does not close the
            // screen.
            boolean handled = shareHandler.handleIntent(getIntent());
            if (handled) {
                authHandled = true;
            }

        } else {
            if (getIntent().getIntExtra("operation_type", 0) == 1) {
                // auth
                shareHandler = new WeiXin(this, (IAuthInfo) getIntent().getSerializableExtra("auth_data"));
                // The Observable is subscribed only when an auth subscriber was pending.
                Observable<AuthResult> observable = shareHandler.requestAuth();

                Subscriber subscriber = SubscribesManager.getInstance().takeAuthSubscriber();

                if (subscriber != null) {
                    observable.subscribe(subscriber);
                }
            } else if (getIntent().getIntExtra("operation_type", 0) == 2) {
                shareHandler = new WeiXin(this, (IAuthInfo) getIntent().getSerializableExtra("auth_data"));
                shareHandler.startAuth((ShareData) getIntent().getSerializableExtra("share_data"));
            } else if (getIntent().getIntExtra("operation_type", 0) == 3) {
                shareHandler = new WeiXinCircle(this, (IAuthInfo) getIntent().getSerializableExtra("auth_data"));
                shareHandler.startAuth((ShareData) getIntent().getSerializableExtra("share_data"));
            } else if (getIntent().getIntExtra("operation_type", 0) == 4) {
                shareHandler = new WeiXin(this, (IAuthInfo) getIntent().getSerializableExtra("auth_data"));
                // MINI_EXTRA_DATA carries the mini-program data, and the result goes to the
                // subscriber stored through setMiniSubscriber.
                Observable<AuthResult> observable = ((WeiXin) shareHandler).launchMiniProgram(this, (MiniExtraData) getIntent().getSerializableExtra("MINI_EXTRA_DATA"));

                Subscriber subscriber = SubscribesManager.getInstance().takeMiniSubscriber();

                if (subscriber != null) {
                    observable.subscribe(subscriber);
                }
            } else {
                // This path does not read auth_data; the WeiXin info comes from AuthInfoRegister
                // instead.
                IAuthInfo info = AuthInfoRegister.getInstance().authInfoMap.get(AuthType.TYPE_WEIXIN);
                shareHandler = new WeiXin(this, info);


                boolean handled = shareHandler.handleIntent(getIntent());

                // An intent that handleIntent rejects gets a parameter-error toast, and the
                // activity finishes either way.
                if(!handled) {
                    Toast.makeText(this, this.getString(R.string.cs_error_parameter_message), Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The auth_data extra is copied into the bundle so a recreated instance can rebuild its
        // handler.
        outState.putSerializable("auth_data", getIntent().getSerializableExtra("auth_data"));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        boolean handled = shareHandler.handleIntent(intent);
        if (handled) {
            authHandled = true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume only sets resumed. Example: the activity opens (resumed becomes
        // true), the user leaves and returns with nothing handled, and the second onResume sees
        // resumed true and authHandled false and finishes.
        if (resumed && !authHandled) {
            finish();
        }

        resumed = true;
    }
}
