/*
 * Small view helpers. show and hide ignore a null view, and hide uses GONE, so the view also gives
 * up its space in the layout.
 */
package com.lanrovan.lib.common.utils;

import android.view.View;

public class ViewUtils {

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
