// Stand-in for the app's backend server, which cannot be had: orders, their progress, comments, bonuses, receipt, rejects and issues.
package backend;

import static backend.Backend.*;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderCmds {
	static final int UNPAID = 1, PAID = 2, DELIVERING = 3, WAIT_REC = 5, RECEIVED = 6, ISSUE = 7, REJECTED = 20, CANCELLED = 30;
	static final String[] ISSUES = {"", "商品质量问题", "商品包装破损", "商品数量不符", "其他问题"};

	static String statusText(int s) {
		switch (s) {
		case UNPAID: return "待付款";
		case PAID: return "待配送";
		case DELIVERING: return "配送中";
		case WAIT_REC: return "待收货";
		case RECEIVED: return "已收货";
		case ISSUE: return "问题处理中";
		case REJECTED: return "拒收申请中";
		case 21: return "拒收处理中";
		case 22: return "拒收已退款";
		case CANCELLED: return "已取消";
		default: return "处理中";
		}
	}

	static void register(Map<String, Handler> m) {
		m.put("get_my_order", d -> {
			JSONObject u = user(d);
			JSONArray a = new JSONArray();
			List<JSONObject> orders = list("orders");
			orders.sort(Comparator.comparing((JSONObject x) -> x.optString("create_time")).thenComparingInt(x -> x.optInt("order_id")).reversed());
			for (JSONObject ord : orders) {
				if (ord.getInt("uid") != u.getInt("uid")) continue;
				for (JSONObject os : list(ord.getJSONArray("shops"))) {
					if (os.getInt("status") == CANCELLED) continue;
					JSONObject s = shop(os.getInt("sid")), first = item(os.getJSONArray("items").getJSONObject(0).getInt("siid"));
					int num = 0;
					for (JSONObject it : list(os.getJSONArray("items"))) num += it.getInt("number");
					a.put(o("order_shop_id", os.getInt("order_shop_id"), "order_id", ord.getInt("order_id"), "sid", s.getInt("sid"),
							"logo_url", img(s.getString("logo")), "shop_name", s.getString("name"), "create_time", ord.getString("create_time"),
							"order_status", statusText(os.getInt("status")), "order_status_code", os.getInt("status"), "is_prepare", os.getInt("is_prepare"),
							"item_view", o("item_img", img(first.getString("imgs").split("\\$")[0]), "item_name", first.getString("name"),
									"price_sum", realPrice(os), "send_time", os.getString("deli_time"), "item_sum", num)));
				}
			}
			return o("order_shops", a);
		});
		m.put("get_order_info", d -> {
			JSONObject[] r = orderShop(user(d), d.optInt("order_shop_id"));
			JSONObject ord = r[0], os = r[1], s = shop(os.getInt("sid"));
			JSONArray items = new JSONArray();
			int num = 0;
			for (JSONObject it : list(os.getJSONArray("items"))) {
				JSONObject cat = item(it.getInt("siid"));
				num += it.getInt("number");
				items.put(o("siid", it.getInt("siid"), "item_name", cat.getString("name"), "item_img", img(cat.getString("imgs").split("\\$")[0]),
						"sale_price", it.getInt("price"), "number", it.getInt("number")));
			}
			int st = os.getInt("status");
			return o("order_info", o("order_id", ord.getInt("order_id"), "order_shop_id", os.getInt("order_shop_id"), "uaid", ord.getInt("uaid"),
					"order_status", statusText(st), "order_status_code", st, "order_num", ord.getString("order_num"),
					"create_time", ord.getString("create_time"), "deli_time", os.getString("deli_time"),
					"rec_name", ord.getString("rec_name"), "rec_phone", ord.getString("rec_phone"), "rec_addr", ord.getString("rec_addr"),
					"comment", os.optString("comment"), "comment_star", os.optInt("comment_star"), "has_bonus", hasBonus(os) ? 1 : 0,
					"shop", o("sid", s.getInt("sid"), "shop_name", s.getString("name"), "logo_url", img(s.getString("logo")),
							"sum_item_num", num, "deli_price", os.getInt("deli_price"), "real_price", realPrice(os),
							"shop_phone", s.getString("phone"), "order_is_valid", st == CANCELLED ? 1 : 0, "shop_items", items)));
		});
		m.put("order_shop_delete", d -> move(d, UNPAID, CANCELLED, "只能取消未付款的订单"));
		m.put("order_info_submit", d -> {
			JSONObject os = orderShop(user(d), d.optInt("order_shop_id"))[1];
			int st = os.getInt("status");
			if (st == UNPAID || st == CANCELLED) throw new Fail(4017, "订单尚未支付，不能评价");
			if (os.has("comment")) throw new Fail(4018, "该订单已经评价过了");
			if (d.optString("comment").trim().isEmpty()) throw new Fail(4019, "请填写评价内容");
			os.put("comment", d.optString("comment")).put("comment_star", Math.max(1, Math.min(5, d.optInt("star", 5))));
			return o("order_shop_id", os.getInt("order_shop_id"));
		});
		m.put("get_order_bonus_desc", d -> {
			JSONObject os = orderShop(user(d), d.optInt("order_shop_id"))[1];
			return o("has_bonus", hasBonus(os) ? 1 : 0, "bonus_desc", hasBonus(os) ? "恭喜您获得一个订单红包，领取后下单可用" : "该订单没有可领取的红包");
		});
		m.put("get_order_bonus_money", d -> {
			JSONObject u = user(d), os = orderShop(u, d.optInt("order_shop_id"))[1];
			if (!hasBonus(os)) throw new Fail(4020, "红包已领取或不存在");
			os.put("bonus_taken", 1);
			u.getJSONArray("bonuses").put(o("bonus_id", next("bonus_id"), "money", os.getInt("bonus"), "name", "订单红包",
					"get_time", now("yyyy-MM-dd"), "expire_time", java.time.LocalDate.now().plusDays(30).toString(), "is_used", 0));
			return o("bonus_money", os.getInt("bonus"));
		});
		m.put("get_order_deli_status", d -> {
			JSONObject os = orderShop(user(d), d.optInt("order_shop_id"))[1], s = shop(os.getInt("sid"));
			int st = os.getInt("status");
			return o("shop", o("shop_name", s.getString("name"), "shop_phone", s.getString("phone"), "logo_url", img(s.getString("logo"))),
					"deli_status", steps(st >= PAID && st != CANCELLED, "商家已接单，正在备货", st >= DELIVERING && st != CANCELLED,
							"配送员正在送货，预计" + os.getString("deli_time") + "送达", st >= WAIT_REC && st != CANCELLED, "商品已送达"));
		});
		m.put("order_shop_sign", d -> move(d, WAIT_REC, RECEIVED, "订单不是待收货状态，不能签收"));
		m.put("order_shop_reject", d -> {
			if (d.optString("reason").trim().isEmpty()) throw new Fail(4019, "请填写拒收原因");
			JSONObject r = move(d, WAIT_REC, REJECTED, "订单不是待收货状态，不能拒收");
			orderShop(user(d), d.optInt("order_shop_id"))[1].put("reject_reason", d.optString("reason"));
			return r;
		});
		m.put("get_order_reject_status", d -> {
			JSONObject os = orderShop(user(d), d.optInt("order_shop_id"))[1];
			int st = os.getInt("status");
			if (st < REJECTED || st > 22) throw new Fail(4021, "该订单没有拒收记录");
			return o("money", realPrice(os), "reason", os.optString("reject_reason"), "order_status", statusText(st), "order_status_code", st,
					"reject_status", steps(true, "拒收申请已提交", st >= 21, "商家正在处理退款", st >= 22,
							yuan(realPrice(os)) + "已退回原支付账户"));
		});
		m.put("order_issue_submit", d -> {
			int type = d.optInt("issue_type");
			if (type < 1 || type > 4) throw new Fail(4022, "请选择问题类型");
			JSONObject r = move(d, RECEIVED, ISSUE, "只有已收货的订单可以报告问题");
			orderShop(user(d), d.optInt("order_shop_id"))[1].put("issue", o("issue_type", type, "issue_info", d.optString("issue_info"),
					"create_time", now("yyyy-MM-dd HH:mm"), "deal_status", 0, "deal_desc", "等待商家处理"));
			return r;
		});
		m.put("get_order_issue", d -> {
			JSONObject os = orderShop(user(d), d.optInt("order_shop_id"))[1], issue = os.optJSONObject("issue");
			if (issue == null) throw new Fail(4023, "该订单没有问题记录");
			JSONObject r = new JSONObject(issue.toString());
			return o("issue", r.put("issue_name", ISSUES[issue.getInt("issue_type")]).put("shop_name", shop(os.getInt("sid")).getString("name")));
		});
	}

	private static String yuan(int fen) { return String.format("￥%.2f", fen / 100.0); }

	/** Three progress steps in the app's status_N_result / status_N_desc shape. */
	private static JSONObject steps(boolean s1, String d1, boolean s2, String d2, boolean s3, String d3) {
		return o("status_1_result", s1 ? 1 : 0, "status_1_desc", s1 ? d1 : "", "status_2_result", s1 && s2 ? 1 : 0, "status_2_desc", s1 && s2 ? d2 : "",
				"status_3_result", s1 && s2 && s3 ? 1 : 0, "status_3_desc", s1 && s2 && s3 ? d3 : "");
	}

	/** Moves the request's order shop from one status to another, or fails with msg. */
	private static JSONObject move(JSONObject d, int from, int to, String msg) throws Exception {
		JSONObject os = orderShop(user(d), d.optInt("order_shop_id"))[1];
		if (os.getInt("status") != from) throw new Fail(4024, msg);
		os.put("status", to);
		return o("order_shop_id", os.getInt("order_shop_id"), "order_status_code", to, "order_status", statusText(to));
	}

	private static boolean hasBonus(JSONObject os) {
		int st = os.optInt("status");
		return os.optInt("bonus") > 0 && os.optInt("bonus_taken") == 0 && st != UNPAID && st != CANCELLED;
	}

	/** {order, order shop} of the user's order shop id; 4012 if it is not theirs. */
	static JSONObject[] orderShop(JSONObject u, int id) throws Exception {
		for (JSONObject ord : list("orders")) {
			if (ord.getInt("uid") != u.getInt("uid")) continue;
			JSONObject os = find(ord.getJSONArray("shops"), "order_shop_id", id);
			if (os != null) return new JSONObject[] {ord, os};
		}
		throw new Fail(4012, "订单不存在");
	}

	/** Items plus delivery price, in fen. */
	static int realPrice(JSONObject os) throws Exception {
		int p = os.getInt("deli_price");
		for (JSONObject it : list(os.getJSONArray("items"))) p += it.getInt("price") * it.getInt("number");
		return p;
	}
}
