/*
 * Shows the progress of an order rejection. onCreate reads order_shop_id, sets up a back-only
 * action bar, and then initData sends get_order_reject_status over the application connection. The
 * response callback copies the money, the reason and up to three step results and descriptions
 * into fields, and then calls showInfo to paint them. Steps are read as a chain: a later step's
 * result is read only when the step before it equals 1, so fields for unreached steps keep their
 * defaults. Nothing is shown when the request throws or the status code is not 1001.
 */
package com.elvelio.order;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.util.GNWUtil;

import org.json.JSONObject;

/**
 * 拒收进度：拒收金额、原因和三步处理进度
 */
public class OrderRejectInfoActivity extends Activity {
	private ElvelioApplication appData;
	private User user;
	/**
	 * This is -1 when the intent has no extra, and it is sent to the server unchanged.
	 */
	private int orderShopId;
	private int money;
	private String reason;
	/**
	 * A step result of 1 means the step is done. Each description field is filled only when its
	 * own result is 1, and later results are read only when every earlier step is 1.
	 */
	private int rejectStatus1Rst;
	private String rejectStatus1Desc;
	private int rejectStatus2Rst;
	private String rejectStatus2Desc;
	private int rejectStatus3Rst;
	private String rejectStatus3Desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.order_reject_info);

		appData = (ElvelioApplication) getApplication();
		user = ((ElvelioApplication) getApplication()).getCurrentUser();
		// The -1 default flows straight into the request payload.
		orderShopId = getIntent().getIntExtra("order_shop_id", -1);

		bundleActionbar();
		// This must run after user and orderShopId are assigned, because the request payload reads
		// both.
		initData();
	}

	private void bundleActionbar() {
		ActionBar bar = this.getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_back_info);
		LinearLayout bk = (LinearLayout) bar.getCustomView().findViewById(R.id.page_bk);
		bk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView tv = (TextView) bar.getCustomView().findViewById(R.id.shopinfo_name);
		tv.setText(getResources().getString(R.string.order_reject_status_title_name));
	}

	/**
	 * Uses only the fields that dealResp filled, and is called only after the whole response
	 * parsed without an exception.
	 */
	private void showInfo() {
		TextView moneyTv = (TextView) findViewById(R.id.order_reject_status_money);
		moneyTv.setText(GNWUtil.getPriceText(money));
		TextView reasonTv = (TextView) findViewById(R.id.order_reject_status_reason);
		reasonTv.setText(reason);

		// 与配送进度相同：后一步只有在前面各步都完成时才变绿
		if (rejectStatus1Rst == 1) {
			ImageView iv = (ImageView) findViewById(R.id.order_reject_status_1_circle);
			iv.setImageDrawable(getResources().getDrawable(R.drawable.bk_order_deli_status_over));
			TextView tv2 = (TextView) findViewById(R.id.order_reject_status_1_name);
			tv2.setTextColor(getResources().getColor(R.color.global_font_color_green));
			TextView tv3 = (TextView) findViewById(R.id.order_reject_status_1_desc);
			tv3.setText(rejectStatus1Desc);

			// When step 2 is done, the connector and description of step 1 also turn green, so a
			// connector is green only when the step after it is done. For results 1, 1, 0: circles
			// 1 and 2 and split 1 are green, step 1's text is green, and step 2's description is
			// shown in its default colour.
			if (rejectStatus2Rst == 1) {
				ImageView iv1 = (ImageView) findViewById(R.id.order_reject_status_1_split);
				iv1.setBackgroundColor(getResources().getColor(R.color.global_block_color_green));
				tv3.setTextColor(getResources().getColor(R.color.global_font_color_green));
				ImageView iv2 = (ImageView) findViewById(R.id.order_reject_status_2_circle);
				iv2.setImageDrawable(getResources().getDrawable(R.drawable.bk_order_deli_status_over));
				TextView tv5 = (TextView) findViewById(R.id.order_reject_status_2_name);
				tv5.setTextColor(getResources().getColor(R.color.global_font_color_green));
				TextView tv6 = (TextView) findViewById(R.id.order_reject_status_2_desc);
				tv6.setText(rejectStatus2Desc);

				if (rejectStatus3Rst == 1) {
					ImageView iv3 = (ImageView) findViewById(R.id.order_reject_status_2_split);
					iv3.setBackgroundColor(getResources().getColor(R.color.global_block_color_green));
					tv6.setTextColor(getResources().getColor(R.color.global_font_color_green));
					ImageView iv4 = (ImageView) findViewById(R.id.order_reject_status_3_circle);
					iv4.setImageDrawable(getResources().getDrawable(R.drawable.bk_order_deli_status_over));
					TextView tv8 = (TextView) findViewById(R.id.order_reject_status_3_name);
					tv8.setTextColor(getResources().getColor(R.color.global_font_color_green));
					TextView tv9 = (TextView) findViewById(R.id.order_reject_status_3_desc);
					tv9.setText(rejectStatus3Desc);
					// Step 3 has no following step to turn it green, so its description is
					// coloured here directly.
					tv9.setTextColor(getResources().getColor(R.color.global_font_color_green));
					// 处理完毕，不再显示“处理中”
					findViewById(R.id.order_reject_inhanding_bt).setVisibility(View.GONE);
				}
			}
		}
	}

	private void initData() {
		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			cmd.put("cmd", "get_order_reject_status");
			data.put("uid", user.getUid());
			data.put("order_shop_id", orderShopId);
			cmd.put("data", data);
			appData.getAppConn().dealCmd("get_order_reject_status", cmd, new CmdRespListener() {
				@Override
				public void dealResp(Object obj) {
					try {
						// A response that is not a JSONObject, or has a missing key, throws into
						// the empty catch and leaves the layout defaults on screen.
						JSONObject status = ((JSONObject) obj).getJSONObject("status");
						if (status.getInt("code") == 1001) {
							JSONObject result = ((JSONObject) obj).getJSONObject("result");
							money = result.getInt("money");
							reason = result.getString("reason");

							JSONObject rejectJson = result.getJSONObject("reject_status");
							rejectStatus1Rst = rejectJson.getInt("status_1_result");
							// Later keys are read only behind these guards, so the server may
							// leave out the fields of steps that are not reached.
							if (rejectStatus1Rst == 1) {
								rejectStatus1Desc = rejectJson.getString("status_1_desc");
								rejectStatus2Rst = rejectJson.getInt("status_2_result");
								if (rejectStatus2Rst == 1) {
									rejectStatus2Desc = rejectJson.getString("status_2_desc");
									rejectStatus3Rst = rejectJson.getInt("status_3_result");
									if (rejectStatus3Rst == 1) {
										rejectStatus3Desc = rejectJson.getString("status_3_desc");
									}
								}
							}
							showInfo();
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
}
