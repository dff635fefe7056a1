// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing service, not reachable here): pay() always answers a cancelled, unpaid result (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * No payment is ever made: every call answers the result string the SDK gives when the user
 * cancels, so the order stays unpaid. Nothing in the app can make it answer paid.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * @param orderInfo the signed order string from get_alipay_sign_orderinfo (ignored)
	 * @return the cancelled-payment result string
	 */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
