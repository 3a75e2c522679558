/*
 * Plain Dialog holding a listener with four callbacks: agree, refuse, and opening either the user
 * agreement or the privacy policy.
 */
package com.lanrovan.android.aappcoin.view.ui;

import android.app.Dialog;
import android.content.Context;

public class PrivacyFirstDialog extends Dialog {

    protected PrivacyFirstDialog(Context context) {
        super(context);

    }

    PrivacyFirstListener listener;

    public interface PrivacyFirstListener {

        void onAgree();

        void onRefuse();

        void onOpenUserAgreement();

        void onOpenPrivacyPolicy();

    }

}
