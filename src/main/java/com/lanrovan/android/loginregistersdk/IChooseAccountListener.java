/*
 * Receives the account the user picked, as an LrAccountResp.
 */
package com.lanrovan.android.loginregistersdk;

import com.lanrovan.android.loginregistersdk.model.LrAccountResp;

public interface IChooseAccountListener {
    void onAccountChosen(LrAccountResp account);
}
