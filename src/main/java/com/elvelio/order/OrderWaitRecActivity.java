package com.elvelio.order;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.homepage.Item;
import com.elvelio.util.GNWUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待收货订单：显示订单，签收或拒收
 */
public class OrderWaitRecActivity extends Activity {

	private ElvelioApplication appData;
	private User user;
	private MyReceiver myReceiver;

	private int orderShopId;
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.order_rec_wait);

		appData = (ElvelioApplication) getApplication();
		user = ((ElvelioApplication) getApplication()).getUser_2();

		orderShopId = getIntent().getIntExtra("order_shop_id", -1);

		bundleActionbar();

		// 拒收成功后（OrderRejectActivity广播）关闭本页面
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LocalBroadcastMsg.order_pay_over_toorder);
		myReceiver = new MyReceiver();
		this.registerReceiver(myReceiver, intentFilter);

		initData();
	}

	// Actionbar
	private void bundleActionbar() {
		final ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_back_info);
		LinearLayout bk = (LinearLayout) bar.getCustomView().findViewById(
				R.id.page_bk);
		bk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OrderWaitRecActivity.this.finish();
			}
		});
		TextView tv = ((TextView) bar.getCustomView().findViewById(
				R.id.shopinfo_name));
		tv.setText(getResources().getString(R.string.order_info_name));
	}

	private void showInfo() {
		TextView ostatus = (TextView) findViewById(R.id.order_info_status);
		ostatus.setText(orderStatus);

		TextView onum = (TextView) findViewById(R.id.order_info_ordernum);
		onum.setText(orderNum);

		TextView sendtime = (TextView) findViewById(R.id.order_info_sendtime);
		sendtime.setText(deliTime);

		TextView shopPhoneView = (TextView) findViewById(R.id.order_info_shopphone);
		shopPhoneView.setText(shopPhone);

		TextView recname = (TextView) findViewById(R.id.order_info_recname);
		recname.setText(recName);
		TextView recphone = (TextView) findViewById(R.id.order_info_recphone);
		recphone.setText(recPhone);
		TextView recaddr = (TextView) findViewById(R.id.order_info_recaddr);
		recaddr.setText(recAddr);

		final ImageView shopImg = (ImageView) findViewById(R.id.order_info_shop_img);
		appData.getAppConn().dealUrlImgCmd(shopLogoUrl,
				getResources().getDimensionPixelSize(R.dimen.cart_shop_logoimg_height),
				getResources().getDimensionPixelSize(R.dimen.cart_shop_logoimg_height),
				new CmdRespListener() {
					@Override
					public void dealResp(Object obj) {
						shopImg.setImageBitmap((Bitmap) obj);
					}
				});

		TextView sname = (TextView) findViewById(R.id.order_info_shop_name);
		sname.setText(shopName);

		LinearLayout sitems = (LinearLayout) findViewById(R.id.order_info_shop_item_list);
		sitems.removeAllViews();
		for (int j = 0; j < shopItems.size(); j++) {
			sitems.addView(getOneItemView(shopItems.get(j)));
			sitems.addView(getSplitView());
		}

		TextView sumNum = (TextView) findViewById(R.id.order_info_sum_num);
		sumNum.setText("" + sumItemNum);

		TextView deliP = (TextView) findViewById(R.id.order_info_sum_deli_price);
		deliP.setText(GNWUtil.getPriceText(deliPrice));

		TextView spay = (TextView) findViewById(R.id.order_info_sum_pay);
		spay.setText(GNWUtil.getPriceText(realPrice));

		// 签收
		final Button sign = (Button) findViewById(R.id.order_rec_wait_sign_bt);
		sign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sign.setClickable(false);
				JSONObject cmd = new JSONObject();
				JSONObject data = new JSONObject();
				try {
					cmd.put("cmd", "order_shop_sign");
					data.put("uid", user.getUid());
					data.put("phone_code", user.getPhoneCode());
					data.put("order_shop_id", orderShopId);
					cmd.put("data", data);
					appData.getAppConn().dealCmd("order_shop_sign", cmd, new CmdRespListener() {
						@Override
						public void dealResp(Object obj) {
							sign.setClickable(true);
							try {
								JSONObject status = ((JSONObject) obj).getJSONObject("status");
								if (status.getInt("code") == 1001) {
									Intent intent = new Intent(LocalBroadcastMsg.order_pay_over_toorder);
									sendBroadcast(intent);
									OrderWaitRecActivity.this.finish();
								} else {
									Toast.makeText(OrderWaitRecActivity.this,
											R.string.order_rec_wait_sign_fail,
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception ex) {
							}
						}
					});
				} catch (Exception e) {
					sign.setClickable(true);
				}
			}
		});

		// 拒收，带上订单金额
		Button reject = (Button) findViewById(R.id.order_rec_wait_reject_bt);
		reject.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrderWaitRecActivity.this, OrderRejectActivity.class);
				intent.putExtra("order_shop_id", orderShopId);
				intent.putExtra("money", realPrice);
				startActivity(intent);
			}
		});
	}

	private View getSplitView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.split_vertical, null);
		return view;
	}

	private View getOneItemView(final Item item) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.order_info_shop_item, null);

		final ImageView itemImg = (ImageView) view
				.findViewById(R.id.order_info_shop_item_img);
		appData.getAppConn().dealUrlImgCmd(item.getCartImg(),
				getResources().getDimensionPixelSize(R.dimen.cart_shop_item_img_height),
				getResources().getDimensionPixelSize(R.dimen.cart_shop_item_img_height),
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
		numView.setText(item.getCartNumber() + "份");

		return view;
	}

	// 请求信息
	private void initData() {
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
					Log.i("待收货", obj.toString());
					try {
						if (((JSONObject) obj).getJSONObject("status").getInt("code") == 1001) {
							JSONObject orderInfoJson = ((JSONObject) obj)
									.getJSONObject("result").getJSONObject("order_info");
							orderStatus = orderInfoJson.getString("order_status");
							orderNum = orderInfoJson.getString("order_num");
							deliTime = orderInfoJson.getString("deli_time");
							recName = orderInfoJson.getString("rec_name");
							recPhone = orderInfoJson.getString("rec_phone");
							recAddr = orderInfoJson.getString("rec_addr");

							JSONObject shopJson = orderInfoJson.getJSONObject("shop");
							shopName = shopJson.getString("shop_name");
							shopLogoUrl = shopJson.getString("logo_url");
							sumItemNum = shopJson.getInt("sum_item_num");
							deliPrice = shopJson.getInt("deli_price");
							realPrice = shopJson.getInt("real_price");
							shopPhone = shopJson.getString("shop_phone");

							JSONArray shopItemJson = shopJson.getJSONArray("shop_items");
							shopItems = new ArrayList<Item>();
							for (int j = 0; j < shopItemJson.length(); j++) {
								Item shopItem = new Item();
								shopItem.setName(shopItemJson.getJSONObject(j).getString("item_name"));
								shopItem.setCartImg(shopItemJson.getJSONObject(j).getString("item_img"));
								shopItem.setSalePrice(shopItemJson.getJSONObject(j).getInt("sale_price"));
								shopItem.setCartNumber(shopItemJson.getJSONObject(j).getInt("number"));
								shopItems.add(shopItem);
							}
							showInfo();
						}
					} catch (Exception ex) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void finish() {
		if (myReceiver != null) {
			this.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		super.finish();
	}

	/**
	 * 广播接收器
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(LocalBroadcastMsg.order_pay_over_toorder)) {
				OrderWaitRecActivity.this.finish();
			}
		}
	}
}
