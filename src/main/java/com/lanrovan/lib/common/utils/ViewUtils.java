package com.lanrovan.lib.common.utils;

import android.view.View;

/**
 * View look-up and visibility helpers.
 */
public class ViewUtils {

    public static View findView(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
