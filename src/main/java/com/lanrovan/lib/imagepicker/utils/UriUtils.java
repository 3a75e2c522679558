package com.lanrovan.lib.imagepicker.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Pictures are named by strings: a file path, a "res:///<id>" resource, or an http(s) URL.
 */
public class UriUtils {

    public static Uri parse(String picture) {
        if (!TextUtils.isEmpty(picture) && picture.startsWith("/")) {
            return Uri.fromFile(new File(picture));
        }
        return Uri.parse(picture);
    }

    /** The file of a file URI, else null. */
    public static File getFile(Uri uri) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        return null;
    }

    /** The resource id of a res URI, else 0. */
    public static int getResourceId(Uri uri) {
        if ("res".equals(uri.getScheme()) && uri.getLastPathSegment() != null) {
            try {
                return Integer.parseInt(uri.getLastPathSegment());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** The URL of an http(s) URI, else null. */
    public static URL getUrl(Uri uri) {
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            try {
                return new URL(uri.toString());
            } catch (MalformedURLException e) {
                return null;
            }
        }
        return null;
    }
}
