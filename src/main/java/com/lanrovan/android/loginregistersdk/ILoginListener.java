/*
 * Told that a login succeeded or was cancelled. Neither call carries data.
 */
package com.lanrovan.android.loginregistersdk;

public interface ILoginListener {
    void onSuccess();

    void onCancel();
}
