/*
 * Decodes the homepage shops response into a list of Shop objects, each with its rating, sales and
 * delivery fields and a list of Item previews carrying the shop's sid. Parsing stops at the first
 * missing or mistyped field and returns the shops completed before it.
 */
package com.elvelio.service;

import com.elvelio.homepage.Item;
import com.elvelio.homepage.Shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Description: 头餐商铺
 */
public class ShopCmd extends GNWService {
	@Override
	public Object decode(JSONObject result) {
		List<Shop> shops = new ArrayList<Shop>();
		try {
			JSONObject jsonResult = result.getJSONObject("result");
			JSONArray jsonShops = jsonResult.getJSONArray("shops");
			for(int i=0; i<jsonShops.length(); i++) {
				Shop shop = new Shop();
				shop.setId(jsonShops.getJSONObject(i).getInt("sid"));
				shop.setName(jsonShops.getJSONObject(i).getString("name"));
				shop.setLogo(jsonShops.getJSONObject(i).getString("logo_url"));
				// imgaes_url holds several URLs joined by '$', which is escaped because '$' is a
				// regex anchor. "a.jpg$b.jpg" gives two entries, and an empty string gives one
				// empty entry.
				shop.setImagesUrl(jsonShops.getJSONObject(i).getString("imgaes_url").split("\\$"));
				shop.setStarNum(jsonShops.getJSONObject(i).getDouble("star_num"));
				shop.setStarLevel(jsonShops.getJSONObject(i).getDouble("star_level"));
				shop.setPeopleSum(jsonShops.getJSONObject(i).getInt("people_sum"));
				shop.setSaleMonth(jsonShops.getJSONObject(i).getString("sale_month"));
				
				shop.setMinDeliverMoney(jsonShops.getJSONObject(i).getInt("min_delivery_money"));
				shop.setDeliverTime(jsonShops.getJSONObject(i).getInt("delivery_time"));
				shop.setIsOnlineOnly(jsonShops.getJSONObject(i).getInt("is_online_only"));

				// getJSONArray throws when items is absent, which ends decoding without adding
				// this shop.
				JSONArray jsonItems = jsonShops.getJSONObject(i).getJSONArray("items");
				if(jsonItems != null) {
					List<Item> items = new ArrayList<Item>();
					for(int j=0; j<jsonItems.length(); j++) {
						Item item = new Item();
						// Each item takes the parent shop's sid set above, so setId must run
						// before this loop.
						item.setSid(shop.getId());
						item.setSiid(jsonItems.getJSONObject(j).getInt("siid"));
						item.setImgMain(jsonItems.getJSONObject(j).getString("item_img_main"));
						items.add(item);
					}
					shop.setItems(items);
				}
				
				shops.add(shop);
			}
		}
		catch (Exception e) {
		}
		
		return shops;
	}

}
