/*
 * Public data holder for one agreement: its name, URL, type and offline path, all filled by the
 * constructor. @Keep preserves the class and field names through shrinking.
 */
package com.lanrovan.android.aappcoin.user.model;

import androidx.annotation.Keep;

@Keep
public class AgreementBean {

    public String agreementUrl;
    public String agreementName;
    public String agreementType;
    public String offlinePath;

    /**
     * Parameter order differs from field order: the name comes first, then the URL.
     */
    public AgreementBean(String agreementName, String agreementUrl, String agreementType,String offlinePath) {
        this.agreementUrl = agreementUrl;
        this.agreementName = agreementName;
        this.agreementType = agreementType;
        this.offlinePath = offlinePath;
    }
}
