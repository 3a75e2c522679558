/*
 * Shares to Qzone through the QQ SDK, building an image-and-text bundle from the ShareData set by
 * startAuth and the first path prepared by AuthBase, and reports through ShareUiListener.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.share.QzoneShare;
import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.R;
import com.soltabex.share.SubscribesManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class QZone extends BaseQQ {


    public QZone(Activity activity, IAuthInfo authInfo) {
        super(activity, authInfo);
    }

    @Override
    protected Observable<AuthResult> createAuthObservable(final List<String> imagePaths) {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(Subscriber<? super AuthResult> subscriber) {
                Bundle params = new Bundle();
                // Image-and-text Qzone share. The title is passed even when null. getUrl()
                // supplies the target link. The first prepared path is sent as a one-element image
                // list.
                params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
                String content = getShareData().getDescription();
                params.putString(QzoneShare.SHARE_TO_QQ_TITLE, getShareData().getTitle());
                if (content != null) {
                    params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content);
                }
                String url = getShareData().getUrl();
                if (url != null) {
                    params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
                }
                // Index 0 always exists because AuthBase adds a first path in every case; an empty
                // path means no image list goes into the bundle.
                String imageUrl = imagePaths.get(0);
                if (!TextUtils.isEmpty(imageUrl)) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(imageUrl);
                    params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
                }
                // With a null client the subscriber fails before being parked, so nothing is left
                // in SubscribesManager.
                if (tencent == null) {
                    subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_error_parameter_message)));
                    return;
                }
                // The subscriber is parked in SubscribesManager and also given to ShareUiListener,
                // so it can be reached both from that listener and from code that takes the parked
                // subscriber.
                SubscribesManager.getInstance().setAuthSubscriber(subscriber);
                tencent.shareToQzone(getActivity(), params, new ShareUiListener(subscriber));
            }
        });

    }

}
