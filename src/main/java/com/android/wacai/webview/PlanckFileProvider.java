package com.android.wacai.webview;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares the SDK's files (photos for the camera app) through content:// URIs.
 */
public class PlanckFileProvider extends FileProvider {

    public static Uri getUriForPath(String path) {
        Context context = WebViewSDK.getInstance().getContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".planck.fileprovider", new File(path));
    }
}
