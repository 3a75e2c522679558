/*
 * Plain Dialog carrying a listener with agree, refuse and open-user-agreement callbacks, which the
 * package's click listeners and span invoke.
 */
package com.lanrovan.android.aappcoin.view.ui;

import android.app.Dialog;
import android.content.Context;

public class PrivacyAgreementDialog extends Dialog {

    protected PrivacyAgreementDialog(Context context) {
        super(context);

    }

    PrivacyAgreementListener listener;

    public interface PrivacyAgreementListener {

        void onAgree();

        void onRefuse();

        void onOpenUserAgreement();

    }
}
