/*
 * Encodes bytes to Base64 text by handing them straight to the platform encoder.
 */
package com.lanrovan.lib.common.assist;

public class Base64 {

    /**
     * Flags as android.util.Base64's.
     */
    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
