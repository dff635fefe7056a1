package com.elvelio.order;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * 订单详情：显示一个店铺订单，可提交评价、领取红包、查看配送进度
 */
public class OrderInfoActivity extends Activity {

	private ElvelioApplication appData;
	private User user;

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
	private int bonusFlag;
	private String comment;
	private List<Item> shopItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.order_info);

		appData = (ElvelioApplication) getApplication();
		user = ((ElvelioApplication) getApplication()).getUser_2();

		orderShopId = getIntent().getIntExtra("order_shop_id", -1);

		bundleActionbar();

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
				OrderInfoActivity.this.finish();
			}
		});
		TextView tv = ((TextView) bar.getCustomView().findViewById(
				R.id.shopinfo_name));
		tv.setText(getResources().getString(R.string.order_info_name));
	}

	private void showInfo() {
		// 订单状态
		TextView ostatus = (TextView) findViewById(R.id.order_info_status);
		ostatus.setText(orderStatus);

		// 订单号，点击查看配送进度
		TextView onum = (TextView) findViewById(R.id.order_info_ordernum);
		onum.setText(orderNum);
		View numLink = findViewById(R.id.order_info_ordernum_link);
		numLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrderInfoActivity.this, OrderDeliStatusActivity.class);
				intent.putExtra("order_shop_id", orderShopId);
				startActivity(intent);
			}
		});

		// 配送时间
		TextView sendtime = (TextView) findViewById(R.id.order_info_sendtime);
		sendtime.setText(deliTime);

		// 商家电话
		TextView shopPhoneView = (TextView) findViewById(R.id.order_info_shopphone);
		shopPhoneView.setText(shopPhone);

		// 接收人
		TextView recname = (TextView) findViewById(R.id.order_info_recname);
		recname.setText(recName);
		TextView recphone = (TextView) findViewById(R.id.order_info_recphone);
		recphone.setText(recPhone);
		TextView recaddr = (TextView) findViewById(R.id.order_info_recaddr);
		recaddr.setText(recAddr);

		// 商家logo图片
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

		// 商家名称
		TextView sname = (TextView) findViewById(R.id.order_info_shop_name);
		sname.setText(shopName);

		// 显示商品
		LinearLayout sitems = (LinearLayout) findViewById(R.id.order_info_shop_item_list);
		sitems.removeAllViews();
		for (int j = 0; j < shopItems.size(); j++) {
			sitems.addView(getOneItemView(shopItems.get(j)));
			sitems.addView(getSplitView());
		}

		// 总商品个数
		TextView sumNum = (TextView) findViewById(R.id.order_info_sum_num);
		sumNum.setText("" + sumItemNum);

		// 配送费
		TextView deliP = (TextView) findViewById(R.id.order_info_sum_deli_price);
		deliP.setText(GNWUtil.getPriceText(deliPrice));

		// 实际费用
		TextView spay = (TextView) findViewById(R.id.order_info_sum_pay);
		spay.setText(GNWUtil.getPriceText(realPrice));

		// 红包标志：有可领红包时显示，点击弹出红包框
		ImageView bonus = (ImageView) findViewById(R.id.order_info_bonus_flag);
		if (bonusFlag == 1) {
			bonus.setVisibility(View.VISIBLE);
			bonus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getBonusDesc();
				}
			});
		} else {
			bonus.setVisibility(View.GONE);
		}

		// 评价
		final EditText commentEd = (EditText) findViewById(R.id.order_shop_issue_info);
		commentEd.setText(comment);
		final View submit = findViewById(R.id.place_order_submit);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submit.setClickable(false);
				JSONObject cmd = new JSONObject();
				JSONObject data = new JSONObject();
				try {
					cmd.put("cmd", "order_info_submit");
					data.put("uid", user.getUid());
					data.put("order_shop_id", orderShopId);
					data.put("comment", commentEd.getText().toString());
					cmd.put("data", data);
					appData.getAppConn().dealCmd("order_info_submit", cmd, new CmdRespListener() {
						@Override
						public void dealResp(Object obj) {
							submit.setClickable(true);
							try {
								JSONObject status = ((JSONObject) obj).getJSONObject("status");
								if (status.getInt("code") == 1001) {
									Toast.makeText(OrderInfoActivity.this, "评价已提交", Toast.LENGTH_SHORT).show();
								} else {
									GNWUtil.Alert(OrderInfoActivity.this, status.getString("msg"));
								}
							} catch (Exception ex) {
							}
						}
					});
				} catch (Exception e) {
					submit.setClickable(true);
				}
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
					Log.i("订单详情", obj.toString());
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
							comment = orderInfoJson.optString("comment");
							bonusFlag = orderInfoJson.optInt("has_bonus");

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

	// 红包说明，取到后弹出红包框
	private void getBonusDesc() {
		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			cmd.put("cmd", "get_order_bonus_desc");
			data.put("uid", user.getUid());
			data.put("order_shop_id", orderShopId);
			cmd.put("data", data);
			appData.getAppConn().dealCmd("get_order_bonus_desc", cmd, new CmdRespListener() {
				@Override
				public void dealResp(Object obj) {
					try {
						JSONObject status = ((JSONObject) obj).getJSONObject("status");
						if (status.getInt("code") == 1001) {
							showBonusDialog(((JSONObject) obj).getJSONObject("result").getString("bonus_desc"));
						} else {
							GNWUtil.Alert(OrderInfoActivity.this, status.getString("msg"));
						}
					} catch (Exception ex) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	private void showBonusDialog(String desc) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.order_bonus_dialog, null);
		TextView descTv = (TextView) layout.findViewById(R.id.bonus_desc);
		descTv.setText(desc);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		final TextView getBonus = (TextView) layout.findViewById(R.id.get_bonus_bt);
		getBonus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getBonus.setClickable(false);
				JSONObject cmd = new JSONObject();
				JSONObject data = new JSONObject();
				try {
					cmd.put("cmd", "get_order_bonus_money");
					data.put("uid", user.getUid());
					data.put("order_shop_id", orderShopId);
					cmd.put("data", data);
					appData.getAppConn().dealCmd("get_order_bonus_money", cmd, new CmdRespListener() {
						@Override
						public void dealResp(Object obj) {
							getBonus.setClickable(true);
							dialog.dismiss();
							try {
								JSONObject status = ((JSONObject) obj).getJSONObject("status");
								if (status.getInt("code") == 1001) {
									// 红包已领，隐藏标志并显示金额
									findViewById(R.id.order_info_bonus_flag).setVisibility(View.GONE);
									Intent intent = new Intent(OrderInfoActivity.this, BonusMoneyActivity.class);
									intent.putExtra("bonus_money", ((JSONObject) obj).getJSONObject("result").getInt("bonus_money"));
									startActivity(intent);
								} else {
									GNWUtil.Alert(OrderInfoActivity.this, status.getString("msg"));
								}
							} catch (Exception ex) {
							}
						}
					});
				} catch (Exception e) {
					getBonus.setClickable(true);
				}
			}
		});
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		// 在show之后设置，AlertDialog显示时会装入自己的布局
		dialog.getWindow().setContentView(layout);
	}
}
