// Stand-in for the app's backend server, which cannot be had: start, home page, addresses and communities.
package backend;

import static backend.Backend.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeCmds {
	static void register(Map<String, Handler> m) {
		m.put("start", d -> o("is_updated", d.optInt("version_code") < db.getJSONObject("config").getInt("latest_version") ? 0 : 1,
				"latest_version", db.getJSONObject("config").getInt("latest_version")));
		m.put("get_my_addr", d -> o("addrs", user(d).getJSONArray("addrs")));
		m.put("homepage_shops", HomeCmds::shops);
		m.put("homepage_advert", d -> {
			JSONArray a = new JSONArray();
			for (JSONObject ad : list("adverts")) {
				String info = ad.getString("obj_info");
				if (ad.getInt("type") == 1 && !info.contains("$http")) info = info.replace("$", "$http://127.0.0.1:" + port + "/");
				a.put(o("cid", ad.getInt("cid"), "img_url", img(ad.getString("img")), "type", ad.getInt("type"), "obj_info", info));
			}
			return o("adverts", a);
		});
		m.put("address_addnew", d -> {
			JSONObject a = fill(new JSONObject().put("uaid", next("uaid")), d);
			user(d).getJSONArray("addrs").put(a);
			return o("uaid", a.getInt("uaid"));
		});
		m.put("address_modify", d -> {
			JSONObject a = find(user(d).getJSONArray("addrs"), "uaid", d.optInt("uaid"));
			if (a == null) throw new Fail(4009, "地址不存在");
			return o("uaid", fill(a, d).getInt("uaid"));
		});
		m.put("search_office", d -> {
			String key = d.optString("keyword").trim();
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : list("offices")) if (c.getString("name").contains(key) || c.getString("addr").contains(key)) l.add(c);
			if (d.has("lat") && d.has("lng")) l.sort(Comparator.comparingDouble(c -> dist(d.optDouble("lat"), d.optDouble("lng"), c.optDouble("lat"), c.optDouble("lng"))));
			return o("offices", new JSONArray(l));
		});
	}

	/** Copies the address fields of an address_addnew/modify request (the app spells the lat key "baudi_poi_lat"). */
	private static JSONObject fill(JSONObject a, JSONObject d) throws Exception {
		for (String k : new String[] {"rec_name", "rec_phone", "baidu_poi_name", "baidu_poi_addr"}) a.put(k, d.optString(k));
		a.put("room_info", d.optString("rec_roominfo"));
		a.put("lat", d.has("baudi_poi_lat") ? d.optDouble("baudi_poi_lat") : d.optDouble("baidu_poi_lat"));
		a.put("lng", d.optDouble("baidu_poi_lng"));
		return a;
	}

	/** Shops delivering to lat/lng: the user's collected shops first, then by distance. */
	private static JSONObject shops(JSONObject d) throws Exception {
		double lat = d.optDouble("lat"), lng = d.optDouble("lng");
		JSONObject u = userOrNull(d);
		JSONArray collects = u == null ? new JSONArray() : u.getJSONArray("collects");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject s : list("shops")) if (delivers(s, lat, lng)) l.add(s);
		l.sort(Comparator.comparingInt((JSONObject s) -> contains(collects, s.optInt("sid")) ? 0 : 1)
				.thenComparingDouble(s -> dist(lat, lng, s.optDouble("lat"), s.optDouble("lng"))));
		JSONArray a = new JSONArray();
		for (JSONObject s : l) {
			JSONArray items = new JSONArray();
			StringBuilder urls = new StringBuilder();
			for (JSONObject it : list(s.getJSONArray("items"))) {
				String main = img(it.getString("imgs").split("\\$")[0]);
				items.put(o("siid", it.getInt("siid"), "item_img_main", main));
				urls.append(urls.length() > 0 ? "$" : "").append(main);
			}
			a.put(o("sid", s.getInt("sid"), "name", s.getString("name"), "logo_url", img(s.getString("logo")), "imgaes_url", urls.toString(),
					"star_num", s.getDouble("star_level"), "star_level", s.getDouble("star_level"), "people_sum", s.getInt("people_sum"),
					"sale_month", s.getString("sale_month"), "min_delivery_money", s.getInt("min_delivery_money"),
					"delivery_time", s.getInt("delivery_time"), "is_online_only", s.getInt("is_online_only"),
					"distance", (int) dist(lat, lng, s.getDouble("lat"), s.getDouble("lng")), "items", items));
		}
		return o("shops", a);
	}
}
