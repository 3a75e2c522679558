/*
 * Holds one agreement's URL, name, type and optional offline path, built from a user-model bean
 * through fromBean or filled by the setters. getDisplayUrl chooses between the remote URL and the
 * offline path from the network state at the moment of the call, so two calls can return different
 * values.
 */
package com.lanrovan.android.aappcoin.agreement.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanrovan.android.aappcoin.user.model.AgreementBean;
import com.lanrovan.android.loginregistersdk.utils.NetUtils;

public class Agreement {
    private String  agreementUrl;
    private String  agreementName;
    private String  agreementType;
    private String offlinePath;

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    /**
     * A non-empty offline path is returned only while no network is available; with a connection,
     * or with no offline path, the remote URL is returned.
     */
    public String getDisplayUrl() {
        return shouldUseOfflinePath() ? offlinePath : agreementUrl;
    }

    public void setAgreementName(String agreementName) {
        this.agreementName = agreementName;
    }

    public void setAgreementType(String agreementType) {
        this.agreementType = agreementType;
    }

    public void setOfflinePath(String offlinePath) {
        this.offlinePath = offlinePath;
    }

    private boolean shouldUseOfflinePath(){
        return !TextUtils.isEmpty(offlinePath) && !NetUtils.isNetworkAvailable();
    }

    /**
     * Copies the four bean fields as they are, nulls included; the bean itself must be non-null.
     */
    public static Agreement fromBean(@NonNull AgreementBean bean) {
        Agreement agreement = new Agreement();
        agreement.agreementUrl = bean.agreementUrl;
        agreement.agreementName = bean.agreementName;
        agreement.agreementType = bean.agreementType;
        agreement.offlinePath = bean.offlinePath;
        return agreement;
    }
}
