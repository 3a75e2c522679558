package com.lanrovan.android.auth.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Which subject's data each module (wax) shows (the "waxToBid" task): {"&lt;wax&gt;": "&lt;subject&gt;"}.
 * Modules that are not listed show no data that needs authorization.
 */
public class WaxToSubject {

    public final Map<String, String> subjects = new HashMap<>();

    public String getSubject(String wax) {
        return wax == null ? null : subjects.get(wax);
    }
}
