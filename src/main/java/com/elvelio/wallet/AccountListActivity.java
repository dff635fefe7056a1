/*
 * Lists the wallet account records. getMyAccounts sends get_my_accounts with uid and phone_code.
 * On status 1001 it passes result.accounts to showAccounts; other codes show the server's msg
 * through GNWUtil.Alert. showAccounts groups consecutive records that share a month value, so the
 * grouping depends on the server's ordering: records of one month split by another month would
 * produce two blocks. Each row gets an icon chosen by type, the name, the time and a signed
 * amount.
 */
package com.elvelio.wallet;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户明细：get_my_accounts返回的记录按月份分组显示，服务端按时间倒序返回
 */
public class AccountListActivity extends Activity {
	//记录类型：1 充值卡充值，2 余额支付，3 支付宝支付
	private final int ACCOUNT_TYPE_CARD = 1;
	/**
	 * Only types 1 and 3 have constants. Every other type, including 2, falls through to the buy
	 * icon.
	 */
	private final int ACCOUNT_TYPE_ALIPAY = 3;
	private ElvelioApplication appData;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.user_accounts);
		appData = (ElvelioApplication) getApplication();
		user = appData.getCurrentUser();
		showActionBar();
		getMyAccounts();
	}

	private void getMyAccounts() {
		try {
			JSONObject cmd = new JSONObject();
			JSONObject data = new JSONObject();
			cmd.put("cmd", "get_my_accounts");
			data.put("uid", user.getUid());
			data.put("phone_code", user.getPhoneCode());
			cmd.put("data", data);
			appData.getAppConn().dealCmd("get_my_accounts", cmd, new CmdRespListener() {
				@Override
				public void dealResp(Object obj) {
					try {
						JSONObject status = ((JSONObject) obj).getJSONObject("status");
						if (status.getInt("code") == 1001) {
							showAccounts(((JSONObject) obj).getJSONObject("result").getJSONArray("accounts"));
						} else {
							GNWUtil.Alert(AccountListActivity.this, status.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 月份（yyyy-MM）与上一条不同时新起一个月份块
	 */
	private void showAccounts(JSONArray accounts) throws JSONException {
		LinearLayout accountList = (LinearLayout) findViewById(R.id.user_accounts_list);
		// Cleared so a new call replaces the rows instead of adding to them.
		accountList.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		String lastMonth = "";
		LinearLayout monthList = null;
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			String time = account.getString("time");
			String month = account.getString("month");
			if (!month.equals(lastMonth)) {
				View monthView = inflater.inflate(R.layout.user_account_month, null);
				TextView monthNo = (TextView) monthView.findViewById(R.id.user_account_month_no);
				// Every hyphen becomes 年 and 月 is appended, so a year-hyphen-month value reads as
				// year 年 month 月.
				monthNo.setText(month.replace("-", "年") + "月");
				// Later records of the same month are added to this container until the month
				// changes.
				monthList = (LinearLayout) monthView.findViewById(R.id.user_account_month_list);
				accountList.addView(monthView);
				lastMonth = month;
			}
			View oneView = inflater.inflate(R.layout.user_account_one, null);
			ImageView img = (ImageView) oneView.findViewById(R.id.user_account_one_img);
			int type = account.getInt("type");
			if (type == ACCOUNT_TYPE_CARD) {
				img.setImageResource(R.drawable.icon_account_card);
			} else if (type == ACCOUNT_TYPE_ALIPAY) {
				img.setImageResource(R.drawable.icon_account_alipay);
			} else {
				img.setImageResource(R.drawable.icon_account_buy);
			}
			((TextView) oneView.findViewById(R.id.user_account_one_name)).setText(account.getString("name"));
			((TextView) oneView.findViewById(R.id.user_account_one_time)).setText(time);
			// money单位分，支出为负数
			int money = account.getInt("money");
			((TextView) oneView.findViewById(R.id.user_account_one_money)).setText((money < 0 ? "-" : "+")
					+ GNWUtil.getPriceText(Math.abs(money)));
			// The sign comes from money and only its absolute value is formatted. For example,
			// -350 shows "-" followed by the formatted 350, and 0 shows "+".
			monthList.addView(oneView);
		}
	}

	/**
	 * 设置自定义actionbar,文字信息
	 */
	private void showActionBar() {
		ActionBar bar = this.getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_back_info);
		TextView nowTitle = (TextView) bar.getCustomView().findViewById(R.id.shopinfo_name);
		nowTitle.setText(this.getResources().getString(R.string.main_wallet_account));
		LinearLayout back = (LinearLayout) bar.getCustomView().findViewById(R.id.page_bk);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
