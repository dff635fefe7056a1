// Stand-in for the app's backend server, which cannot be had: shop page, item page and collecting shops.
package backend;

import static backend.Backend.*;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopCmds {
	static void register(Map<String, Handler> m) {
		m.put("shop_info", d -> {
			JSONObject s = shop(d.optInt("sid")), u = userOrNull(d);
			JSONArray items = new JSONArray();
			for (JSONObject it : list(s.getJSONArray("items")))
				items.put(o("siid", it.getInt("siid"), "name", it.getString("name"), "item_type", it.getInt("item_type"),
						"unit", it.getString("unit"), "img_desc", imgs(it.getString("imgs")), "price", it.getInt("price"),
						"desc", it.getString("desc"), "class_id", it.getInt("class_id")));
			return o("sid", s.getInt("sid"), "name", s.getString("name"), "people_sum", s.getInt("people_sum"),
					"star_level", s.getDouble("star_level"), "phone", s.getString("phone"),
					"collection", u != null && contains(u.getJSONArray("collects"), s.getInt("sid")) ? 1 : 0, "items", items);
		});
		m.put("shop_info_search_list", d -> o("search_list", shop(d.optInt("sid")).getJSONArray("classes")));
		m.put("collect_shop", d -> collect(d, true));
		m.put("del_collect_shop", d -> collect(d, false));
		m.put("item_get", d -> {
			JSONObject it = item(d.optInt("siid")), s = shopOfItem(it.getInt("siid")), u = userOrNull(d);
			JSONObject c = u == null ? null : find(u.getJSONArray("cart"), "siid", it.getInt("siid"));
			return o("sid", s.getInt("sid"), "item_name", it.getString("name"), "price_one", it.getInt("price"),
					"unit", it.getString("unit"), "item_desc", it.getString("desc"), "img_desc", imgs(it.getString("imgs")),
					"sale_number", it.getInt("sale_number"), "shop_name", s.getString("name"),
					"cart_id", c == null ? 0 : c.getInt("cart_id"), "cart_number", c == null ? 0 : c.getInt("number"),
					"item_type", it.getInt("item_type"));
		});
	}

	/** Adds or removes the shop from the user's collection; the shop's collector count follows. */
	private static JSONObject collect(JSONObject d, boolean add) throws Exception {
		JSONObject u = user(d), s = shop(d.optInt("sid"));
		JSONArray c = u.getJSONArray("collects");
		int sid = s.getInt("sid");
		if (add != contains(c, sid)) {
			if (add) c.put(sid); else remove(c, sid);
			s.put("people_sum", s.getInt("people_sum") + (add ? 1 : -1));
		}
		return o("people_sum", s.getInt("people_sum"), "collection", add ? 1 : 0);
	}
}
