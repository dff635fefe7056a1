/*
 * Shows an order that is waiting to be received and lets the user sign for it or start a
 * rejection. OrderInfoShow is given the order id, and its shown callback hands over the real
 * price; only then does showButtons attach the two button listeners, so the buttons do nothing
 * before that callback. Signing sends order_shop_sign; on success it broadcasts
 * order_pay_over_toorder and closes. The registered MyReceiver listens for that same action and
 * closes this page when it arrives.
 */
package com.elvelio.order;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.User;

import org.json.JSONObject;

/**
 * 待收货订单：显示订单，签收或拒收
 */
public class OrderWaitRecActivity extends Activity {

	private ElvelioApplication appData;
	private User user;
	/**
	 * Registered in onCreate and unregistered in finish, where it is set back to null.
	 */
	private MyReceiver myReceiver;

	private int orderShopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.order_rec_wait);

		appData = (ElvelioApplication) getApplication();
		user = ((ElvelioApplication) getApplication()).getCurrentUser();

		orderShopId = getIntent().getIntExtra("order_shop_id", -1);

		bundleActionbar();

		// 拒收成功后（OrderRejectActivity广播）关闭本页面
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LocalBroadcastMsg.order_pay_over_toorder);
		myReceiver = new MyReceiver();
		// Registered with the Context rather than a local manager, so it hears the plain
		// sendBroadcast calls made by other activities.
		this.registerReceiver(myReceiver, intentFilter);

		new OrderInfoShow(this, orderShopId, "待收货", new OrderInfoShow.ShownListener() {
			@Override
			public void shown(int realPrice, int bonusFlag, String comment) {
				// realPrice is captured by the reject listener, so it must come from this callback
				// rather than from a field.
				showButtons(realPrice);
			}
		});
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

	private void showButtons(final int realPrice) {
		// 签收
		final Button sign = (Button) findViewById(R.id.order_rec_wait_sign_bt);
		sign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Blocks repeat taps until a response arrives or building the request fails.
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
							// Re-enabled before parsing, so both a failure code and a parse error
							// allow a retry.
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
				// The amount shown by OrderInfoShow is passed on as the money extra.
				intent.putExtra("money", realPrice);
				startActivity(intent);
			}
		});
	}

	@Override
	public void finish() {
		// The null check means only the first finish call unregisters; any later call skips
		// straight to super.finish.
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
			// Compares the action even though the filter has only one action, so adding more
			// actions to the filter will not close the page by accident.
			if (intent.getAction().equals(LocalBroadcastMsg.order_pay_over_toorder)) {
				OrderWaitRecActivity.this.finish();
			}
		}
	}
}
