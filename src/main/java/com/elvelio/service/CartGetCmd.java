/*
 * Pass-through decoder that returns the response JSONObject as it is. The factory maps most
 * commands here.
 */
package com.elvelio.service;

import org.json.JSONObject;

/*
 * Description: 通用接口类，直接返回原始结果
 */
public class CartGetCmd extends GNWService {
	@Override
	public Object decode(JSONObject result) {
		return result;
	}
}
