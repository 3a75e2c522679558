/*
 * Declares an empty interface that presenter classes such as SplashPresenter implement.
 */
package com.lanrovan.android.aappcoin.presenter;

public interface Presenter {
}
