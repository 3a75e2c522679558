/*
 * Top-level response pairing a status code string with its agreements payload.
 */
package com.lanrovan.jz.user.model;

import androidx.annotation.Keep;

@Keep
public class LoginAgreementsResult {
   public String code;
   public LoginAgreementsInfo data;

}
