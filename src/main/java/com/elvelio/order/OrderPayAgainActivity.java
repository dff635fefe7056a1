/*
 * Shows one unpaid shop order and lets the user pay it again or cancel it. onCreate reads
 * order_shop_id from the intent, sets up the action bar and a broadcast receiver, then initData
 * sends get_order_info. On status code 1001 the response fills the fields. If order_is_valid is 0,
 * the item list is built and showInfo binds the views and wires the buttons; otherwise
 * orderInvalid shows an alert. Paying opens PayOrderActivity, and cancelling sends
 * order_shop_delete. A successful delete, or confirming the invalid-order alert, broadcasts
 * order_pay_over_toorder, which this activity's own receiver also catches, so the screen finishes.
 */
package com.elvelio.order;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import com.elvelio.cartpage.PayOrderActivity;
import com.elvelio.homepage.Item;
import com.elvelio.util.GNWUtil;
import com.elvelio.util.PublicAlert;
import com.elvelio.util.PublicAlertListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderPayAgainActivity extends Activity {

	private ElvelioApplication appData;
	private User user;
	private MyReceiver myReceiver;

	/**
	 * uaid and sid are filled from the order_info response along with the display fields below.
	 */
	private int uaid;
	private int orderId;
	private int orderShopId;
	private String orderStatus;
	private String orderNum;
	private String deliTime;
	private String recName;
	private String recPhone;
	private String recAddr;
	private String shopPhone;
	private int sid;
	private String shopName;
	private String shopLogoUrl;
	/**
	 * Count and prices come straight from the server's shop object; getPriceText formats the ints,
	 * and nothing here recomputes them from the item list.
	 */
	private int sumItemNum;
	private int deliPrice;
	private int realPrice;
	/**
	 * Stays null until a response with order_is_valid equal to 0 builds it, and showInfo iterates
	 * it, so showInfo must only run after that point.
	 */
	private List<Item> shopItems;

	/**
	 * Set true when the server's order_is_valid field is 0 and false for any other value.
	 */
	private boolean isValid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The action bar feature has to be requested before setContentView adds content, or
		// Android throws; it also makes getActionBar non-null for bundleActionbar.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		
		setContentView(R.layout.order_info_payagain);
		
		appData = (ElvelioApplication) getApplication();
		user = ((ElvelioApplication)getApplication()).getCurrentUser();
		
		// Defaults to -1 when the extra is missing; the value is sent unchanged in both
		// get_order_info and order_shop_delete.
		orderShopId = getIntent().getIntExtra("order_shop_id", -1);
		
		// Must run before showInfo's alerts, which pass the action bar's custom view to
		// PublicAlert.
		bundleActionbar();
		
		// The receiver is registered here and unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LocalBroadcastMsg.payorder_logout_to_usercenter);
		intentFilter.addAction(LocalBroadcastMsg.order_pay_over_toorder);
		myReceiver = new MyReceiver();
		// Registered through Context.registerReceiver, so this class's own sendBroadcast calls
		// with order_pay_over_toorder reach it too.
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
				OrderPayAgainActivity.this.finish();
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
		
		// 订单号
		TextView onum = (TextView) findViewById(R.id.order_info_ordernum);
		onum.setText(orderNum);
		// Clears any drawables the layout attaches to the order number view, leaving plain text.
		onum.setCompoundDrawables(null, null, null, null);
		
		// 配送时间
		TextView sendtime = (TextView) findViewById(R.id.order_info_sendtime);
		sendtime.setText(deliTime);
		
		// 商家电话
		final TextView shopPhoneView = (TextView) findViewById(R.id.order_info_shopphone);
		shopPhoneView.setText(shopPhone);
		// A tap copies the shop phone to the clipboard and tints the view's background; nothing
		// here restores the tint.
		shopPhoneView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shopPhoneView.setBackgroundColor(getResources().getColor(R.color.app_split_background));
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(shopPhone);
				Toast.makeText(OrderPayAgainActivity.this, "商家电话已复制到粘贴板" , Toast.LENGTH_SHORT).show();
			}
		});
		
		ImageView shopPhoneCallView = (ImageView) findViewById(R.id.order_info_shopphone_call);
		shopPhoneCallView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// showBefore dims the window to 0.7 and dismiss restores 1.0. ok fires ACTION_CALL
				// with a tel: URI, which dials without asking again and needs the CALL_PHONE
				// permission.
				new PublicAlert(OrderPayAgainActivity.this, "确认要联系店家", "取消", "呼叫", OrderPayAgainActivity.this.getActionBar().getCustomView(), new PublicAlertListener() {
					@Override
					public void showBefore() {
						setWindowAlpha(0.7f);
					}
					@Override
					public void cancel() {
					}
					@Override
					public void ok() {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shopPhone));  
						startActivity(intent);
					}
					@Override
					public void dismiss() {
						setWindowAlpha(1.0f);
					}
				});
			}
		});
		
		// 接收人
		TextView recname = (TextView) findViewById(R.id.order_info_recname);
		recname.setText(recName);
		
		// 接收人电话
		TextView recphone = (TextView) findViewById(R.id.order_info_recphone);
		recphone.setText(recPhone);
		
		// 接收人地址
		TextView recaddr = (TextView) findViewById(R.id.order_info_recaddr);
		recaddr.setText(recAddr);
		
		// 商家logo图片
		final ImageView shopImg = (ImageView) findViewById(R.id.order_info_shop_img);
		// The logo is requested square, with cart_shop_logoimg_height used for both sides; the
		// callback casts the result to a Bitmap.
		appData.getAppConn().dealUrlImgCmd(shopLogoUrl,
				getResources().getDimensionPixelSize(
						R.dimen.cart_shop_logoimg_height), getResources()
						.getDimensionPixelSize(
								R.dimen.cart_shop_logoimg_height),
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
		// Clearing first keeps rows from piling up if showInfo runs more than once.
		sitems.removeAllViews();
		// Each item is followed by a separator, the last one included, so n items give 2n
		// children; for example, 3 items give 6.
		for (int j = 0; j < shopItems.size(); j++) {
			sitems.addView(getOneItemView(shopItems.get(j)));
			sitems.addView(getSplitView());
		}
		
		// 总商品个数
		TextView sumNum = (TextView) findViewById(R.id.order_info_sum_num);
		sumNum.setText(""+sumItemNum);
		
		// 配送费
		TextView deliP = (TextView) findViewById(R.id.order_info_sum_deli_price);
		deliP.setText(GNWUtil.getPriceText(deliPrice));
		
		// 实际费用
		TextView spay = (TextView) findViewById(R.id.order_info_sum_pay);
		spay.setText(GNWUtil.getPriceText(realPrice));
		
		Button deleteOrder = (Button) findViewById(R.id.place_order_payagain_cancel);
		deleteOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirming disables the cancel button, then sends order_shop_delete with the
				// user's uid and orderShopId.
				new PublicAlert(OrderPayAgainActivity.this, "确认要取消订单", "取消", "确认", OrderPayAgainActivity.this.getActionBar().getCustomView() , new PublicAlertListener() {
					@Override
					public void showBefore() {
						setWindowAlpha(0.7f);
					}
					@Override
					public void cancel() {
					}
					@Override
					public void ok() {
						setElementClickable(R.id.place_order_payagain_cancel, false );
						JSONObject cmd = new JSONObject();
						JSONObject data = new JSONObject();
						try {
							cmd.put("cmd", "order_shop_delete");
							data.put("uid", user.getUid());
							data.put("order_shop_id", orderShopId);
							cmd.put("data", data);
							appData.getAppConn().dealCmd("order_shop_delete", cmd, new CmdRespListener() {
								@Override
								public void dealResp(Object obj) {
									// The button is re-enabled as soon as any response arrives,
									// before the status is read.
									setElementClickable(R.id.place_order_payagain_cancel, true);
									try {
										JSONObject status = ((JSONObject) obj).getJSONObject("status");
										if (status.getInt("code") == 1001) {
					    					// Every receiver of this action gets the broadcast,
					    					// including this activity's MyReceiver, which finishes
					    					// the screen.
					    					Intent intent = new Intent(LocalBroadcastMsg.order_pay_over_toorder);
					    					sendBroadcast(intent);
											Toast.makeText(
													OrderPayAgainActivity.this,
													R.string.order_payagain_del_success,
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													OrderPayAgainActivity.this,
													status.getString("msg"),
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception ex) {
									}
									// Runs for success, for a server error message, and when
									// parsing throws, so the screen closes once any response
									// arrives.
									OrderPayAgainActivity.this.finish();
								}
							});
						} catch (Exception e) {
							// Building the JSON failed, so no request went out and the button is
							// enabled again.
							setElementClickable(R.id.place_order_payagain_cancel, true);
						}
					}
					@Override
					public void dismiss() {
						setWindowAlpha(1.0f);
					}
				});
			}
		});
		
		// 去支付
		Button payAgainSubmit = (Button) findViewById(R.id.place_order_payagain_submit);
		payAgainSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("二次支付", "点击去支付");
				setElementClickable(R.id.place_order_payagain_submit, false);
				// Passes the order_id from the response and the order_shop_id from the intent.
				Intent intent = new Intent(OrderPayAgainActivity.this,
						PayOrderActivity.class);
				intent.putExtra("order_id", orderId);
				intent.putExtra("order_shop_id", orderShopId);
				startActivity(intent);
				setElementClickable(R.id.place_order_payagain_submit, true);
			}
		});
	}
	
	/**
	 * The id must exist in this activity's content view, because findViewById searches only that
	 * view.
	 */
	private void setElementClickable(int rid, boolean able) {
		View v = findViewById(rid);
		v.setClickable(able);
	}
	
	private View getSplitView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the root element's layout_ attributes are not applied
		// when the view is added to the list.
		View view = inflater.inflate(R.layout.split_vertical, null);
		return view;
	}
	
	/**
	 * Builds one item row. The image loads through the app connection into a square of
	 * cart_shop_item_img_height; the price goes through getPriceText and the count gets the 份
	 * suffix, so a number of 2 shows "2份".
	 */
	private View getOneItemView(final Item item) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.order_info_shop_item, null);

		final ImageView itemImg = (ImageView) view
				.findViewById(R.id.order_info_shop_item_img);
		appData.getAppConn().dealUrlImgCmd(item.getCartImg(),
				getResources().getDimensionPixelSize(
						R.dimen.cart_shop_item_img_height), getResources()
						.getDimensionPixelSize(
								R.dimen.cart_shop_item_img_height),
				new CmdRespListener() {
					@Override
					public void dealResp(Object obj) {
						itemImg.setImageBitmap((Bitmap) obj);
					}
				});

		TextView nameView = (TextView) view
				.findViewById(R.id.order_info_shop_item_name);
		nameView.setText(item.getName());

		TextView priceView = (TextView) view
				.findViewById(R.id.order_info_shop_item_price);
		priceView.setText(GNWUtil.getPriceText(item.getSalePrice()));

		TextView numView = (TextView) view
				.findViewById(R.id.order_info_shop_item_num);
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
					// A missing key or wrong type throws inside this try and lands in the empty
					// catch, so neither showInfo nor orderInvalid runs and the views keep their
					// layout defaults.
					try {
						// Any code other than 1001 is ignored, and the screen stays unfilled.
						if (((JSONObject) obj).getJSONObject("status").getInt(
								"code") == 1001) {
							JSONObject orderInfoJson = ((JSONObject) obj)
									.getJSONObject("result").getJSONObject(
											"order_info");
							uaid = orderInfoJson.getInt("uaid");
							orderId = orderInfoJson.getInt("order_id");
							orderStatus = orderInfoJson.getString("order_status");
							orderNum = orderInfoJson.getString("order_num");
							deliTime = orderInfoJson.getString("deli_time");
							recName = orderInfoJson.getString("rec_name");
							recPhone = orderInfoJson.getString("rec_phone");
							recAddr = orderInfoJson.getString("rec_addr");

							JSONObject shopJson = orderInfoJson
									.getJSONObject("shop");
							sid = shopJson.getInt("sid");
							shopName = shopJson.getString("shop_name");
							shopLogoUrl = shopJson.getString("logo_url");
							sumItemNum = shopJson.getInt("sum_item_num");
							deliPrice = shopJson.getInt("deli_price");
							realPrice = shopJson.getInt("real_price");
							shopPhone = shopJson.getString("shop_phone");
							
							if (shopJson.getInt("order_is_valid") == 0) {
								isValid = true;
								JSONArray shopItemJson = shopJson
										.getJSONArray("shop_items");
								shopItems = new ArrayList<Item>();
								// Each entry must have item_name, item_img, sale_price and number;
								// the first missing one aborts the whole list through the catch.
								for (int j = 0; j < shopItemJson.length(); j++) {
									Item shopItem = new Item();
									shopItem.setName(shopItemJson
											.getJSONObject(j).getString(
													"item_name"));
									shopItem.setCartImg(shopItemJson
											.getJSONObject(j).getString(
													"item_img"));
									shopItem.setSalePrice(shopItemJson
											.getJSONObject(j).getInt(
													"sale_price"));
									shopItem.setCartNumber(shopItemJson
											.getJSONObject(j).getInt("number"));
									shopItems.add(shopItem);
								}
								
								showInfo();
							} else {
								isValid = false;
								orderInvalid();
							}
						}
					} catch (Exception ex) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * 订单失效提示
	 */
	private void orderInvalid() {
		// Only ok broadcasts order_pay_over_toorder and finishes. dismiss and cancel do nothing,
		// so closing the alert another way leaves the screen open.
		PublicAlert.getDialogAlertOk(this, getResources().getString(R.string.order_is_invalid), getResources().getString(R.string.ok), new PublicAlertListener() {
			@Override
			public void ok() {
				Intent intent = new Intent(LocalBroadcastMsg.order_pay_over_toorder);
				sendBroadcast(intent);
				finish();
			}
			@Override
			public void dismiss() {
			}
			@Override
			public void cancel() {
			}
			@Override
			public void showBefore() {
			}
		});
	}
	
	/**
	 * Unregisters the receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		// The null check plus reset keep a second onDestroy path from unregistering the same
		// receiver twice.
		if (myReceiver != null) {
			this.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from PayOrderActivity are only logged; leaving this screen after payment relies
		// on the broadcasts.
		Log.i("订单详情", "onActivityResult：" + resultCode);
	}
	
	
	/**
	 * 广播接收器
	 */
	private class MyReceiver extends BroadcastReceiver {
		/**
		 * Either action closes the screen.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 如果退出订单详情页面
			
			if (intent.getAction().equals(LocalBroadcastMsg.order_pay_over_toorder) || intent.getAction().equals(LocalBroadcastMsg.payorder_logout_to_usercenter)) {
				Log.i("广播", "店铺接收广播");
				OrderPayAgainActivity.this.finish();
			}
		}
	}
	
	/**
	 * Paired calls from the alerts' showBefore and dismiss: 0.7 dims the window behind the dialog,
	 * and 1.0 undoes it.
	 */
	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
		// Any value other than 1.0 sets FLAG_DIM_BEHIND. Exactly 1.0 takes the other branch, which
		// clears it.
		if (alpha != 1.0f)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,  
	                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
}
