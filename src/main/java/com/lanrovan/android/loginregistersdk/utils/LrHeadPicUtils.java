/*
 * Manages the user's avatar image: it picks a photo directory, hands out the avatar and
 * avatar-cache file handles, and uploads the cached image through LrRemoteClient. A successful
 * upload copies the cached bitmap into the avatar file, stores the returned URL in
 * SharedPreferences together with the current user name, and passes the new bitmap to the
 * registered head-picture listener. A failed upload tells the listener, then either shows a
 * blocking dialog or a toast before closing the calling activity. The static Context is shared by
 * every method that touches storage or preferences.
 */
package com.lanrovan.android.loginregistersdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Response;
import com.caimi.multimediamanager.MultimediaRepository;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.loginregistersdk.ILrHeadPicListener;
import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.activity.LrAvatarActivity;
import com.lanrovan.android.loginregistersdk.activity.LrTranseAvatarActivity;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.network.LrTokenErrorListener;
import com.lanrovan.android.loginregistersdk.widget.UCenterDialog;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class LrHeadPicUtils {

    /**
     * Fetched once when the class is initialised, so the SDK context must already be set up before
     * any member here is first used.
     */
    private static Context context = SDKManager.getInstance().getContext();

    /**
     * Computed once at class initialisation; it must stay declared after context, because static
     * initialisers run in textual order and resolvePhotoDir reads context.
     */
    public static final String photoDir = resolvePhotoDir();

    /**
     * Any existing file is deleted first, then the bitmap is written as JPEG at quality 90. The
     * two IO exceptions are only printed, so callers get no failure signal. bm must be non-null; a
     * null bitmap throws NullPointerException out of this method because nothing catches it.
     */
    public static void saveBitmap(Bitmap bm, File file) {
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String resolvePhotoDir() {
        // Android returns null here when shared storage is not available, so the root of external
        // storage is used as a fallback.
        File photoFolder = context.getExternalFilesDir("photos");
        if (photoFolder == null) {
            photoFolder = Environment.getExternalStorageDirectory();
        }

        return photoFolder.getAbsolutePath();
    }

    public static File getAvatarFile() {
        return getOrCreateFile(photoDir, "avatar");
    }

    public static File getAvatarCacheFile() {
        return getOrCreateFile(photoDir, "avatarCache");
    }

    /**
     * Only the parent directory is created; the returned File may not exist yet. The leading slash
     * is still resolved under the parent, so a photoDir ending in photos with the name avatar
     * yields photos/avatar.
     */
    public static File getOrCreateFile(String filePath, String fileName) {
        File destDir = new File(filePath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return new File(filePath, "/" + fileName);
    }

    public static void uploadTransAvatar(final Activity activity) {
        // The caller must pass an LrTranseAvatarActivity; any other Activity throws
        // ClassCastException here, before the upload starts.
        final LrTranseAvatarActivity transActivity = (LrTranseAvatarActivity) activity;
        transActivity.showProgress(activity.getString(R.string.lr_uploadHeadPicStart));
        // The listener is read once, before the request is sent, so both callbacks use that value
        // even if another listener is registered while the upload runs.
        final ILrHeadPicListener headPicListener = UserManager.getInstance().getHeadPicListener();
        LrRemoteClient.uploadHeadPic(LrHeadPicUtils.getAvatarCacheFile(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString returns an empty string when path is absent, so an empty or
                        // missing path skips every success step, yet the progress is still hidden
                        // and the activity still finishes.
                        String url = response.optString("path");
                        MultimediaRepository multimediaRepository = MultimediaRepository.getInstance();
                        if (!TextUtils.isEmpty(url)) {
                            LrApplication.showToast(R.string.lr_uploadHeadPicSuccess);
                            // The avatar file is rewritten before its path is cleared in the
                            // repository and loaded again for the listener; keep this order so the
                            // load follows the write.
                            LrHeadPicUtils.saveBitmap(multimediaRepository.loadBitmap(getAvatarCacheFile().getAbsolutePath()), getAvatarFile());
                            multimediaRepository.clearCache(getAvatarFile().getAbsolutePath());
                            // saveHeadPicUrl reads the current user's name, so user info must be
                            // present when the upload succeeds.
                            LrHeadPicUtils.saveHeadPicUrl(url);
                            if (headPicListener != null) {
                                headPicListener.onHeadPicChanged(MultimediaRepository.getInstance().loadBitmap(LrHeadPicUtils.getAvatarFile().getAbsolutePath()));
                            }
                        }
                        transActivity.hideProgress();
                        transActivity.finish();
                    }
                },
                new LrTokenErrorListener() {
                    @Override
                    public void onError(WacError wacError) {
                        if (headPicListener != null) {
                            headPicListener.onHeadPicError(wacError);
                        }
                        transActivity.hideProgress();
                        // These three error codes get a modal dialog that shows the server
                        // message, and only its button closes the activity; any other error shows
                        // a toast and closes the activity at once.
                        if (4010 == wacError.getErrCode() || 4008 == wacError.getErrCode() || 4009 == wacError.getErrCode()) {
                            UCenterDialog dialog = new UCenterDialog.Builder()
                                    .setMessage(wacError.getMessage())
                                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.finish();
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    })
                                    .setSingleButton()
                                    .build();
                            // Making the dialog non-cancelable means the back key cannot dismiss
                            // it, so the activity is left only through the button.
                            dialog.setCancelable(false);
                            dialog.show(activity, "dialog");
                        } else {
                            LrApplication.showToast(wacError.getMessage());
                            transActivity.finish();
                        }
                    }
                });
    }

    /**
     * Same flow as uploadTransAvatar, but the caller must be an LrAvatarActivity, or the cast
     * throws ClassCastException.
     */
    public static void uploadAvatar(final Activity activity) {
        final LrAvatarActivity avatarActivity = (LrAvatarActivity) activity;
        avatarActivity.showProgress(activity.getString(R.string.lr_uploadHeadPicStart));
        final ILrHeadPicListener headPicListener = UserManager.getInstance().getHeadPicListener();
        LrRemoteClient.uploadHeadPic(LrHeadPicUtils.getAvatarCacheFile(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String url = response.optString("path");
                        MultimediaRepository multimediaRepository = MultimediaRepository.getInstance();
                        if (!TextUtils.isEmpty(url)) {
                            LrApplication.showToast(R.string.lr_uploadHeadPicSuccess);
                            LrHeadPicUtils.saveBitmap(multimediaRepository.loadBitmap(getAvatarCacheFile().getAbsolutePath()), getAvatarFile());
                            multimediaRepository.clearCache(getAvatarFile().getAbsolutePath());
                            LrHeadPicUtils.saveHeadPicUrl(url);
                            if (headPicListener != null) {
                                headPicListener.onHeadPicChanged(MultimediaRepository.getInstance().loadBitmap(LrHeadPicUtils.getAvatarFile().getAbsolutePath()));
                            }
                        }
                        avatarActivity.hideProgress();
                        avatarActivity.finish();
                    }
                },
                new LrTokenErrorListener() {
                    @Override
                    public void onError(WacError wacError) {
                        if (headPicListener != null) {
                            headPicListener.onHeadPicError(wacError);
                        }
                        avatarActivity.hideProgress();
                        if (4010 == wacError.getErrCode() || 4008 == wacError.getErrCode() || 4009 == wacError.getErrCode()) {
                            UCenterDialog dialog = new UCenterDialog.Builder()
                                    .setMessage(wacError.getMessage())
                                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.finish();
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    })
                                    .setSingleButton()
                                    .build();
                            dialog.setCancelable(false);
                            dialog.show(activity, "dialog");
                        } else {
                            LrApplication.showToast(wacError.getMessage());
                            activity.finish();
                        }
                    }
                });
    }

    /**
     * Removes only the avatar file; the cache file and the saved URL are kept, and nothing happens
     * if the avatar file is absent.
     */
    public static void deleteAvatar() {
        if (LrHeadPicUtils.getAvatarFile().exists()) {
            LrHeadPicUtils.getAvatarFile().delete();
        }
    }

    /**
     * The URL is stored next to the name of the user who uploaded it, so getSavedHeadPicUrl can
     * later reject it for a different user. commit writes the values synchronously before this
     * method returns.
     */
    public static void saveHeadPicUrl(String url) {
        SharedPreferences sp = context.getSharedPreferences("LrUserHeadPicUrlName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("LrUserHeadPicUrlName", url);
        editor.putString("LrUserName", UserManager.getInstance().getUserInfo().getUserName());
        editor.commit();
    }

    /**
     * The stored URL is returned only when the saved user name equals the current one: if it was
     * saved for userA and userB is now logged in, the result is an empty string. If nothing was
     * saved, the empty URL default comes back either way.
     */
    public static String getSavedHeadPicUrl() {
        SharedPreferences sp = context.getSharedPreferences("LrUserHeadPicUrlName", Context.MODE_PRIVATE);
        String userName = sp.getString("LrUserName", "");
        if (UserManager.getInstance().getUserInfo().getUserName().equals(userName)) {
            return sp.getString("LrUserHeadPicUrlName", "");
        } else {
            return "";
        }
    }
}
