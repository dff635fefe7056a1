// Stand-in for the app's backend server, which cannot be had: the cart.
package backend;

import static backend.Backend.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CartCmds {
	static void register(Map<String, Handler> m) {
		m.put("cart_add", d -> {
			JSONObject u = user(d), it = item(d.optInt("siid"));
			int n = d.optInt("number", -1);
			if (n < 0) throw new Fail(4010, "商品数量不正确");
			JSONArray cart = u.getJSONArray("cart");
			JSONObject c = find(cart, "siid", it.getInt("siid"));
			if (n == 0) { if (c != null) remove(cart, c); }
			else if (c == null) cart.put(o("cart_id", next("cart_id"), "siid", it.getInt("siid"), "number", n));
			else c.put("number", n);
			return o("siid", it.getInt("siid"), "cart_number", n);
		});
		m.put("cart_get", d -> {
			JSONObject u = userOrNull(d);
			if (u == null && d.optInt("uid") >= 1) throw new Fail(NOT_LOGGED_IN, "请先登录");
			JSONArray shops = new JSONArray();
			int sum = 0;
			if (u != null) for (Group g : groups(u, d)) {
				JSONObject s = g.shop;
				JSONArray items = new JSONArray();
				for (JSONObject c : g.entries) {
					JSONObject it = item(c.getInt("siid"));
					items.put(o("siid", it.getInt("siid"), "item_name", it.getString("name"), "price_one", it.getInt("price"),
							"unit", it.getString("unit"), "cart_id", c.getInt("cart_id"), "number", c.getInt("number"),
							"cart_img", img(it.getString("imgs").split("\\$")[0]), "item_type", it.getInt("item_type")));
				}
				if (g.canDeli) sum += g.sum;
				shops.put(o("sid", s.getInt("sid"), "name", s.getString("name"), "logo_url", img(s.getString("logo")),
						"sum_price", g.sum, "min_delivery_money", s.getInt("min_delivery_money"),
						"free_deli_money_remain", Math.max(0, s.getInt("min_delivery_money") - g.sum),
						"is_prepare", g.prepare, "can_deli", g.canDeli ? 1 : 0, "items", items));
			}
			return o("sum_price", sum, "shops", shops);
		});
		m.put("cart_del_invalidshop", d -> {
			JSONArray cart = user(d).getJSONArray("cart");
			boolean found = false;
			for (JSONObject c : list(cart))
				if (shopOfItem(c.getInt("siid")).getInt("sid") == d.optInt("sid")) { remove(cart, c); found = true; }
			if (!found) throw new Fail(4011, "购物车中没有该店铺的商品");
			return new JSONObject();
		});
	}

	/** Cart entries of one shop and one item type (sale-now 0 / prepare 1), with its sum and deliverability. */
	static class Group {
		JSONObject shop;
		int prepare, sum;
		boolean canDeli;
		List<JSONObject> entries = new ArrayList<>();
	}

	/** The user's cart grouped by shop and item type, judged against the request's lat/lng or its uaid address. */
	static List<Group> groups(JSONObject u, JSONObject d) throws Exception {
		double[] pos = position(u, d);
		List<Group> gs = new ArrayList<>();
		for (JSONObject c : list(u.getJSONArray("cart"))) {
			JSONObject s = shopOfItem(c.getInt("siid")), it = item(c.getInt("siid"));
			Group g = null;
			for (Group x : gs) if (x.shop == s && x.prepare == it.getInt("item_type")) g = x;
			if (g == null) {
				gs.add(g = new Group());
				g.shop = s;
				g.prepare = it.getInt("item_type");
				g.canDeli = pos != null && delivers(s, pos[0], pos[1]);
			}
			g.entries.add(c);
			g.sum += it.getInt("price") * c.getInt("number");
		}
		return gs;
	}

	private static double[] position(JSONObject u, JSONObject d) throws Exception {
		JSONObject a = find(u.getJSONArray("addrs"), "uaid", d.optInt("uaid"));
		if (a != null) return new double[] {a.getDouble("lat"), a.getDouble("lng")};
		double lat = d.optDouble("lat"), lng = d.optDouble("lng");
		return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[] {lat, lng};
	}
}
