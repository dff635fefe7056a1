/*
 * One deliverable day: display name, day code and its time periods. The list starts empty, so
 * getPeriods never returns null, and addOnePeriod appends to the same list the getter hands out.
 */
package com.elvelio.cartpage;

import java.util.ArrayList;
import java.util.List;

/**
 * 可配送的一天及其时间段
 *
 */
public class DeliTimeDay {
	//显示名称，如 "今天"
	private String name;
	//日期代码："0"今天，"1"明天
	private String day;
	//该天的时间段
	private List<DeliTimePeriod> periods = new ArrayList<DeliTimePeriod>();
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public List<DeliTimePeriod> getPeriods() {
		return periods;
	}
	public void addOnePeriod(DeliTimePeriod period) {
		periods.add(period);
	}
}
