/*
 * Lets the user report a problem with an order. The user picks one of four issue types by tapping
 * rows, then submits a non-empty description as order_issue_submit, along with uid and the sid and
 * order_shop_id taken from the intent. The four static arrays line up by index, so entry i of each
 * belongs to option i+1. showOptions is package-visible so the read-only issue page can reuse the
 * same highlighting. On success the order refresh broadcast is sent and the page closes; any other
 * status code shows a failure toast.
 */
package com.elvelio.order;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import org.json.JSONObject;

/**
 * 订单问题反馈：选一个问题类型，填写描述后提交
 */
public class OrderShopIssueActivity extends Activity {

	/**
	 * All four arrays must keep the same length and order, because initOptions and showOptions
	 * index them together.
	 */
	private static final int[] OPTION_LINES = { R.id.order_issue_option_1_line,
			R.id.order_issue_option_2_line, R.id.order_issue_option_3_line,
			R.id.order_issue_option_4_line };
	private static final int[] OPTION_IMGS = { R.id.order_issue_option_1_img,
			R.id.order_issue_option_2_img, R.id.order_issue_option_3_img,
			R.id.order_issue_option_4_img };
	private static final int[] OPTION_DRAWABLES = { R.drawable.order_issue_option_1,
			R.drawable.order_issue_option_2, R.drawable.order_issue_option_3,
			R.drawable.order_issue_option_4 };
	private static final int[] OPTION_DRAWABLES_CHECKED = { R.drawable.order_issue_option_1_checked,
			R.drawable.order_issue_option_2_checked, R.drawable.order_issue_option_3_checked,
			R.drawable.order_issue_option_4_checked };

	private ElvelioApplication appData;
	private User user;
	private int sid;
	/**
	 * This is -1 when the extra is missing, and it is sent as-is.
	 */
	private int orderShopId;
	// 选中的问题类型，1~4
	private int option = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.order_shop_issue);

		appData = (ElvelioApplication) getApplication();
		user = ((ElvelioApplication) getApplication()).getCurrentUser();
		sid = getIntent().getIntExtra("sid", -1);
		orderShopId = getIntent().getIntExtra("order_shop_id", -1);

		bundleActionbar();
		initOptions();
		actionDealer();
	}

	private void bundleActionbar() {
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_back_info);
		LinearLayout bk = (LinearLayout) bar.getCustomView().findViewById(R.id.page_bk);
		bk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OrderShopIssueActivity.this.finish();
			}
		});
		TextView tv = (TextView) bar.getCustomView().findViewById(R.id.shopinfo_name);
		tv.setText(getResources().getString(R.string.order_shop_issue_name));
	}

	private void initOptions() {
		for (int i = 0; i < OPTION_LINES.length; i++) {
			// A final copy is needed for the anonymous listener. Adding 1 makes the stored option
			// 1-based: the third row (i = 2) stores 3.
			final int pos = i + 1;
			findViewById(OPTION_LINES[i]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					option = pos;
					showOptions(OrderShopIssueActivity.this, option);
				}
			});
		}
		// The first paint, so the default option is highlighted as the page opens.
		showOptions(this, option);
	}

	// 只有选中的一项显示选中图片；查看问题页面（OrderShopIssueShowActivity）也用
	static void showOptions(Activity act, int option) {
		// For option 2, index 1 gets the checked drawable and every other index gets the plain
		// one. An option outside 1..4 leaves all four unchecked.
		for (int i = 0; i < OPTION_IMGS.length; i++) {
			ImageView iv = (ImageView) act.findViewById(OPTION_IMGS[i]);
			iv.setImageResource(i + 1 == option ? OPTION_DRAWABLES_CHECKED[i] : OPTION_DRAWABLES[i]);
		}
	}

	private void actionDealer() {
		final TextView button = (TextView) findViewById(R.id.order_shop_issue_submit);
		final EditText info = (EditText) findViewById(R.id.order_shop_issue_info);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only a zero-length text is blocked; whitespace-only text passes this check.
				if (info.getText().toString().length() < 1) {
					Toast.makeText(OrderShopIssueActivity.this,
							R.string.order_shop_issue_content_blank,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Disabled so repeated taps cannot send duplicate submissions. It is re-enabled
				// when the response arrives, or in the catch below if building the request throws.
				button.setClickable(false);
				try {
					JSONObject cmd = new JSONObject();
					JSONObject data = new JSONObject();
					cmd.put("cmd", "order_issue_submit");
					data.put("uid", user.getUid());
					data.put("sid", sid);
					data.put("order_shop_id", orderShopId);
					data.put("issue_type", option);
					data.put("issue_info", info.getText().toString());
					cmd.put("data", data);
					appData.getAppConn().dealCmd("order_issue_submit", cmd, new CmdRespListener() {
						@Override
						public void dealResp(Object obj) {
							// Re-enabled before parsing, so the user can retry after a failure
							// response or a parse error.
							button.setClickable(true);
							try {
								JSONObject status = ((JSONObject) obj).getJSONObject("status");
								if (status.getInt("code") == 1001) {
									// 刷新订单列表并退出
									Intent intent = new Intent(LocalBroadcastMsg.order_pay_over_toorder);
									sendBroadcast(intent);
									// Finishing happens only on success; on failure the typed text
									// stays in place for another try.
									OrderShopIssueActivity.this.finish();
								} else {
									Toast.makeText(OrderShopIssueActivity.this,
											R.string.order_shop_issue_submit_fail,
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
							}
						}
					});
				} catch (Exception e) {
					button.setClickable(true);
				}
			}
		});
	}
}
