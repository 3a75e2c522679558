/*
 * Static helpers for share images: copying an asset or a downloaded file into local storage,
 * locating the image cache directory, and PNG-encoding bitmaps. Both copy paths stream through
 * copy, which closes the output, and both delete the target file when an IOException occurs. This
 * keeps a half-written file from being taken for a complete one later.
 */
package com.soltabex.share.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.lanrovan.lib.common.utils.DebugUrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File and image helpers for preparing share images.
 */
public class Helper {

    /**
     * Copies the asset into the cache directory once and returns the copy's path, or null when the
     * asset cannot be read.
     */
    public static String getAssetFilePath(Context context, String assetName) {
        File file = new File(context.getCacheDir(), assetName);
        // An existing file is taken as a complete earlier copy, and the asset is not read again;
        // this is why a failed copy must delete the file below.
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                copy(in, new FileOutputStream(file));
            } finally {
                in.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Removes the partial copy, so the next call retries instead of returning a truncated
            // file.
            file.delete();
            return null;
        }
    }

    public static String getImageCacheDir(Activity activity) {
        File dir = new File(activity.getCacheDir(), "share_images");
        // Creates share_images under the activity's cache directory when it is absent; the path is
        // returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Blocking GET of url into localPath, sent where the debug-URL setting points its base.
     * Returns false on any failure or a non-200 answer.
     */
    public static boolean downloadFile(String url, String localPath) {
        HttpURLConnection connection = null;
        File file = new File(localPath);
        try {
            connection = (HttpURLConnection) new URL(DebugUrlUtil.rewrite(url)).openConnection();
            // Limits of 15 seconds for connecting and for each read. A stalled server ends in a
            // SocketTimeoutException, which is an IOException, so the method returns false.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200, for example 404, returns false before the target file is
            // opened; the finally block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            try {
                copy(in, new FileOutputStream(file));
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. The bitmap is recycled only
        // after compress has read its pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /**
     * Closes only the output stream; callers close the input in their own finally blocks.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }
}
