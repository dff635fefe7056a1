/*
 * Loads the home page adverts. init sends homepage_advert with the uid and the current address
 * coordinates, so user.getAddr() must be non-null. The response arrives as a List of Advert, and
 * each advert gets a clickable ImageView whose bitmap loads separately. AdvertPageChangeListener
 * then puts the pages and dots in place. Tapping an image opens a web page or a shop page,
 * depending on the advert type.
 */
package com.elvelio.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.User;
import com.elvelio.model.AppConnection;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告条：取首页广告，每个广告一页，下面有页码圆点。
 * 点广告按广告类型打开网页或商铺。
 */
public class AdvertShow {
	private ElvelioApplication appData;
	private Context ctx;
	private ViewGroup group;
	private ViewPager viewPager;

	private List<Advert> adverts;

	public AdvertShow(ElvelioApplication appData, Context ctx, ViewGroup group, ViewPager viewPager) {
		this.appData = appData;
		this.ctx = ctx;
		this.group = group;
		this.viewPager = viewPager;
	}

	public void init() {
		User user = appData.getCurrentUser();
		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			cmd.put("cmd", "homepage_advert");
			data.put("uid", user.getUid());
			data.put("lng", user.getAddr().getBaiduPoiLng());
			data.put("lat", user.getAddr().getBaiduPoiLat());
			cmd.put("data", data);
		} catch (JSONException e) {
		}
		AppConnection appConn = appData.getAppConn();
		appConn.dealCmd("homepage_advert", cmd, new CmdRespListener() {
			public void dealResp(Object obj) {
				// The connection layer hands back the already-parsed list, so the response is only
				// cast here.
				adverts = (List<Advert>) obj;
				setAdvertView();
			}
		});
	}

	private void setAdvertView() {
		for (int i = 0; i < adverts.size(); i++) {
			final Advert advert = adverts.get(i);

			ImageView imageView = new ImageView(ctx);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setTag(advert);
			// Stored on the advert before AdvertPageChangeListener is built, because its adapter
			// reads this view.
			advert.setImageView(imageView);
			imageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showAdvertInfo(advert);
				}
			});

			appData.getAppConn().dealUrlImgCmd(advert.getImgUrl(), 0, 0, new CmdRespListener() {
				public void dealResp(Object obj) {
					// The bitmap may arrive after the page is shown; the view reference does not
					// change, so the image updates in place.
					advert.getImageView().setImageBitmap((Bitmap) obj);
				}
			});
		}
		// 广告页和页码圆点由翻页监听放进viewPager和group
		new AdvertPageChangeListener(ctx, group, viewPager, adverts);
	}

	/**
	 * 网页广告打开网页，商铺广告打开商铺页
	 */
	private void showAdvertInfo(Advert advert) {
		if (advert.getType() == Advert.TYPE_URL) {
			Intent intent = new Intent(ctx, ShowAdUrlActivity.class);
			// The whole objInfo goes through unchanged; for web adverts it is the title$url pair.
			intent.putExtra("advert_url", advert.getObjInfo());
			ctx.startActivity(intent);
		} else if (advert.getType() == Advert.TYPE_SHOP) {
			Intent intent = new Intent(ctx, ShopInfoActivity.class);
			// For shop adverts, objInfo must be a decimal shop id or parseInt throws; any other
			// type does nothing on tap.
			intent.putExtra("sid", Integer.parseInt(advert.getObjInfo()));
			ctx.startActivity(intent);
		}
	}
}
