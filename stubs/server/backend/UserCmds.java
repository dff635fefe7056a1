// Stand-in for the app's backend server, which cannot be had: login by SMS code, wallet, collections, bonuses and app config.
package backend;

import static backend.Backend.*;

import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class UserCmds {
	private static final Random RANDOM = new Random();

	static void register(Map<String, Handler> m) {
		m.put("get_my_money", d -> o("money", user(d).getInt("money")));
		m.put("recharge_card_scan", d -> {
			JSONObject u = user(d), card = null;
			for (JSONObject c : list("cards")) if (c.getString("key").equals(d.optString("card_key").trim())) card = c;
			if (card == null || card.getInt("used") != 0) throw new Fail(4007, "充值卡无效或已被使用");
			if (card.optString("expire", "9999-12-31").compareTo(now("yyyy-MM-dd")) < 0)
				return o("recharge_rst_code", 1, "result_desc", "充值卡已过期（有效期至" + card.getString("expire") + "）");
			card.put("used", 1);
			int money = card.getInt("money");
			u.put("money", u.getInt("money") + money);
			account(u, 1, "充值卡充值", money);
			return o("recharge_rst_code", 0, "card_money", money, "user_money", u.getInt("money"),
					"result_desc", String.format("充值成功，到账%.2f元", money / 100.0));
		});
		m.put("get_my_accounts", d -> {
			JSONArray src = user(d).getJSONArray("accounts"), a = new JSONArray();
			for (int i = src.length() - 1; i >= 0; i--) {
				JSONObject e = new JSONObject(src.getJSONObject(i).toString());
				a.put(e.put("month", e.getString("time").substring(0, 7)));
			}
			return o("accounts", a);
		});
		m.put("login_sendcode", d -> {
			String phone = d.optString("phone");
			if (!phone.matches("1\\d{10}")) throw new Fail(4001, "手机号码格式不正确");
			String code = String.format("%04d", RANDOM.nextInt(10000));
			smsCodes.put(phone, code);
			System.out.println("SMS code for " + phone + ": " + code);
			return new JSONObject();
		});
		m.put("login_submit", d -> {
			String phone = checkCode(d);
			JSONObject u = byPhone(phone);
			if (u == null) {
				u = o("uid", next("uid"), "phone", phone, "money", 0, "collects", new JSONArray(), "addrs", new JSONArray(),
						"cart", new JSONArray(), "accounts", new JSONArray(), "bonuses", new JSONArray());
				db.getJSONArray("users").put(u);
			}
			return o("uid", u.getInt("uid"));
		});
		m.put("user_change_phone", d -> {
			JSONObject u = user(d);
			String phone = d.optString("phone");
			JSONObject other = byPhone(phone);
			if (other != null && other != u) throw new Fail(4008, "该手机号已绑定其他账户");
			checkCode(d);
			u.put("phone", phone);
			return o("uid", u.getInt("uid"));
		});
		m.put("logout", d -> new JSONObject());
		m.put("get_my_collect_shops", d -> {
			JSONArray a = new JSONArray(), c = user(d).getJSONArray("collects");
			for (int i = 0; i < c.length(); i++) {
				JSONObject s = shop(c.getInt(i));
				a.put(o("sid", s.getInt("sid"), "name", s.getString("name"), "logo_url", img(s.getString("logo")), "star_level", s.getDouble("star_level")));
			}
			return o("shops", a);
		});
		m.put("get_my_bonus", d -> o("bonuses", user(d).getJSONArray("bonuses")));
		m.put("get_app_cfg", d -> o("about_url", "http://127.0.0.1:" + port + "/about.html",
				"shop_vary_min_distance", db.getJSONObject("config").getInt("shop_vary_min_distance")));
	}

	/** Checks data.sms_code against the last code sent to data.phone (used once); returns the phone. */
	private static String checkCode(JSONObject d) {
		String phone = d.optString("phone"), code = smsCodes.get(phone);
		if (code == null || !code.equals(d.optString("sms_code"))) throw new Fail(4002, "验证码错误");
		smsCodes.remove(phone);
		return phone;
	}

	private static JSONObject byPhone(String phone) throws Exception {
		for (JSONObject u : list("users")) if (u.getString("phone").equals(phone)) return u;
		return null;
	}
}
