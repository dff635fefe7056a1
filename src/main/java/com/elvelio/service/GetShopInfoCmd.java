/*
 * Decoder for shop_info that returns the response JSONObject unchanged for the caller to read.
 */
package com.elvelio.service;

import org.json.JSONObject;

/*
 * Description: 店铺信息接口类
 */
public class GetShopInfoCmd extends GNWService {
	@Override
	public Object decode(JSONObject result) {
		return result;
	}
}
