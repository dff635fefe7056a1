/*
 * Runs server traffic off the main thread. dealCmd POSTs a JSON command to the server URL from
 * resources, decodes the reply with the service GNWProtocolFactory gives for the command name, and
 * hands the result to the listener on the main thread. The image methods GET a URL, decode and
 * optionally scale the bitmap the same way. dealUrlImgCacheCmd adds an in-memory cache keyed by
 * URL and target size. A failed request still reaches the listener, with an empty JSON object or a
 * null bitmap.
 */
package com.elvelio.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.elvelio.CmdRespListener;
import com.elvelio.R;
import com.elvelio.service.GNWProtocolFactory;

import com.elvelio.util.GNWUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Description: 与后台服务器的连接，命令在后台线程发送，结果在主线程回调
 */
public class AppConnection {
	private final String serverUrl;
	/**
	 * At most four requests run at once; later ones wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	/**
	 * Posting through this handler moves listener calls onto the UI thread, so listeners may touch
	 * views.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * With the default sizeOf each entry counts as one, so at most 64 bitmaps are kept, least
	 * recently used evicted first.
	 */
	private final LruCache<String, Bitmap> imgCache = new LruCache<String, Bitmap>(64);

	public AppConnection(Context ctx) {
		serverUrl = ctx.getString(R.string.server_url);
	}

	/**
	 * 发送命令，用命令名对应的解析类解析返回的JSON；连接失败时解析空的返回
	 */
	public void dealCmd(final String cmdName, final JSONObject cmd, final CmdRespListener listener) {
		executor.execute(new Runnable() {
			public void run() {
				JSONObject resp;
				try {
					// A failed connection, an HTTP error status or a body that is not JSON falls
					// through to an empty object, so the decoder still runs and the listener is
					// still called.
					resp = new JSONObject(new String(request(serverUrl, cmd.toString().getBytes("UTF-8")), "UTF-8"));
				} catch (Exception e) {
					Log.i("命令失败", cmdName + ":" + e);
					resp = new JSONObject();
				}
				final Object rst = GNWProtocolFactory.getGNWService(cmdName).decode(resp);
				mainHandler.post(new Runnable() {
					public void run() {
						listener.dealResp(rst);
					}
				});
			}
		});
	}

	public void dealUrlImgCmd(String url, CmdRespListener listener) {
		dealUrlImgCmd(url, 0, 0, listener);
	}

	/**
	 * 下载图片，宽高不为0时按GNWUtil.scale缩放；失败时回调null
	 */
	public void dealUrlImgCmd(final String url, final int width, final int height, final CmdRespListener listener) {
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bmp = loadBitmap(url, width, height);
				mainHandler.post(new Runnable() {
					public void run() {
						listener.dealResp(bmp);
					}
				});
			}
		});
	}

	/**
	 * 下载图片并直接设置到ImageView，下载过的图片从缓存中取
	 */
	public void dealUrlImgCacheCmd(final String url, final ImageView imageView, final int width, final int height) {
		// The key includes the target size, so "a.png" at 80x80 is cached as "a.png#80x80", apart
		// from the same URL at any other size.
		Bitmap cached = imgCache.get(url + "#" + width + "x" + height);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		dealUrlImgCmd(url, width, height, new CmdRespListener() {
			public void dealResp(Object obj) {
				// Failed downloads are not cached, so the next call for that key downloads again.
				if (obj != null) {
					imgCache.put(url + "#" + width + "x" + height, (Bitmap) obj);
					imageView.setImageBitmap((Bitmap) obj);
				}
			}
		});
	}

	private Bitmap loadBitmap(String url, int width, int height) {
		try {
			byte[] data = request(url, null);
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Scaling is skipped only when both sizes are 0; a body that is not an image decodes
			// to null, which is returned as is.
			return (bmp == null || (width == 0 && height == 0)) ? bmp : GNWUtil.scale(bmp, width, height);
		} catch (Exception e) {
			Log.i("图片下载失败", url + ":" + e);
			return null;
		}
	}

	private static byte[] request(String url, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		// A null body means a plain GET; a body turns the request into a JSON POST.
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		// HttpURLConnection throws here for error statuses, and the callers turn that into their
		// failure result.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Copies in 4 KB chunks until read signals end of stream with -1.
		for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
		in.close();
		conn.disconnect();
		return buf.toByteArray();
	}
}
