/*
 * Holds the action strings that screens use to send and filter broadcasts, and each value equals
 * its field name. The fields are static but not final, so reassigning one would change the action
 * for every sender and receiver that reads it.
 */
package com.elvelio;

public class LocalBroadcastMsg {
	// 商品信息界面进入购物车
	public static String item_info_click_tocart = "item_info_click_tocart";
	// 增加地址界面返回
	public static String select_addr_add_back = "select_addr_add_back";
	public static String cart_place_order_touser = "cart_place_order_touser";
	public static String order_pay_over_toorder = "order_pay_over_toorder";
	// 清空购物车转向homepage
	public static String cart_blank_tohomepage = "cart_blank_tohomepage";
	public static String refresh_tohomepage= "refresh_tohomepage";
	// cart刷新
	public static String refresh_tocart= "refresh_tocart";
	// wallet扫描刷新
	public static String scan_barrqcode_result_back= "scan_barrqcode_result_back";
	public static String login_success_to_usercenter= "login_success_to_usercenter";
	public static String payorder_logout_to_usercenter= "payorder_logout_to_usercenter";
}
