/*
 * Public entry point for the privacy-agreement flow: it stores and reads the agreed flag and
 * fetches agreements through AgreementGetUtilInternal before building a UserAgreementDialog. The
 * first-time dialog gets both the user agreement and privacy URLs; the update dialog gets the
 * message and only the privacy URL. The dialog appears only after fetching delivers data, so it
 * can be delayed or, if the activity is finishing, never shown.
 */
package com.lanrovan.android.aappcoin.agreement;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanrovan.android.aappcoin.agreement.bean.Agreement;
import com.lanrovan.android.aappcoin.agreement.bean.AgreementData;
import com.lanrovan.android.aappcoin.data.StorageManager;
import com.lanrovan.lib.common.sdk.SDKManager;

public final class UserAgreementHelper {

    //  ==============================================================================
    //_________________ 辅助方法
    //  ------------------------------------------------------------------------------

    public static boolean isAgreed() {
        // Storage with no value counts as not agreed.
        return StorageManager.getBoolean("isAgreePrivacyPolicy", false);
    }

    public static void markAgreed() {
        StorageManager.putBoolean("isAgreePrivacyPolicy", true);
        // The flag is persisted and also passed to SDKManager in the same call, so both see the
        // agreement.
        SDKManager.getInstance().setAgreed(true);
    }



    //  ==============================================================================
    //_________________ 获取 agreements
    //  ------------------------------------------------------------------------------

    public static void fetchAgreements(@NonNull Context context, OnAgreementGet get) {
        AgreementGetUtilInternal.fetchAgreements(context, get);
    }

    public static void showAgreementDialog(Context context, AgreementClickListener listener) {
        fetchAgreements(context, data -> showAgreementDialogWith(
                context,
                listener,
                data
        ));
    }

    private static void showAgreementDialogWith(
            Context context,
            AgreementClickListener listener,
            AgreementData agreementData
    ) {
        // Both slots are used without a null check, so a null agreement throws
        // NullPointerException here.
        Agreement userAgreement = agreementData.userAgreement;       //用户注册协议
        Agreement privacyAgreement = agreementData.privacyAgreement; //隐私协议
        UserAgreementDialog.create(context)
                .setUserAgreementUrl(userAgreement.getDisplayUrl())
                .setPrivacyUrl(privacyAgreement.getDisplayUrl())
                .setListener(listener)
                .show();
    }

    public static void showUpdateDialog(Context context, String message, AgreementClickListener listener) {
        fetchAgreements(context, data -> showUpdateDialogWith(
                context, message, listener, data));
    }

    private static void showUpdateDialogWith(
            Context context,
            String message,
            AgreementClickListener listener,
            AgreementData agreementData
    ) {
        Agreement privacyAgreement = agreementData.privacyAgreement; //隐私协议
        // Calling setMessage before showUpdateMode works because updateContent never touches the
        // message view.
        UserAgreementDialog.create(context)
                .setMessage(message)
                .showUpdateMode()
                .setPrivacyUrl(privacyAgreement.getDisplayUrl())
                .setListener(listener)
                .show();
    }
}
