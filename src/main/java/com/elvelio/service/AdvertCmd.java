/*
 * Turns a response's result.adverts array into a list of Advert objects, copying cid, img_url,
 * type and obj_info from each entry.
 */
package com.elvelio.service;

import com.elvelio.homepage.Advert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Description: 获取首页广告接口类
 */
public class AdvertCmd extends GNWService {
	@Override
	public Object decode(JSONObject result) {
	
		List<Advert> adverts = new ArrayList<Advert>();
		// A missing key or a wrong type throws here, and decode then returns the adverts parsed
		// before that entry. An empty array yields an empty list.
		try {
			JSONObject jsonResult = result.getJSONObject("result");
			JSONArray jsonAdverts = jsonResult.getJSONArray("adverts");
			for(int i=0; i<jsonAdverts.length(); i++) {
				JSONObject advertJSON = jsonAdverts.getJSONObject(i);
				Advert advert = new Advert();
				advert.setId(advertJSON.getInt("cid"));
				advert.setImgUrl(advertJSON.getString("img_url"));
				advert.setType(advertJSON.getInt("type"));
				advert.setObjInfo(advertJSON.getString("obj_info"));
				adverts.add(advert);
			}
		} catch (Exception e) {
		}

		return adverts;
	}

}
