/*
 * Payload listing the agreements, plus login and register limits and a focus flag.
 */
package com.lanrovan.jz.user.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LoginAgreementsInfo {
    public List<Agreement> agreements;
    public int loginMax;
    public boolean focus;
    public int registerMax;
}
