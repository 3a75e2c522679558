package com.lanrovan.android.aappcoin.view;

/**
 * Single-method contract for something that can be shown on demand.
 */
public interface SplashView {

    void show();
}
