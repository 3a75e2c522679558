/*
 * Holds one agreement entry, with its display name, type, online URL and offline file path, as
 * public fields that @Keep protects from code shrinking.
 */
package com.lanrovan.jz.user.model;

import androidx.annotation.Keep;

@Keep
public class Agreement {
    public String agreementUrl;
    public String agreementType;
    public String agreementName;
    public String offlinePath;

    /**
     * Parameter order differs from field order: the name comes first, then the URL, type and
     * offline path.
     */
    public Agreement(String agreementName,String agreementUrl,String agreementType,String offlinePath){
        this.agreementUrl = agreementUrl;
        this.agreementName = agreementName;
        this.agreementType = agreementType;
        this.offlinePath = offlinePath;
    }
}
