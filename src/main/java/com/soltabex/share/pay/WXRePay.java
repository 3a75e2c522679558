/*
 * Opens a credit card repayment page inside WeChat through the Open SDK's OpenWebview request,
 * building the page URL from a RepaymentInfo and its signature. The IWXAPI is shared by all
 * instances. It is created once, under a class lock, with the app id from RePayController's
 * provider, so RePayController.init must have run first.
 */
package com.soltabex.share.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soltabex.share.R;
import com.soltabex.share.pay.data.RePaymentAuthInfo;
import com.soltabex.share.pay.data.RepaymentInfo;
import com.soltabex.share.pay.data.Result;

/**
 * WXRePay 微信通用webiview
 *
 */
public class WXRePay {

	/**
	 * Created and registered only once. Later instances reuse it even if the provider returns a
	 * different app id.
	 */
	private static IWXAPI wxApi;
	private Context context;

	public WXRePay(Context context) {
		RePaymentAuthInfo authInfo = RePayController.getRePayInfo().getAuthInfo();
		this.context = context.getApplicationContext();
		synchronized (WXRePay.class) {
			if (wxApi == null) {
				wxApi = WXAPIFactory.createWXAPI(this.context, authInfo.appId, false);
				wxApi.registerApp(authInfo.appId);
			}
		}
	}

	public void pay(RepaymentInfo repaymentInfo, IPayListener payListener) {
		if (payListener != null) {
			payListener.onStart();
		}
		// onStart has already fired, so a missing WeChat app ends with a failed onResult.
		if (!wxApi.isWXAppInstalled()) {
			if (payListener != null) {
				payListener.onResult(new Result(false, context.getString(R.string.rp_wx_notinstalled)));
			}
			return;
		}
		OpenWebview.Req req = new OpenWebview.Req();
		// The title flag and channel_id are fixed at 1 and 8. The sign value is computed from the
		// same record that supplies the other query values.
		req.url = String.format("%s?showwxpaytitle=%s&channel_id=%s&bank_alias=%s&card_tail=%s&card_name=%s&amount=%s&time_stamp=%s&sign=%s&partner_id=%s",
				"https://wx-credit-repay.tenpay.com/v2/hybrid/www/weixin/creditcard/card.shtml", "1", "8",
				repaymentInfo.bankAlias, repaymentInfo.cardTail, repaymentInfo.cardName,
				repaymentInfo.amount, repaymentInfo.timeStamp, repaymentInfo.sign(), repaymentInfo.partnerId);
		// sendReq only reports whether the request was handed to WeChat, so a success Result here
		// does not mean the repayment finished.
		boolean isSent = wxApi.sendReq(req);
		if (payListener != null) {
			if (isSent) {
				payListener.onResult(new Result(true, ""));
			} else {
				payListener.onResult(new Result(false, context.getString(R.string.rp_wx_openwebview_failed)));
			}
		}
	}
}
