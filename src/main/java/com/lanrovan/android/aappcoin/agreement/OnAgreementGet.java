/*
 * Callback that receives the fetched agreements, or the built-in defaults.
 */
package com.lanrovan.android.aappcoin.agreement;

import com.lanrovan.android.aappcoin.agreement.bean.AgreementData;

public interface OnAgreementGet {
    void onGet(AgreementData data);
}
