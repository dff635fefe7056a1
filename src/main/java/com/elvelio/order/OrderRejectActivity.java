/*
 * Lets the user submit a written reason for rejecting one shop order. onCreate reads order_shop_id
 * and money from the intent, shows the formatted money, styles the action bar with a cancel icon,
 * and wires the submit button in actionDealer. A submit with an empty reason shows a toast. A
 * non-empty reason is sent as order_shop_reject together with uid, phone_code and order_shop_id.
 * Status code 1001 broadcasts order_pay_over_toorder and closes the screen; any other code shows
 * the server's msg.
 */
package com.elvelio.order;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.util.GNWUtil;

import org.json.JSONObject;

public class OrderRejectActivity extends Activity {

	private ElvelioApplication appData;
	private User user;
	
	private int orderShopId;
	private int money;
	
	/**
	 * Starts at 0, so the first click always passes the 2000 ms check, since the current time is
	 * far past it.
	 */
	private long lastSubmitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, which also makes getActionBar non-null in
		// bundleActionbar.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.order_shop_reject);

		appData = (ElvelioApplication) getApplication();
		user = ((ElvelioApplication) getApplication()).getCurrentUser();
		
		Intent intent = getIntent();
		// Defaults are -1 for the order and 0 for the money when the extras are missing.
		orderShopId = intent.getIntExtra("order_shop_id", -1);
		money = intent.getIntExtra("money", 0);
		
		bundleActionbar();
		
		TextView moneyTv = (TextView) findViewById(R.id.order_reject_money);
		moneyTv.setText(GNWUtil.getPriceText(money));

		actionDealer();
	}

	// Actionbar
	private void bundleActionbar() {
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_back_info);
		LinearLayout bk = (LinearLayout) bar.getCustomView()
				.findViewById(R.id.page_bk);
		bk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OrderRejectActivity.this.finish();
			}
		});
		
		TextView tv = ((TextView) bar.getCustomView().findViewById(
				R.id.shopinfo_name));
		tv.setText(getResources().getString(R.string.order_reject_title_name));
		
		// Swaps the back arrow for the cancel icon and sizes it to actionbar_cancel_w by
		// actionbar_cancel_h.
		ImageView arrow = (ImageView) bar.getCustomView().findViewById(R.id.page_bk_arrow);
		LinearLayout.LayoutParams arrowLP = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.actionbar_cancel_w), getResources().getDimensionPixelSize(R.dimen.actionbar_cancel_h));
		arrow.setImageResource(R.drawable.icon_nav_cancel);
		arrow.setLayoutParams(arrowLP);

	}
	
	/**
	 * Shows a half-transparent custom view, inflated from address_change_alert, as a toast centred
	 * on screen.
	 */
	private void showEmptyReasonAlert() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.address_change_alert, null);
		v.setAlpha(0.5f);
		
		TextView alerTv = (TextView) v.findViewById(R.id.alterinfo);
		alerTv.setText("这里到底填什么");
		
		final Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(v);
		toast.show();
	}

	private void actionDealer() {
		final TextView button = (TextView) findViewById(R.id.order_reject_submit);
		final EditText info = (EditText) findViewById(R.id.order_reject_reason_ed);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Even an ignored click refreshes the timestamp, so clicks must pause 2000 ms.
				// With clicks at T, T+1500, T+3000 and T+5100, only T and T+5100 go on, since the
				// gaps seen are 1500, 1500 and 2100.
				if(System.currentTimeMillis() - lastSubmitTime < 2000){// 不能短时间内多次提交
		        	lastSubmitTime = System.currentTimeMillis();
	        	}else{
		        	lastSubmitTime = System.currentTimeMillis();
					
					// The button is disabled while the reason is checked and the request is out;
					// it comes back at the empty-reason branch or in the response callback.
					button.setClickable(false);
					
					// Only a zero-length reason counts as empty; a reason of spaces is sent.
					if (info.getText().toString().length() < 1) {
						showEmptyReasonAlert();
						button.setClickable(true);
					} else {
				
						try {
							JSONObject cmd = new JSONObject();
							JSONObject data = new JSONObject();
							cmd.put("cmd", "order_shop_reject");
							data.put("uid", user.getUid());
							data.put("phone_code", user.getPhoneCode());
							data.put("order_shop_id", orderShopId);
							data.put("reason", info.getText().toString());
							cmd.put("data", data);
				
							appData.getAppConn().dealCmd("order_shop_reject", cmd,
									new CmdRespListener() {
				
										@Override
										public void dealResp(Object obj) {
											// Re-enabled as soon as any response arrives, before
											// the status is read.
											button.setClickable(true);
											try {
												JSONObject status = ((JSONObject) obj)
														.getJSONObject("status");
												if ( status.getInt("code") == 1001) {// 返回成功，则退出
													// 广播
													Intent intent = new Intent(LocalBroadcastMsg.order_pay_over_toorder);
													// Receivers of this action, such as
													// OrderPayAgainActivity's, finish their screens as
													// well.
													sendBroadcast(intent);
													OrderRejectActivity.this.finish();
												} else {// 返回失败
													GNWUtil.Alert(OrderRejectActivity.this, status.getString("msg"));
												}
											} catch (Exception e) {
				
											}
										}
									});
						} catch (Exception e) {
						}
		        	}
			    }

			}
		});
	}
}
