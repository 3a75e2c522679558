/*
 * Watches every global layout of the Activity's content view and compares the window's visible
 * height with the root view's height. When more than a quarter of the root view is hidden, the
 * content height is pinned to the visible height; otherwise it goes back to match-parent.
 */
package com.android.wacai.webview.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the focused input of a full-screen web page above the soft keyboard: whenever the visible
 * part of the window shrinks, the content is resized to it.
 */
public class FixKeyBoardOverlapInput {

    private final View content;
    private int usableHeightPrevious;

    public FixKeyBoardOverlapInput(Activity activity) {
        content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        // Skips repeated heights, so the requestLayout below, which brings another layout pass,
        // does not loop.
        if (usableHeight == usableHeightPrevious || usableHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = content.getLayoutParams();
        int fullHeight = content.getRootView().getHeight();
        // Example: with a 2000 px root and 1200 px visible, 800 px is hidden, which is over 500,
        // so the content becomes 1200 px. With 1900 px visible, only 100 px is hidden, so the
        // content stays full height.
        if (fullHeight - usableHeight > fullHeight / 4) {
            params.height = usableHeight;
        } else {
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        content.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
