/*
 * Answers a web page's file-chooser request by showing a four-item list dialog (record video, take
 * photo, pick gallery video, pick gallery picture) and then asking for the runtime permissions
 * that item needs. Once permission is granted, startSelection launches the matching selector's
 * intent through RxActivityResult and passes the Uri it parses to the WebView's ValueCallback.
 * Denied permission goes to notifyPermissionDenied instead. The callback receives null when the
 * dialog closes with no pick, permission is denied, storage is unavailable, the activity result is
 * not OK, or launching fails. The click and dismiss listeners share the clicked flag so that these
 * two paths do not both answer.
 */
package com.android.wacai.webview.middleware.internal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.wacai.webview.R;
import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.helper.SimpleSubscriber;
import com.android.wacai.webview.middleware.LifeCycleMiddleWareEx;
import com.android.wacai.webview.middleware.Next;
import com.android.wacai.webview.middleware.Stop;
import com.android.wacai.webview.middleware.internal.selector.CameraImageSelector;
import com.android.wacai.webview.middleware.internal.selector.GalleryPicSelector;
import com.android.wacai.webview.middleware.internal.selector.GalleryVideoSelector;
import com.android.wacai.webview.middleware.internal.selector.IRepoSelector;
import com.android.wacai.webview.middleware.internal.selector.VideoSelector;
import com.android.wacai.webview.utils.WvSysUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.sdk.ui.dialog.UIOSStyleListDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

public class OpenFileChooseMiddleWare extends LifeCycleMiddleWareEx {

    @Override
    public void showFileChooser(WacWebViewContext context, ValueCallback callback, Stop stop, Next next) {
        // The dialog is built on the WebView's own context, while labels and toasts use the SDK
        // context captured below as a final local for the anonymous classes.
        UIOSStyleListDialog dialog = new UIOSStyleListDialog(context.getWebView().getContext());
        final Context appContext = SDKManager.getInstance().getContext();
        // The order of these items fixes the positions tested in onItemClick (0 video, 1 camera, 2
        // gallery video, 3 gallery picture), so reordering them means changing the branches too.
        List<String> items = new ArrayList<>();
        items.add(appContext.getString(R.string.webv_item_video));
        items.add(appContext.getString(R.string.webv_item_camera));
        items.add(appContext.getString(R.string.webv_item_gallery_video));
        items.add(appContext.getString(R.string.webv_item_gallery_pic));
        dialog.setListItems(items);
        // Set once an item is picked, so dismissing the dialog does not report an empty result
        final boolean[] clicked = {false};
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A one-element array is used because anonymous classes can only capture
                // effectively final locals, yet the flag must change after capture.
                clicked[0] = true;
                if (position == 0) {
                    // RxPermissions.request emits one Boolean that is true only if every listed
                    // permission is granted, so a single refusal takes the denied branch.
                    new RxPermissions(context.getHost().getHostActivity()).request(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.CAMERA")
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        startSelection(context, callback, new VideoSelector(), new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // This toast shows only after onError in
                                                // startSelection has already given the callback
                                                // null.
                                                Toast.makeText(appContext, R.string.webv_open_camera_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        notifyPermissionDenied(callback);
                                    }
                                }
                            });
                } else if (position == 1) {
                    new RxPermissions(context.getHost().getHostActivity()).request(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.CAMERA")
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        startSelection(context, callback, new CameraImageSelector(), new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Toast.makeText(appContext, R.string.webv_open_camera_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        notifyPermissionDenied(callback);
                                    }
                                }
                            });
                } else if (position == 2) {
                    new RxPermissions(context.getHost().getHostActivity()).request(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        startSelection(context, callback, new GalleryVideoSelector(), new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Toast.makeText(appContext, R.string.webv_open_gallery_video_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        notifyPermissionDenied(callback);
                                    }
                                }
                            });
                } else {
                    new RxPermissions(context.getHost().getHostActivity()).request(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        startSelection(context, callback, new GalleryPicSelector(), new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Toast.makeText(appContext, R.string.webv_open_gallery_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        notifyPermissionDenied(callback);
                                    }
                                }
                            });
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Passing null completes the page's pending file request as cancelled, which
                // happens only when no item was chosen.
                if (!clicked[0]) {
                    callback.onReceiveValue(null);
                }
            }
        });
        dialog.show();
        // Stopping the chain keeps later middlewares from also handling the chooser; the callback
        // is answered later and asynchronously by one of the listeners.
        stop.stop();
    }

    /**
     * Shows the permission hint and completes the request with null so the page is not left
     * waiting.
     */
    final void notifyPermissionDenied(ValueCallback callback) {
        Toast.makeText(SDKManager.getInstance().getContext(), R.string.webv_request_permission, Toast.LENGTH_SHORT).show();
        callback.onReceiveValue(null);
    }

    private void startSelection(final WacWebViewContext context, final ValueCallback<Uri> callback,
                                final IRepoSelector selector, final Action1<Throwable> errorHandler) {
        Context appContext = SDKManager.getInstance().getContext();
        // With storage unavailable the request ends with null right away and no intent is launched
        // or toast shown.
        if (!WvSysUtils.isStorageAvailable(appContext)) {
            callback.onReceiveValue(null);
            return;
        }
        // RxActivityResult starts the selector's intent from the host activity and emits its
        // Result when that activity returns.
        RxActivityResult.on(context.getHost().getHostActivity())
                .startIntent(selector.createIntent())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        // SimpleSubscriber is used raw, so the emitted item arrives as Object and
                        // is cast back to Result here.
                        handleResult((Result) result);
                    }

                    public void handleResult(Result<Activity> result) {
                        // Any result other than RESULT_OK, such as the user backing out, yields
                        // null instead of parsing data.
                        if (result.resultCode() != Activity.RESULT_OK) {
                            callback.onReceiveValue(null);
                            return;
                        }
                        // The selector that built the intent also decides how its returned data
                        // becomes a Uri.
                        Uri uri = selector.parseResult(result.data());
                        callback.onReceiveValue(uri);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The callback is answered before the branch-specific error toast runs.
                        callback.onReceiveValue(null);
                        errorHandler.call(e);
                    }
                });
    }
}
