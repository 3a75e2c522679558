/*
 * Supplies the auth info that RePayController checks and whose app id WXRePay registers.
 */
package com.soltabex.share.pay;

import com.soltabex.share.pay.data.RePaymentAuthInfo;

public interface IRePayInfo {
	RePaymentAuthInfo getAuthInfo();
}
