/*
 * Construction starts the request at once, so the activity must set its content view first,
 * because every view is found through act.findViewById by fixed ids. The reply callback runs on
 * the main thread: it copies the order fields into this object's members, rebuilds shopItems as
 * Item objects, calls showInfo and only then calls the listener. A status other than 1001, a
 * missing required key or a malformed reply ends the callback silently, leaving the views unfilled
 * and the listener uncalled. Logo and product images load asynchronously and appear after the
 * text.
 */
package com.elvelio.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.homepage.Item;
import com.elvelio.util.GNWUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情展示：用get_order_info取一个店铺订单，填充订单详情页和待收货页共有的视图
 * （状态、订单号、配送时间、商家电话、接收人、商家、商品、合计），再把页面各自要用的值交给回调
 */
public class OrderInfoShow {

	/**
	 * 共有视图填好后调用
	 */
	public interface ShownListener {
		/**
		 * bonusFlag comes from has_bonus and is 0 when that key is absent; comment comes from
		 * optString; realPrice is the same int shown as the payable sum.
		 */
		void shown(int realPrice, int bonusFlag, String comment);
	}

	private Activity act;
	private ElvelioApplication appData;
	private User user;

	/**
	 * These members are written only by the initData callback, and showInfo reads them right
	 * after.
	 */
	private String orderStatus;
	private String orderNum;
	private String deliTime;
	private String recName;
	private String recPhone;
	private String recAddr;
	private String shopPhone;
	private String shopName;
	private String shopLogoUrl;
	private int sumItemNum;
	private int deliPrice;
	private int realPrice;
	private List<Item> shopItems;

	public OrderInfoShow(Activity act, int orderShopId, String logTag, ShownListener listener) {
		this.act = act;
		appData = (ElvelioApplication) act.getApplication();
		user = appData.getCurrentUser();
		initData(orderShopId, logTag, listener);
	}

	private void showInfo() {
		// 订单状态
		TextView ostatus = (TextView) act.findViewById(R.id.order_info_status);
		ostatus.setText(orderStatus);

		// 订单号
		TextView onum = (TextView) act.findViewById(R.id.order_info_ordernum);
		onum.setText(orderNum);

		// 配送时间
		TextView sendtime = (TextView) act.findViewById(R.id.order_info_sendtime);
		sendtime.setText(deliTime);

		// 商家电话
		TextView shopPhoneView = (TextView) act.findViewById(R.id.order_info_shopphone);
		shopPhoneView.setText(shopPhone);

		// 接收人
		TextView recname = (TextView) act.findViewById(R.id.order_info_recname);
		recname.setText(recName);
		TextView recphone = (TextView) act.findViewById(R.id.order_info_recphone);
		recphone.setText(recPhone);
		TextView recaddr = (TextView) act.findViewById(R.id.order_info_recaddr);
		recaddr.setText(recAddr);

		// 商家logo图片
		final ImageView shopImg = (ImageView) act.findViewById(R.id.order_info_shop_img);
		// Width and height use the same dimension, so the logo is scaled to a square; a failed
		// download passes null, which leaves the view without an image.
		appData.getAppConn().dealUrlImgCmd(shopLogoUrl,
				act.getResources().getDimensionPixelSize(R.dimen.cart_shop_logoimg_height),
				act.getResources().getDimensionPixelSize(R.dimen.cart_shop_logoimg_height),
				new CmdRespListener() {
					@Override
					public void dealResp(Object obj) {
						shopImg.setImageBitmap((Bitmap) obj);
					}
				});

		// 商家名称
		TextView sname = (TextView) act.findViewById(R.id.order_info_shop_name);
		sname.setText(shopName);

		// 显示商品
		LinearLayout sitems = (LinearLayout) act.findViewById(R.id.order_info_shop_item_list);
		// Earlier rows are cleared first. Each product is followed by a divider, so three products
		// give six children.
		sitems.removeAllViews();
		for (int j = 0; j < shopItems.size(); j++) {
			sitems.addView(getOneItemView(shopItems.get(j)));
			sitems.addView(getSplitView());
		}

		// 总商品个数
		TextView sumNum = (TextView) act.findViewById(R.id.order_info_sum_num);
		// Concatenation makes a String; passing the int itself to setText would be read as a
		// string resource id.
		sumNum.setText("" + sumItemNum);

		// 配送费
		TextView deliP = (TextView) act.findViewById(R.id.order_info_sum_deli_price);
		deliP.setText(GNWUtil.getPriceText(deliPrice));

		// 实际费用
		TextView spay = (TextView) act.findViewById(R.id.order_info_sum_pay);
		spay.setText(GNWUtil.getPriceText(realPrice));
	}

	private View getSplitView() {
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so the layout_ attributes on its root are not
		// applied.
		View view = inflater.inflate(R.layout.split_vertical, null);
		return view;
	}

	private View getOneItemView(final Item item) {
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.order_info_shop_item, null);

		final ImageView itemImg = (ImageView) view
				.findViewById(R.id.order_info_shop_item_img);
		// cartImg holds the item_img URL in this path, and the image is scaled to a square like
		// the logo.
		appData.getAppConn().dealUrlImgCmd(item.getCartImg(),
				act.getResources().getDimensionPixelSize(R.dimen.cart_shop_item_img_height),
				act.getResources().getDimensionPixelSize(R.dimen.cart_shop_item_img_height),
				new CmdRespListener() {
					@Override
					public void dealResp(Object obj) {
						itemImg.setImageBitmap((Bitmap) obj);
					}
				});

		TextView nameView = (TextView) view.findViewById(R.id.order_info_shop_item_name);
		nameView.setText(item.getName());

		TextView priceView = (TextView) view.findViewById(R.id.order_info_shop_item_price);
		priceView.setText(GNWUtil.getPriceText(item.getSalePrice()));

		TextView numView = (TextView) view.findViewById(R.id.order_info_shop_item_num);
		// A count of 2 shows as "2份".
		numView.setText(item.getCartNumber() + "份");

		return view;
	}

	// 请求信息
	private void initData(int orderShopId, final String logTag, final ShownListener listener) {
		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			cmd.put("cmd", "get_order_info");
			data.put("uid", user.getUid());
			data.put("order_shop_id", orderShopId);
			cmd.put("data", data);
			appData.getAppConn().dealCmd("get_order_info", cmd, new CmdRespListener() {
				@Override
				public void dealResp(Object obj) {
					// Logs the whole decoded reply under the caller's tag, such as "订单详情" from
					// OrderInfoActivity.
					Log.i(logTag, obj.toString());
					try {
						if (((JSONObject) obj).getJSONObject("status").getInt("code") == 1001) {
							JSONObject orderInfoJson = ((JSONObject) obj)
									.getJSONObject("result").getJSONObject("order_info");
							// getString, getInt, getJSONObject and getJSONArray throw on a missing
							// key, so every key read with them is required; comment and has_bonus
							// use opt reads and may be absent.
							orderStatus = orderInfoJson.getString("order_status");
							orderNum = orderInfoJson.getString("order_num");
							deliTime = orderInfoJson.getString("deli_time");
							recName = orderInfoJson.getString("rec_name");
							recPhone = orderInfoJson.getString("rec_phone");
							recAddr = orderInfoJson.getString("rec_addr");
							String comment = orderInfoJson.optString("comment");
							int bonusFlag = orderInfoJson.optInt("has_bonus");

							JSONObject shopJson = orderInfoJson.getJSONObject("shop");
							shopName = shopJson.getString("shop_name");
							shopLogoUrl = shopJson.getString("logo_url");
							sumItemNum = shopJson.getInt("sum_item_num");
							deliPrice = shopJson.getInt("deli_price");
							realPrice = shopJson.getInt("real_price");
							shopPhone = shopJson.getString("shop_phone");

							JSONArray shopItemJson = shopJson.getJSONArray("shop_items");
							// A fresh list is built on each reply, in the server's order.
							shopItems = new ArrayList<Item>();
							for (int j = 0; j < shopItemJson.length(); j++) {
								Item shopItem = new Item();
								shopItem.setName(shopItemJson.getJSONObject(j).getString("item_name"));
								shopItem.setCartImg(shopItemJson.getJSONObject(j).getString("item_img"));
								shopItem.setSalePrice(shopItemJson.getJSONObject(j).getInt("sale_price"));
								shopItem.setCartNumber(shopItemJson.getJSONObject(j).getInt("number"));
								shopItems.add(shopItem);
							}
							// showInfo runs first so the page's listener finds the shared views
							// already filled.
							showInfo();
							listener.shown(realPrice, bonusFlag, comment);
						}
					} catch (Exception ex) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
}
