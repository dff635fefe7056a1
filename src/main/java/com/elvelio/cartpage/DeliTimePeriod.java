/*
 * Serializable value for one delivery slot: a day code plus begin and end time strings. getDesc
 * treats day "0" as today and any other code, including null, as tomorrow.
 */
package com.elvelio.cartpage;

import java.io.Serializable;

/**
 * 配送时间段：某天（"0"今天，"1"明天）的开始和结束时间
 *
 */
public class DeliTimePeriod implements Serializable{
	private static final long serialVersionUID = 1L;
	//日期代码
	private String day;
	//开始时间
	private String bTime;
	//结束时间
	private String eTime;
	
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getbTime() {
		return bTime;
	}
	public void setbTime(String bTime) {
		this.bTime = bTime;
	}
	public String geteTime() {
		return eTime;
	}
	public void seteTime(String eTime) {
		this.eTime = eTime;
	}
	//显示用的说明，如 "明天 11:00 - 12:00"
	public String getDesc() {
		return ("0".equals(day) ? "今天" : "明天") + " " + bTime + " - " + eTime;
	}
}
