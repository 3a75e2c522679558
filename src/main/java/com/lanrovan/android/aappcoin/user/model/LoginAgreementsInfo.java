/*
 * Payload of a login agreements response: login and register limits, a focus flag and the
 * agreements list, all public fields.
 */
package com.lanrovan.android.aappcoin.user.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LoginAgreementsInfo {

   public int loginMax;

   public boolean focus;

   public int registerMax;

   public List<AgreementBean> agreements;
}
