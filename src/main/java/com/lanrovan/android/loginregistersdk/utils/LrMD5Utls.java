package com.lanrovan.android.loginregistersdk.utils;

import com.lanrovan.lib.common.utils.MD5Util;

public final class LrMD5Utls {

    private LrMD5Utls() {
    }

    /**
     * Hex digest (upper case) of the UTF-8 bytes.
     */
    public static String md5(String text) {
        return MD5Util.md5(text).toUpperCase();
    }
}
