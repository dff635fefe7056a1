/*
 * Shows a previously submitted order issue, read-only. onCreate takes sid and order_shop_id from
 * the intent. initData then sends get_order_issue, and on status 1001 passes result.issue's type
 * and text to showInfo. The type highlighting reuses OrderShopIssueActivity.showOptions, so this
 * page's layout must contain the same four option image ids.
 */
package com.elvelio.order;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.R;
import com.elvelio.User;

import org.json.JSONObject;

/**
 * 查看已提交的订单问题：问题类型和描述
 */
public class OrderShopIssueShowActivity extends Activity {

	private ElvelioApplication appData;
	private User user;
	private int sid;
	/**
	 * This is -1 when the extra is missing, and it is sent unchanged.
	 */
	private int orderShopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.order_shop_issue_show);

		appData = (ElvelioApplication) getApplication();
		user = ((ElvelioApplication) getApplication()).getCurrentUser();
		sid = getIntent().getIntExtra("sid", -1);
		orderShopId = getIntent().getIntExtra("order_shop_id", -1);

		bundleActionbar();
		initData();
	}

	private void bundleActionbar() {
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_back_info);
		LinearLayout bk = (LinearLayout) bar.getCustomView().findViewById(R.id.page_bk);
		bk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OrderShopIssueShowActivity.this.finish();
			}
		});
		TextView tv = (TextView) bar.getCustomView().findViewById(R.id.shopinfo_name);
		tv.setText(getResources().getString(R.string.main_order_issue_view));
	}

	private void showInfo(int option, String info) {
		// The server's issue_type is used directly as the 1-based option. A value outside 1..4
		// shows no option as selected.
		OrderShopIssueActivity.showOptions(this, option);
		TextView infoTv = (TextView) findViewById(R.id.order_shop_issue_info);
		infoTv.setText(info);
	}

	private void initData() {
		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			cmd.put("cmd", "get_order_issue");
			data.put("uid", user.getUid());
			data.put("sid", sid);
			data.put("order_shop_id", orderShopId);
			cmd.put("data", data);
			appData.getAppConn().dealCmd("get_order_issue", cmd, new CmdRespListener() {
				@Override
				public void dealResp(Object obj) {
					try {
						JSONObject status = ((JSONObject) obj).getJSONObject("status");
						// Any other status code, or a parse exception, leaves the page blank
						// without a message.
						if (status.getInt("code") == 1001) {
							JSONObject issue = ((JSONObject) obj).getJSONObject("result").getJSONObject("issue");
							showInfo(issue.getInt("issue_type"), issue.getString("issue_info"));
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
}
