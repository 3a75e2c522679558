// Stand-in for AndPermission's Permission constants (AndPermission is not served by Maven Central).
package com.yanzhenjie.permission;

import android.Manifest;

public final class Permission {

    public static final class Group {
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
