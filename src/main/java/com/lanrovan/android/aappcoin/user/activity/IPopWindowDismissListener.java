/*
 * Callback through which the graphic verification dialog hands over the typed code when OK is
 * pressed and the field is not empty.
 */
package com.lanrovan.android.aappcoin.user.activity;

public interface IPopWindowDismissListener {
    void onCodeSubmitted(String verifyCode);
}
