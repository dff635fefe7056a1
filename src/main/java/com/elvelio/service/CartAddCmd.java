package com.elvelio.service;

import org.json.JSONObject;

/*
 * Description: 购物车 添加商品 接口类
 */
public class CartAddCmd extends GNWService{

	/**
	 * Returns the response unchanged; callers read its fields themselves.
	 */
	@Override
	public Object decode(JSONObject result) {
		return result;
	}
}
