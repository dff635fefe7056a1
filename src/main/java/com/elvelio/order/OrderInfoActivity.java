/*
 * Shows one shop order, named by the order_shop_id extra. OrderInfoShow fetches the order and
 * fills the shared views, and its callback then wires this page's own controls. From here the user
 * can open the delivery-status page or submit a comment with order_info_submit. A bonus is claimed
 * in two steps: get_order_bonus_desc fetches text for a dialog, then get_order_bonus_money claims
 * it, hides the flag and opens BonusMoneyActivity with the amount. A reply counts as success only
 * with status code 1001; otherwise the server's msg is shown in an alert.
 */
package com.elvelio.order;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.util.GNWUtil;

import org.json.JSONObject;

/**
 * 订单详情：显示一个店铺订单，可提交评价、领取红包、查看配送进度
 */
public class OrderInfoActivity extends Activity {

	private ElvelioApplication appData;
	private User user;

	private int orderShopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.order_info);

		appData = (ElvelioApplication) getApplication();
		user = ((ElvelioApplication) getApplication()).getCurrentUser();

		// The value is -1 when the extra is missing, and it is sent to the server unchanged.
		orderShopId = getIntent().getIntExtra("order_shop_id", -1);

		bundleActionbar();

		// showInfo runs only if the order loads with code 1001, so on failure the link, bonus and
		// submit controls are never wired; realPrice goes unused on this page.
		new OrderInfoShow(this, orderShopId, "订单详情", new OrderInfoShow.ShownListener() {
			@Override
			public void shown(int realPrice, int bonusFlag, String comment) {
				showInfo(bonusFlag, comment);
			}
		});
	}

	// Actionbar
	private void bundleActionbar() {
		final ActionBar bar = getActionBar();
		// Only the custom view is shown, in place of the default title and home icon.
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

	private void showInfo(int bonusFlag, String comment) {
		// 订单号，点击查看配送进度
		View numLink = findViewById(R.id.order_info_ordernum_link);
		numLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrderInfoActivity.this, OrderDeliStatusActivity.class);
				intent.putExtra("order_shop_id", orderShopId);
				startActivity(intent);
			}
		});

		// 红包标志：有可领红包时显示，点击弹出红包框
		ImageView bonus = (ImageView) findViewById(R.id.order_info_bonus_flag);
		// Any value other than 1 hides the flag, including the 0 that optInt gives when has_bonus
		// is absent.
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
				// The button stays disabled until a reply arrives, so repeated taps can't send
				// duplicate comments. It is re-enabled in the callback, or right away if building
				// the JSON throws.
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
							// dealCmd replies with an empty object after a failed connection; that
							// object has no status, so getJSONObject throws and the catch ends
							// handling with no message.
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
		// The dialog is created before the click handler so that the reply callback can dismiss
		// it.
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
							// The dialog closes whatever the outcome; on a failure code an alert
							// appears in its place.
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
		// Centers the dialog window on screen.
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		// 在show之后设置，AlertDialog显示时会装入自己的布局
		dialog.getWindow().setContentView(layout);
	}
}
