/*
 * Maps each subject to a status code. getStatus falls back to NONE, so a null subject, an unlisted
 * subject and one stored as 0 all read the same.
 */
package com.lanrovan.android.auth.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's authorization status per subject (the "authorizationList" task):
 * {"&lt;subject&gt;": status}.
 */
public class AuthState {

    public static final int NONE = 0;
    public static final int AUTHORIZED = 1;
    public static final int CANCELLED = 2;

    public final Map<String, Integer> statuses = new HashMap<>();

    /**
     * Only AUTHORIZED counts, so CANCELLED and NONE both read as not authorized.
     */
    public static boolean isAuthorized(int status) {
        return status == AUTHORIZED;
    }

    public int getStatus(String subject) {
        Integer status = subject == null ? null : statuses.get(subject);
        return status == null ? NONE : status;
    }
}
