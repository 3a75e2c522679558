/*
 * Static argument checks that throw NullPointerException naming the item; a string counts as blank
 * when it is null or only whitespace, e.g. "  " trims to length 0.
 */
package com.lanrovan.datacafe.cache;

final class HawkUtils {

    private HawkUtils() {
    }

    public static void requireNonNull(String item, Object o) {
        if (o == null) {
            throw new NullPointerException(item + " should not be null");
        }
    }

    public static void requireNotEmpty(String item, String s) {
        if (isBlank(s)) {
            throw new NullPointerException(item + " should not be null or empty");
        }
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
