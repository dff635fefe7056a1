// Stand-in for the app's backend server, which cannot be had: a small in-memory replacement on 127.0.0.1.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** HTTP front of the backend stand-in: POST {"cmd","data"} → {"status","result"}; GET /img/x.png, /about.html. */
public class Backend {
	static final String SEED = "stubs/server/backend/seed.json";
	static final int OK = 1001, NOT_LOGGED_IN = 4003;

	/** One command: reads data, returns the result object, or throws Fail for an error status. */
	interface Handler { JSONObject run(JSONObject data) throws Exception; }

	/** An error answer: status code and message (result stays an empty object). */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		Fail(int code, String msg) { super(msg); this.code = code; }
	}

	private static final Map<String, Handler> CMDS = new HashMap<>();
	static {
		HomeCmds.register(CMDS);
		ShopCmds.register(CMDS);
		CartCmds.register(CMDS);
		PayCmds.register(CMDS);
		OrderCmds.register(CMDS);
		UserCmds.register(CMDS);
	}

	static JSONObject db;
	static int port;
	static final Map<String, String> smsCodes = new HashMap<>();
	private static final Map<String, byte[]> pngs = new HashMap<>();
	private static Backend running;
	private final HttpServer server;

	private Backend(HttpServer server) { this.server = server; }

	public static synchronized Backend start(int p) {
		if (running != null) return running;
		try {
			if (db == null) reset();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
			s.createContext("/", Backend::serve);
			s.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "backend-stand-in");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			port = p;
			running = new Backend(s);
			return running;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized void stop() {
		server.stop(0);
		synchronized (Backend.class) { running = null; }
	}

	/** Reloads the store from the seed file and forgets SMS codes. */
	public static synchronized void reset() {
		try {
			db = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
			smsCodes.clear();
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + SEED, e);
		}
	}

	public static synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }

	public static void main(String[] args) {
		start(18765);
		System.out.println("backend stand-in on http://127.0.0.1:18765/");
	}

	/** Runs one command under the class lock and wraps its answer. */
	static synchronized JSONObject dispatch(String cmd, JSONObject data) {
		try {
			Handler h = CMDS.get(cmd);
			if (h == null) throw new Fail(4000, "未知的命令：" + cmd);
			JSONObject result = h.run(data == null ? new JSONObject() : data);
			return answer(OK, "成功", result == null ? new JSONObject() : result);
		} catch (Fail f) {
			return answer(f.code, f.getMessage(), new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
			return answer(5000, "服务器错误", new JSONObject());
		}
	}

	private static JSONObject answer(int code, String msg, JSONObject result) {
		return o("status", o("code", code, "msg", msg), "result", result);
	}

	/** Builds an object from key, value pairs. */
	static JSONObject o(Object... kv) {
		try {
			JSONObject j = new JSONObject();
			for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
			return j;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type;
		int code = 200;
		if ("POST".equals(ex.getRequestMethod())) {
			String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject resp;
			try {
				JSONObject req = new JSONObject(text);
				resp = dispatch(req.optString("cmd"), req.optJSONObject("data"));
			} catch (Exception e) {
				resp = answer(4000, "请求格式错误", new JSONObject());
			}
			body = resp.toString().getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else if (path.startsWith("/img/") && path.endsWith(".png")) {
			body = png(path.substring(5, path.length() - 4));
			type = "image/png";
		} else if (path.equals("/about.html")) {
			body = ("<html><head><meta charset=\"utf-8\"><title>关于我们</title></head><body><h3>关于我们</h3>"
					+ "<p>社区生鲜配送，下单后按选定时段送货上门。</p></body></html>").getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			body = "not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
			code = 404;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(body); }
	}

	/** A 120x120 solid PNG whose colour is derived from the name. */
	static synchronized byte[] png(String name) throws IOException {
		byte[] b = pngs.get(name);
		if (b == null) {
			int h = name.hashCode() * 0x9E3779B1;
			int rgb = 0x404040 | (h & 0xBFBFBF);
			BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			pngs.put(name, b = out.toByteArray());
		}
		return b;
	}

	// ---- store helpers shared by the command files ----

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		if (a != null) for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	static List<JSONObject> list(String table) throws JSONException { return list(db.getJSONArray(table)); }

	static JSONObject find(JSONArray a, String key, int id) throws JSONException {
		for (JSONObject o : list(a)) if (o.optInt(key) == id) return o;
		return null;
	}

	static boolean contains(JSONArray a, int v) {
		for (int i = 0; i < a.length(); i++) if (a.optInt(i) == v) return true;
		return false;
	}

	static void remove(JSONArray a, Object o) {
		for (int i = 0; i < a.length(); i++) if (a.opt(i) == o || (o instanceof Integer && a.optInt(i) == (Integer) o)) { a.remove(i); return; }
	}

	/** The user named by data.uid, or null. */
	static JSONObject userOrNull(JSONObject d) throws JSONException {
		int uid = d.optInt("uid");
		return uid < 1 ? null : find(db.getJSONArray("users"), "uid", uid);
	}

	/** The logged-in user named by data.uid; 4003 when uid < 1 or unknown. */
	static JSONObject user(JSONObject d) throws JSONException {
		JSONObject u = userOrNull(d);
		if (u == null) throw new Fail(NOT_LOGGED_IN, "请先登录");
		return u;
	}

	static JSONObject shop(int sid) throws JSONException {
		JSONObject s = find(db.getJSONArray("shops"), "sid", sid);
		if (s == null) throw new Fail(4004, "店铺不存在");
		return s;
	}

	/** The shop that sells item siid (null if none). */
	static JSONObject shopOfItem(int siid) throws JSONException {
		for (JSONObject s : list("shops")) if (find(s.getJSONArray("items"), "siid", siid) != null) return s;
		return null;
	}

	static JSONObject item(int siid) throws JSONException {
		JSONObject s = shopOfItem(siid);
		if (s == null) throw new Fail(4004, "商品不存在");
		return find(s.getJSONArray("items"), "siid", siid);
	}

	/** Next id from the seed's "seq" counters. */
	static int next(String key) throws JSONException {
		JSONObject seq = db.getJSONObject("seq");
		int id = seq.getInt(key);
		seq.put(key, id + 1);
		return id;
	}

	static String img(String name) { return "http://127.0.0.1:" + port + "/img/" + name + ".png"; }

	/** "a$b" image names → "url$url". */
	static String imgs(String names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names.split("\\$")) sb.append(sb.length() > 0 ? "$" : "").append(img(n));
		return sb.toString();
	}

	static String now(String pattern) { return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern)); }

	/** Great-circle distance in metres. */
	static double dist(double lat1, double lng1, double lat2, double lng2) {
		double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((r2 - r1) / 2), 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6378137 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** Whether the shop delivers to lat/lng (within its radius in metres). */
	static boolean delivers(JSONObject shop, double lat, double lng) throws JSONException {
		return dist(lat, lng, shop.getDouble("lat"), shop.getDouble("lng")) <= shop.getInt("radius");
	}

	/** Adds an account history entry (money signed, fen). */
	static void account(JSONObject u, int type, String name, int money) throws JSONException {
		u.getJSONArray("accounts").put(o("type", type, "name", name, "time", now("yyyy-MM-dd HH:mm"), "money", money));
	}
}
