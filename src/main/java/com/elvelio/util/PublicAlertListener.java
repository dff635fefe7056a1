/*
 * Callbacks a PublicAlert popup makes before showing, on its buttons, and when closing.
 */
package com.elvelio.util;

public interface PublicAlertListener {
	
	/***
	 * 显示窗口前
	 */
	public void showBefore(); 
		
	/***
	 * ok
	 */
	public void ok();
	
	/***
	 * 取消
	 */
	public void cancel();
	
	/***
	 * 窗口隐藏
	 */
	public void dismiss();
}
