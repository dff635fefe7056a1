/*
 * Plain holder for the three parts of an Alipay client pay result (status code, result content and
 * memo), with getters and setters and no checking of the values.
 */
package com.elvelio.alipay;

/**
 * 支付宝客户端支付结果，由 alipay_rst_app_notify 报给服务器
 *
 */
public class AlipayAppRstNotify {
	//结果状态码，如 9000、6001
	private String resultStatus;
	//结果内容
	private String result;
	//说明
	private String memo;
	
	public String getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
}
