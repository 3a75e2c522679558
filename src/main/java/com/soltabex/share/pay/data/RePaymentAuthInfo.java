/*
 * Plain holder. Both fields must be non-empty to pass RePayController's check.
 */
package com.soltabex.share.pay.data;

public class RePaymentAuthInfo {
	public String appId;
	public String appSecret;

}
