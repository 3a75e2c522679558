/*
 * WXRePay calls onStart and then onResult. A failed check in RePayController sends onResult
 * without onStart.
 */
package com.soltabex.share.pay;

import com.soltabex.share.pay.data.Result;

public interface IPayListener {
	/**
	 * 处理支付开始前的状态变化
	 */
	void onStart();

	/**
	 * 处理支付返回结果
	 * 
	 * @param result
	 *            成功返回参数中包含true，以及错误信息，否则返回false及错误信息
	 */
	void onResult(Result result);
}
