/*
 * Keeps a process-wide context and an auth provider set by init. pay checks both the auth record
 * and the repayment record, then hands the payment to a new WXRePay. init must run before pay,
 * because pay and the WXRePay constructor both read these static fields. A failed check goes
 * straight to the listener with a localized message.
 */
package com.soltabex.share.pay;

import android.content.Context;
import android.text.TextUtils;

import com.soltabex.share.R;
import com.soltabex.share.pay.data.RePaymentAuthInfo;
import com.soltabex.share.pay.data.RepaymentInfo;
import com.soltabex.share.pay.data.Result;

/**
 * RePayController 信用卡还款微信第三方支付
 *
 */
public class RePayController {

	private static Context appContext;
	private static IRePayInfo rePayInfo;

	/**
	 * 初始化应用上下文及还款授权信息提供者
	 */
	public synchronized static void init(Context context, IRePayInfo info) {
		// Stores the application context rather than the caller's, so an Activity passed in is not
		// held by this static field.
		appContext = context.getApplicationContext();
		rePayInfo = info;
	}

	static Context getAppContext() {
		return appContext;
	}

	static IRePayInfo getRePayInfo() {
		return rePayInfo;
	}

	public static void pay(RepaymentInfo repaymentInfo, IPayListener payListener) {
		// The provider is asked again on every pay call. A null auth record is caught by validate
		// rather than failing here.
		RePaymentAuthInfo authInfo = RePayController.getRePayInfo().getAuthInfo();
		Context context = RePayController.getAppContext();
		Result validateResult = validate(authInfo, repaymentInfo);
		// Returns before onStart, so on invalid input a listener sees only onResult.
		if (!validateResult.isSuccess) {
			if (payListener != null) {
				payListener.onResult(validateResult);
			}
			return;
		}
		WXRePay wxRePay = new WXRePay(context.getApplicationContext());
		wxRePay.pay(repaymentInfo, payListener);
	}

	/**
	 * Checks in order and returns the first failure: null or blank auth, then null repayment info,
	 * then any of five required fields being empty. cardName and channelId are not checked. For
	 * example, an amount of "" gives the repayment-info-invalid message.
	 */
	private static Result validate(RePaymentAuthInfo authInfo, RepaymentInfo repaymentInfo) {
		if (authInfo == null) {
			return new Result(false, RePayController.getAppContext().getString(R.string.rp_wx_authinfo_invalid));
		} else if (TextUtils.isEmpty(authInfo.appId) || TextUtils.isEmpty(authInfo.appSecret)) {
			return new Result(false, RePayController.getAppContext().getString(R.string.rp_wx_authinfo_invalid));
		} else if (repaymentInfo == null) {
			return new Result(false, RePayController.getAppContext().getString(R.string.rp_wx_repaymentinfo_invalid));
		} else if (TextUtils.isEmpty(repaymentInfo.cardTail) || TextUtils.isEmpty(repaymentInfo.amount)
				|| TextUtils.isEmpty(repaymentInfo.bankAlias) || TextUtils.isEmpty(repaymentInfo.partnerId)
				|| TextUtils.isEmpty(repaymentInfo.timeStamp)) {
			return new Result(false, RePayController.getAppContext().getString(R.string.rp_wx_repaymentinfo_invalid));
		} else {
			return new Result(true, "");
		}

	}

}
