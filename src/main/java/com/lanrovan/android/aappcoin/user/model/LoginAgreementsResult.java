/*
 * Response wrapper that pairs a string code with the LoginAgreementsInfo payload.
 */
package com.lanrovan.android.aappcoin.user.model;

import androidx.annotation.Keep;

@Keep
public class LoginAgreementsResult {

    public String code;
    public LoginAgreementsInfo data;

}
