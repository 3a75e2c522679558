package com.lanrovan.lib.imagepicker.utils;

import android.os.Environment;

public class DeviceUtils {

    /** Whether shared storage is mounted and writable. */
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
