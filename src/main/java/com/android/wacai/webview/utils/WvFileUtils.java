package com.android.wacai.webview.utils;

import android.content.Context;

import com.android.wacai.webview.WebViewSDK;

import java.io.File;
import java.io.IOException;

/**
 * Files the web view SDK writes (photos, videos) in the app's external files folder, or in its
 * cache folder when there is no external storage.
 */
public class WvFileUtils {

    /**
     * Creates an empty file with the given name; null when it cannot be created.
     */
    public static File createFile(String name) {
        Context context = WebViewSDK.getInstance().getContext();
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir("webview");
        if (dir == null) {
            dir = new File(context.getCacheDir(), "webview");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
