/*
 * Shows and dismisses a single splash dialog held in a static field. Both actions are moved onto
 * the main thread: an empty observable is observed on that thread, and the work runs in
 * onCompleted. show takes its content from the SDK's splash config and then sets that config to
 * null, so each config is used once. dismiss closes the dialog when it can and always clears the
 * static reference.
 */
package com.lanrovan.android.rn.bridge.ui;

import android.app.Activity;
import android.app.Dialog;

import com.lanrovan.android.rn.bridge.R;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * mock class of reactnative's splash
 *
 */
public class SplashScreen {

    /**
     * Only one dialog is tracked. A second show replaces the reference, so dismiss reaches only
     * the latest dialog.
     */
    private static Dialog dialog;

    /**
     * show splash screen on activity
     * @param activity {Activity} those activity context to show on
     * @param fullscreen status bar show or not
     */
    public static void show(final Activity activity, final boolean fullscreen) {
        if (activity == null) {
            return;
        }
        // Observable.empty emits only completion. observeOn turns that into a main-thread
        // callback, so callers on any thread can show the dialog.
        Observable
                .empty()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // A finishing activity gets no dialog, and in that case the splash config
                        // is left unchanged.
                        if (!activity.isFinishing()) {
                            dialog = new Dialog(activity, fullscreen ? R.style.RN_SplashScreen_Fullscreen : R.style.RN_SplashScreen_SplashTheme);
                            // The config must be non-null here. It is set to null right after its
                            // content is taken.
                            dialog.setContentView(ReactBridgeSDK.getInstance().getSplashConfig().content);
                            ReactBridgeSDK.getInstance().setSplashConfig(null);
                            // Not cancelable, so the back key does not close the splash. Only
                            // dismiss closes it.
                            dialog.setCancelable(false);

                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * Uses the non-fullscreen splash theme.
     */
    public static void show(final Activity activity) {
        show(activity, false);
    }

    public static void dismiss() {
        Observable
                .empty()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (dialog != null && dialog.isShowing()) {
                            // If the dialog's context is a finishing Activity, dismiss is skipped.
                            // The reference is still cleared below.
                            if (dialog.getContext() instanceof Activity) {
                                if (!((Activity) dialog.getContext()).isFinishing()) {
                                    dialog.dismiss();
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                        dialog = null;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

}
