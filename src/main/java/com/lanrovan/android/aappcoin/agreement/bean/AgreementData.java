/*
 * Sorts a login agreements list into service, privacy and user agreement slots by each bean's type
 * code. Each matching bean is converted by Agreement.fromBean, and a slot with no matching bean
 * stays null.
 */
package com.lanrovan.android.aappcoin.agreement.bean;

import androidx.annotation.NonNull;

import com.lanrovan.android.aappcoin.user.model.AgreementBean;
import com.lanrovan.android.aappcoin.user.model.LoginAgreementsInfo;

import java.util.List;

public class AgreementData {
    public Agreement serviceAgreement;
    public Agreement privacyAgreement;
    public Agreement userAgreement;

    public static AgreementData fromLoginAgreements(@NonNull LoginAgreementsInfo loginAgreementsInfo) {
        List<AgreementBean> agreements = loginAgreementsInfo.agreements;
        // A null list gives a null result rather than an empty AgreementData, so callers must
        // check for null.
        if (agreements == null) {
            return null;
        }
        Agreement serviceAgreement = null;
        Agreement privacyAgreement = null;
        Agreement userAgreement = null;
        for (AgreementBean bean : loginAgreementsInfo.agreements) {
            String agreementType = bean.agreementType;
            // Codes "0", "1" and "2" fill the service, privacy and user slots, and other codes are
            // skipped. A repeated code overwrites the earlier one: for types "1", "0", "1", the
            // third bean becomes the privacy agreement.
            if ("0".equals(agreementType)) {
                serviceAgreement = Agreement.fromBean(bean);
            } else if ("1".equals(agreementType)) {
                privacyAgreement = Agreement.fromBean(bean);
            } else if ("2".equals(agreementType)) {
                userAgreement = Agreement.fromBean(bean);
            }
        }
        AgreementData agreementData = new AgreementData();
        agreementData.serviceAgreement = serviceAgreement;
        agreementData.privacyAgreement = privacyAgreement;
        agreementData.userAgreement = userAgreement;
        return agreementData;
    }
}
