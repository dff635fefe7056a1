// Stand-in for the app's backend server, which cannot be had: placing orders, delivery times and paying.
package backend;

import static backend.Backend.*;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PayCmds {
	static void register(Map<String, Handler> m) {
		m.put("placeorder_get", d -> {
			JSONObject u = user(d);
			JSONArray shops = new JSONArray();
			int itemPriceSum = 0, deli = 0;
			for (CartCmds.Group g : CartCmds.groups(u, d)) {
				if (!g.canDeli) continue;
				int dp = deliPrice(g);
				itemPriceSum += g.sum;
				deli += dp;
				shops.put(o("sid", g.shop.getInt("sid"), "name", g.shop.getString("name"), "item_price_sum", g.sum, "deli_price", dp,
						"shop_logo_url", img(g.shop.getString("logo")), "is_prepare", g.prepare));
			}
			return o("account", o("item_price_sum", itemPriceSum, "deli_price_sum", deli, "youhui_price_sum", 0, "order_price_sum", itemPriceSum + deli),
					"shops", shops);
		});
		m.put("delitime_get", d -> {
			shop(d.optInt("sid"));
			LocalTime earliest = LocalTime.now().plusHours(1);
			JSONArray today = new JSONArray(), tomorrow = new JSONArray();
			for (int h = 9; h < 21; h += 2) {
				JSONObject p = o("b", String.format("%02d:00", h), "e", String.format("%02d:00", h + 2));
				tomorrow.put(p);
				if (d.optInt("is_prepare") == 0 && LocalTime.of(h, 0).isAfter(earliest) && earliest.getHour() > 0) today.put(p);
			}
			JSONObject r = o("tomorrow", tomorrow, "today_date", LocalDate.now().toString(), "tomorrow_date", LocalDate.now().plusDays(1).toString());
			if (today.length() > 0) r.put("today", today);
			return r;
		});
		m.put("placeorder_submit", PayCmds::submit);
		m.put("pay_order", d -> {
			JSONObject u = user(d);
			int price = price(unpaid(u, d));
			return o("data", o("price_sum", price, "account_money", u.getInt("money"), "youhui_price_sum", 0,
					"need_money", Math.max(0, price - u.getInt("money"))));
		});
		m.put("pay_order_submit", d -> {
			JSONObject u = user(d);
			List<JSONObject> shops = unpaid(u, d);
			int price = price(shops);
			if (u.getInt("money") < price) throw new Fail(4005, "余额不足，请选择其他支付方式");
			u.put("money", u.getInt("money") - price);
			for (JSONObject os : shops) os.put("status", OrderCmds.PAID);
			account(u, 2, "余额支付订单", -price);
			return o("paid_money", price, "user_money", u.getInt("money"));
		});
		m.put("get_alipay_sign_orderinfo", d -> {
			JSONObject u = user(d);
			List<JSONObject> shops = unpaid(u, d);
			int price = price(shops);
			String payNum = "PAY" + now("yyyyMMdd") + next("pay");
			JSONArray ids = new JSONArray();
			for (JSONObject os : shops) ids.put(os.getInt("order_shop_id"));
			db.getJSONArray("payments").put(o("pay_num", payNum, "uid", u.getInt("uid"), "order_shop_ids", ids, "money", price, "result_status", ""));
			String info = "partner=\"2088000000000000\"&out_trade_no=\"" + payNum + "\"&subject=\"订单" + d.optInt("order_id")
					+ "\"&total_fee=\"" + String.format("%.2f", price / 100.0) + "\"&service=\"mobile.securitypay.pay\"&sign=\"stand-in\"&sign_type=\"RSA\"";
			return o("data", o("pay_num", payNum, "sign_order_info", info));
		});
		m.put("alipay_rst_app_notify", d -> {
			JSONObject u = user(d), pay = null;
			for (JSONObject p : list("payments")) if (p.getString("pay_num").equals(d.optString("pay_num")) && p.getInt("uid") == u.getInt("uid")) pay = p;
			if (pay == null) throw new Fail(4014, "支付单不存在");
			boolean paid = "9000".equals(d.optString("result_status")) && !"9000".equals(pay.getString("result_status"));
			pay.put("result_status", d.optString("result_status")).put("result", d.optString("result")).put("memo", d.optString("memo"));
			if (paid) {
				for (int id : ints(pay.getJSONArray("order_shop_ids"))) {
					JSONObject os = OrderCmds.orderShop(u, id)[1];
					if (os.getInt("status") == OrderCmds.UNPAID) os.put("status", OrderCmds.PAID);
				}
				account(u, 3, "支付宝支付订单", -pay.getInt("money"));
			}
			return o("paid", paid || "9000".equals(pay.getString("result_status")) ? 1 : 0);
		});
	}

	/** Free delivery from the shop's min_delivery_money on, else the shop's delivery price. */
	private static int deliPrice(CartCmds.Group g) throws Exception {
		return g.sum >= g.shop.getInt("min_delivery_money") ? 0 : g.shop.getInt("deli_price");
	}

	/** Creates one order with an unpaid order shop per deliverable cart group, and empties those from the cart. */
	private static JSONObject submit(JSONObject d) throws Exception {
		JSONObject u = user(d);
		JSONObject a = find(u.getJSONArray("addrs"), "uaid", d.optInt("uaid"));
		if (a == null) throw new Fail(4009, "请选择收货地址");
		JSONArray times = d.optJSONArray("shop_deli_time");
		List<CartCmds.Group> gs = new ArrayList<>();
		List<JSONObject> ts = new ArrayList<>();
		for (CartCmds.Group g : CartCmds.groups(u, d)) {
			if (!g.canDeli) continue;
			JSONObject t = null;
			for (JSONObject x : list(times)) if (x.optInt("sid") == g.shop.getInt("sid") && x.optInt("is_prepare") == g.prepare) t = x;
			if (t == null) throw new Fail(4016, "请选择" + g.shop.getString("name") + "的配送时间");
			gs.add(g);
			ts.add(t);
		}
		if (gs.isEmpty()) throw new Fail(4015, "购物车中没有可配送的商品");
		int orderId = next("order_id");
		JSONArray shops = new JSONArray(), ids = new JSONArray();
		for (int i = 0; i < gs.size(); i++) {
			CartCmds.Group g = gs.get(i);
			JSONObject t = ts.get(i);
			JSONArray items = new JSONArray();
			for (JSONObject c : g.entries) {
				items.put(o("siid", c.getInt("siid"), "number", c.getInt("number"), "price", item(c.getInt("siid")).getInt("price")));
				remove(u.getJSONArray("cart"), c);
			}
			int id = next("order_shop_id");
			ids.put(id);
			shops.put(o("order_shop_id", id, "sid", g.shop.getInt("sid"), "status", OrderCmds.UNPAID, "is_prepare", g.prepare, "deli_price", deliPrice(g),
					"deli_time", LocalDate.now().plusDays(t.optInt("day")) + " " + t.optString("time_b") + "-" + t.optString("time_e"),
					"bonus", Math.max(100, g.sum / 20), "items", items));
		}
		db.getJSONArray("orders").put(o("order_id", orderId, "uid", u.getInt("uid"), "order_num", "E" + now("yyyyMMdd") + orderId,
				"create_time", now("yyyy-MM-dd"), "rec_name", a.getString("rec_name"), "rec_phone", a.getString("rec_phone"),
				"rec_addr", a.getString("baidu_poi_name") + a.getString("room_info"), "uaid", a.getInt("uaid"), "shops", shops));
		return o("order_id", orderId, "order_shop_id_list", ids);
	}

	/** The unpaid order shops a payment covers: data.order_shop_id if > 0, else all of data.order_id. */
	private static List<JSONObject> unpaid(JSONObject u, JSONObject d) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		if (d.optInt("order_shop_id") > 0) l.add(OrderCmds.orderShop(u, d.optInt("order_shop_id"))[1]);
		else for (JSONObject ord : list("orders"))
			if (ord.getInt("order_id") == d.optInt("order_id") && ord.getInt("uid") == u.getInt("uid")) l.addAll(list(ord.getJSONArray("shops")));
		l.removeIf(os -> os.optInt("status") != OrderCmds.UNPAID);
		if (l.isEmpty()) throw new Fail(4013, "订单不存在或已支付");
		return l;
	}

	private static int price(List<JSONObject> shops) throws Exception {
		int p = 0;
		for (JSONObject os : shops) p += OrderCmds.realPrice(os);
		return p;
	}

	private static int[] ints(JSONArray a) {
		int[] r = new int[a.length()];
		for (int i = 0; i < r.length; i++) r[i] = a.optInt(i);
		return r;
	}
}
