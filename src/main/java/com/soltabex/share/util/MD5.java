package com.soltabex.share.util;

import com.lanrovan.lib.common.utils.MD5Util;

/**
 * MD5 digest of a UTF-8 string as lower-case hex.
 */
public class MD5 {

    public static String md5(String text) {
        return MD5Util.md5(text);
    }
}
