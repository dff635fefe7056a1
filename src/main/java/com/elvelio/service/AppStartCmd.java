/*
 * Decoder for the start command that hands the response JSON back unchanged.
 */
package com.elvelio.service;

import org.json.JSONObject;

/*
 * Description: 应用启动接口类
 */
public class AppStartCmd extends GNWService{

	@Override
	public Object decode(JSONObject result) {
		return result;
	}

}
