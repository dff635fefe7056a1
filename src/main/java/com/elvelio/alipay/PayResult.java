/*
 * Splits the raw Alipay pay result into status, result and memo by scanning items of the form
 * key={value} separated by semicolons. Keys it does not know are skipped, and any of the three
 * that is absent stays null.
 */
package com.elvelio.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的结果串：
 * resultStatus={9000};memo={...};result={...}
 * 缺少的项为null。
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		int pos = 0;
		while (pos < rawResult.length()) {
			// 每一项为 key={value}，项之间用 ; 分隔
			int b = rawResult.indexOf("={", pos);
			if (b < 0) {
				break;
			}
			String key = rawResult.substring(pos, b);
			// A value normally ends at the next "};". The last item has no trailing ";", so it
			// falls back to the final "}": for "memo={}" that gives e == b + 2 and an empty value.
			int e = rawResult.indexOf("};", b + 2);
			if (e < 0) {
				e = rawResult.lastIndexOf("}");
			}
			// Stops when no closing brace lies after the value start, instead of calling substring
			// with a negative length.
			if (e < b + 2) {
				break;
			}
			String value = rawResult.substring(b + 2, e);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			} else if (key.equals("memo")) {
				memo = value;
			}
			pos = e + 2;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
