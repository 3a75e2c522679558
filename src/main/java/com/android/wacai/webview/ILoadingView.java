package com.android.wacai.webview;

import android.content.Context;
import android.view.View;

/**
 * A loading indicator the host shows while a page loads.
 */
public interface ILoadingView {

    enum Style {
        TOP, CENTER
    }

    View asView(Context context);

    void show(CharSequence tip);

    void hide();

    void onProgress(int progress);
}
