/*
 * Drives a horizontal progress bar that advances on its own timer rather than following reported
 * load progress. startAnimation shows the bar and animates it toward 100 over two seconds.
 * setProgress with 100 or more makes a running animation finish within 200 ms. Reaching 100 calls
 * reset, which hides the bar, zeroes the progress and drops the animator.
 */
package com.android.wacai.webview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.android.wacai.webview.IProgressView;
import com.lanrovan.lib.common.utils.ViewUtils;

/**
 * 加载进度的View
 */
public class WebViewLoadingProgressBar implements IProgressView {
    /**
     * 加载进度
     */
    int currentProgress;

    /**
     * 进度条
     */
    ProgressBar progressBar;

    /**
     * Set while an animation is attached to the bar; reset() clears it.
     */
    private ValueAnimator animator;
    private View rootView;

    /**
     * The view is a horizontal bar out of 100, hidden until startAnimation().
     */
    public WebViewLoadingProgressBar(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        ViewUtils.hide(progressBar);
        rootView = progressBar;
    }

    @Override
    public void setProgress(int progress) {
        // Values below 100 are ignored. For example, if the bar shows 40 when 100 arrives, it
        // animates from 40 to 100 in 200 ms and then resets; with no running animator the call
        // does nothing.
        if (progress >= 100) {
            if (animator != null && animator.isRunning()) {
                // Cancelling the old animator stops its updates, so only the new one drives the
                // bar to 100.
                animator.cancel();
                //取消2s的动画,改为200毫秒后加载完成
                animator = ValueAnimator.ofInt(currentProgress, 100).setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        currentProgress = (Integer) valueAnimator.getAnimatedValue();
                        progressBar.setProgress(currentProgress);
                        //加载完成后重置
                        if (currentProgress == 100) {
                            reset();
                        }
                    }
                });
                animator.start();
            }
        }
    }

    @Override
    public void startAnimation() {
        ViewUtils.show(progressBar);
        // A running animation is kept as it is, so repeated calls do not restart it, though the
        // bar is shown again.
        if (animator != null && animator.isRunning()) {
            return;
        }
        // Starts from currentProgress, which is 0 after reset.
        animator = ValueAnimator.ofInt(currentProgress, 100).setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                currentProgress = (Integer) valueAnimator.getAnimatedValue();
                progressBar.setProgress(currentProgress);
                //加载完成后重置
                if (currentProgress == 100) {
                    reset();
                }
            }
        });
        animator.start();
    }

    @Override
    public void reset() {
        // Also called from the update listener at 100; cancelling and clearing the animator there
        // ends that animation.
        currentProgress = 0;
        ViewUtils.hide(progressBar);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }


    @Override
    public View getView() {
        // The progress bar itself, for the caller to add to its layout.
        return rootView;
    }
}
