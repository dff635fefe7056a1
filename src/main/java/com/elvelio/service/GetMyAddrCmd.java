/*
 * Decodes a delivery-address response into a list of DeliveryAddr. It reads result.addrs only when
 * status.code is 1001 and returns an empty list otherwise.
 */
package com.elvelio.service;

import android.util.Log;

import com.elvelio.DeliveryAddr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Description: 个人地址接口类
 */
public class GetMyAddrCmd extends GNWService{

	@Override
	public Object decode(JSONObject result) {
		// This runs before the try, so result must be non-null. The full response body is written
		// to the log.
		Log.i("通信完成",result.toString());
		List<DeliveryAddr> addrs = new ArrayList<DeliveryAddr>();
		try {
			// Any code other than 1001, or a missing status object, leaves the list empty. A field
			// that fails partway through the array keeps the addresses already added.
			if(result.getJSONObject("status").getInt("code") == 1001) {
				JSONObject jsonResult = result.getJSONObject("result");
				JSONArray jsonAddrs = jsonResult.getJSONArray("addrs");
				for(int i=0; i<jsonAddrs.length(); i++) {
					DeliveryAddr addr = new DeliveryAddr();
					addr.setUaid(jsonAddrs.getJSONObject(i).getInt("uaid"));
					addr.setRecName(jsonAddrs.getJSONObject(i).getString("rec_name"));
					addr.setRecPhone(jsonAddrs.getJSONObject(i).getString("rec_phone"));
					addr.setRoomInfo(jsonAddrs.getJSONObject(i).getString("room_info"));
					addr.setBaiduPoiName(jsonAddrs.getJSONObject(i).getString("baidu_poi_name"));
					addr.setBaiduPoiAddr(jsonAddrs.getJSONObject(i).getString("baidu_poi_addr"));
					addr.setBaiduPoiLat(jsonAddrs.getJSONObject(i).getDouble("lat"));
					addr.setBaiduPoiLng(jsonAddrs.getJSONObject(i).getDouble("lng"));
					addrs.add(addr);
				}
			}
		} catch (Exception e) { }
		
		return addrs;
	}

}
