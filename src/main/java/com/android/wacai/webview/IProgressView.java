/*
 * A progress bar contract: it takes a progress value, animates, resets and hands out its view.
 */
package com.android.wacai.webview;

import android.view.View;

/**
 * A page-load progress bar.
 */
public interface IProgressView {

    void setProgress(int progress);

    void startAnimation();

    void reset();

    View getView();
}
