/*
 * Decoder for item_get that returns the response JSONObject unchanged for the caller to read.
 */
package com.elvelio.service;

import org.json.JSONObject;

/*
 * Description: 商品信息页面接口类
 */
public class ItemGetCmd extends GNWService {
	@Override
	public Object decode(JSONObject result) {
		return result;
	}
}
