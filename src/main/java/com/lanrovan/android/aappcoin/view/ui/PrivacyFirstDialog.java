package com.lanrovan.android.aappcoin.view.ui;

import android.app.Dialog;

/**
 * Its listener adds a privacy policy link on top of the three callbacks of the agreement dialog.
 */
public class PrivacyFirstDialog extends Dialog {

    protected PrivacyFirstDialog() {
        super(null);

    }

    PrivacyFirstListener listener;

    public interface PrivacyFirstListener {

        void onAgree();

        void onRefuse();

        void onOpenUserAgreement();

        void onOpenPrivacyPolicy();

    }

}
