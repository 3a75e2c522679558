/*
 * Shares a link with text and a local image to QQ, building the SDK's share bundle from the
 * ShareData set by startAuth and the paths prepared by AuthBase.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;
import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.R;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class QQ extends BaseQQ {
    public QQ(Activity activity, IAuthInfo authInfo) {
        super(activity, authInfo);
    }

    /**
     * Default-type QQ share. The title falls back to cs_shareTitle, and the summary is left out
     * when null. getUrl() supplies the target link, and the first prepared path is the local
     * image. The listener answers the subscriber directly; it is not parked in SubscribesManager.
     */
    @Override
    protected Observable<AuthResult> createAuthObservable(final List<String> imagePaths) {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(Subscriber<? super AuthResult> subscriber) {
                Bundle params = new Bundle();
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
                        QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                String content = getShareData().getDescription();
                String title = getShareData().getTitle();
                if (title != null) {
                    params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
                } else {
                    params.putString(QQShare.SHARE_TO_QQ_TITLE, getActivity().getString(R.string.cs_shareTitle));
                }
                if (content != null) {
                    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
                }
                String url = getShareData().getUrl();
                if (url != null) {
                    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
                }


                // Index 0 always exists because AuthBase adds a first path in every case; an empty
                // one is left out of the bundle.
                String imageUrl = imagePaths.get(0);
                if (!TextUtils.isEmpty(imageUrl)) {
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageUrl);
                }
                // The null client check runs after the bundle is built and fails with the
                // parameter error message; the activity is not finished here.
                if (tencent == null) {
                    subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_error_parameter_message)));
                    return;
                }

                // ShareUiListener maps success to an AuthResult holding just the auth type and a
                // cancel to completion with no value.
                tencent.shareToQQ(getActivity(), params, new ShareUiListener(subscriber));
            }
        });
    }

}
