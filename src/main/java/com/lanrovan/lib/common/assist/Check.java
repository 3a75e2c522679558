/*
 * Null or zero-length text counts as empty; whitespace-only text does not.
 */
package com.lanrovan.lib.common.assist;

public class Check {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
