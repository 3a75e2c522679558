/*
 * Turns a ShareData into a platform request. startAuth stores the data, then the image and
 * optional mini-program image are turned into local file paths on a background thread. Those paths
 * go to the subclass's createAuthObservable on the main thread. The subscriber that receives the
 * outcome is not passed in but taken from SubscribesManager, so a share is only sent when one is
 * registered there. A progress dialog covers the image step and is closed on dispatch or failure.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareData;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.ui.CustomProgressDialog;
import com.soltabex.share.util.Helper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class AuthBase implements IAuth {

    /**
     * Created lazily in onStart and reused by later startAuth calls; dismissed after dispatch or
     * on error.
     */
    private Dialog progressDialog;
    private Activity activity;
    private IAuthInfo authInfo;
    private ShareData shareData;

    public AuthBase(Activity activity, IAuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    protected IAuthInfo getAuthInfo() {
        return authInfo;
    }

    protected Activity getActivity() {
        return activity;
    }

    public ShareData getShareData() {
        return shareData;
    }

    /**
     * Called on the main thread with one or two local paths: index 0 is the main image, and index
     * 1 is the downloaded mini-program image when there is one.
     */
    protected abstract Observable<AuthResult> createAuthObservable(List<String> imagePaths);

    /**
     * shareData is stored before prepareImages so that createAuthObservable, reached later from
     * the callback, can read it through getShareData().
     */
    public final void startAuth(ShareData shareData) {
        this.shareData = shareData;
        prepareImages(shareData);

    }

    private void prepareImages(final ShareData shareData) {
        // map, which does the downloads, runs on a new thread and onNext and onError are observed
        // on the main thread, while onStart runs inside subscribe on the thread that called
        // startAuth. The dialog is only shown while the activity is not finishing.
        Observable.just(shareData)
                .map(new Func1<ShareData, List<String>>() {

                    @Override
                    public List<String> call(ShareData shareData) {
                        List<String> paths = new ArrayList<>();
                        String path = shareData.getImage();
                        // An empty image or a failed download falls back to the bundled
                        // share_logo.png asset, so paths always gets a first element. Paths that
                        // are not http(s) are used as given.
                        if (TextUtils.isEmpty(path)) {
                            path = Helper.getAssetFilePath(activity, "share_logo.png");
                        } else {
                            if (path.startsWith("http://") || path.startsWith("https://")) {
                                // The cache file name is the URL's last path segment: a URL ending
                                // in /img/logo.png becomes the cache dir plus /logo.png, and a URL
                                // ending in / gives an empty name.
                                String  localPath = Helper.getImageCacheDir(activity) + "/" +
                                        path.substring(Math.min(path.length(), path.lastIndexOf("/") + 1));
                                if (Helper.downloadFile(path, localPath)) {
                                    path = localPath;
                                } else {
                                    path = Helper.getAssetFilePath(activity, "share_logo.png");
                                }
                            }

                        }
                        paths.add(path);

                        // The mini-program image is only appended when it is an http(s) URL that
                        // downloads. A local path or a failed download adds nothing, so paths has
                        // one or two entries.
                        if (shareData.getMiniProgram() != null && shareData.getMiniProgram().programImagePath != null) {
                            String miniImagePath = shareData.getMiniProgram().programImagePath;
                            if (miniImagePath.startsWith("http://") || miniImagePath.startsWith("https://")) {
                                String  localPath = Helper.getImageCacheDir(activity) + "/" +
                                        miniImagePath.substring(Math.min(miniImagePath.length(), miniImagePath.lastIndexOf("/") + 1));
                                if (Helper.downloadFile(miniImagePath, localPath)) {
                                    miniImagePath = localPath;
                                    paths.add(miniImagePath);
                                }
                            }

                        }

                        return paths;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object o) {
                        dispatchResults((List<String>) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the mapping step throws; the pending subscriber, if any,
                        // receives the same exception.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Subscriber<? super AuthResult> subscriber = SubscribesManager.getInstance()
                                .takeAuthSubscriber();
                        if (subscriber != null) {
                            subscriber.onError(e);
                        }
                    }

                    public void dispatchResults(List<String> result) {
                        // When takeAuthSubscriber returns null, the prepared paths are dropped and
                        // only the dialog is closed.
                        Subscriber<? super AuthResult> subscriber = SubscribesManager.getInstance()
                                .takeAuthSubscriber();
                        if (subscriber != null) {
                            // The subclass observable is subscribed with that same subscriber, so
                            // its onNext, onCompleted or onError reach whoever registered it.
                            createAuthObservable(result).subscribe(subscriber);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }


                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog == null) {
                            progressDialog = new CustomProgressDialog(activity);
                        }
                        if (!activity.isFinishing() && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                });
    }
}
