package com.elvelio.cartpage;

/**
 * 配送时间选择框的回调
 *
 */
public interface DeliTimeSelectRstListener {
	//确认选择了一个时间段
	public void onClick(DeliTimePeriod selectTime);
	//选择框关闭（任何方式）
	public void viewDismiss();
	//点选了一项：type 0 日期，1 时间段；pos 该项在其列表中的位置
	public void onClick(int type,int pos);
}
