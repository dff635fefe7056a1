/*
 * Declares a single callback, refresh, with no arguments and no result.
 */
package com.elvelio.order;

/**
 * 刷新接口
 */

public interface OrderRefershInterface {
	void refresh();
}
