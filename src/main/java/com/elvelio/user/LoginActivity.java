/*
 * Runs sign-in by phone number and SMS code, or, when started with isChangePhone, binds a new
 * phone to the current user. An 11-character phone enables the send button, which posts
 * login_sendcode and then starts a worker thread that posts one message per second to msgHandler
 * so the button label counts down on the UI thread. A 4-character code enables submit, which posts
 * login_submit or user_change_phone. On success the uid and phone are stored on the current user
 * and through GNWUtil, the address list is requested, login_success_to_usercenter is broadcast and
 * the screen finishes. The waitOver flag is shared by the counter thread and finish().
 */
package com.elvelio.user;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.CmdRespListener;
import com.elvelio.DeliveryAddr;
import com.elvelio.ElvelioApplication;
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.util.GNWUtil;
import com.umeng.message.UmengRegistrar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private Activity act;
	private ElvelioApplication appData;
	private User user;
	/**
	 * Length of the countdown in one-second ticks, so the label runs from "59s" down to "0s".
	 */
	private final int MAX_WAIT_TIME = 60;
	/**
	 * Written by the counter thread, by smsCodeWaitCounter and by finish(); once true, the loop
	 * stops at its next check.
	 */
	private boolean waitOver;
	private Thread counterThread;
	public Handler msgHandler;
	private final int MSG_COUNTER = 8884483;
	private final int MSG_COUNTER_OVER = 8491267;
	/**
	 * Read from the intent with a default of -1; only the value 1 makes a successful address fetch
	 * broadcast refresh_tocart.
	 */
	private int fromPage;
	/**
	 * Selects the submit label, the action bar title and icon, and which command submit sends.
	 */
	private boolean isChangePhone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启用ActionBar
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.login);
		fromPage = getIntent().getIntExtra("fromPage", -1);
		isChangePhone = this.getIntent().getBooleanExtra("isChangePhone", false);
		//提交按钮文字改变
		TextView tv = (TextView) this.findViewById(R.id.login_submit);
		if(isChangePhone){
			tv.setText(this.getResources().getString(R.string.logout_change_ok));
		} else {
			tv.setText(this.getResources().getString(R.string.ok));
		}
		// acitonbar相关
		showActionBar();

		appData = (ElvelioApplication) getApplication();
		act = this;
		// Kept from creation; dealChangePhone reads the uid from this object and getMyAddressList
		// stores addresses on it, while other paths call getCurrentUser() again.
		user = ((ElvelioApplication) getApplication()).getCurrentUser();
		// Creates msgHandler on the main thread before any click can start a counter, so every
		// counter message is handled on the UI thread.
		messageDealer();
		setViewActionInfo();

	}

	/**
	 * 视图中对象的相关函数
	 */
	private void setViewActionInfo() {
		final EditText phone = (EditText) findViewById(R.id.login_phone);
		final TextView send = (TextView) findViewById(R.id.login_send_code);
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Only exactly 11 characters enable sending; 10 or 12 characters grey the button
				// and make it unclickable.
				if (phone.length() == 11) {
					send.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.login_phone_bg));
					send.setTextColor(getResources().getColor(
							R.color.global_block_color_green));
					send.setClickable(true);
				} else {
					send.setBackgroundColor(getResources().getColor(
							R.color.global_background_invalid));
					send.setTextColor(getResources()
							.getColor(R.color.white));
					send.setClickable(false);
				}
			}
		});
		final EditText smsCode = (EditText) findViewById(R.id.login_identify_code);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				JSONObject cmd = new JSONObject();
				JSONObject data = new JSONObject();
				try {
					cmd.put("cmd", "login_sendcode");
					data.put("phone", phone.getText().toString());
					data.put("phone_code", appData.getCurrentUser().getPhoneCode());
					cmd.put("data", data);
					// 请求验证码时禁用发送按钮
					send.setBackgroundColor(getResources().getColor(
							R.color.bt_invalid));
					// 字体白色
					send.setTextColor(getResources().getColor(R.color.white));
					// The button stays disabled until setSendCounterOver re-enables it, or until
					// the phone field is edited back to 11 characters.
					send.setClickable(false);
				} catch (Exception e) {
				}

				appData.getAppConn().dealCmd("login_sendcode", cmd,
						new CmdRespListener() {

							@Override
							public void dealResp(Object obj) {
								try {
									JSONObject jsonObj = (JSONObject) obj;
									JSONObject status = jsonObj
											.getJSONObject("status");
									// A status code other than 1001 shows the server's msg. The
									// countdown below starts in every case, including a response
									// that fails to parse.
									if (status.getInt("code") != 1001) {
										GNWUtil.Alert(act,
												status.getString("msg"));
									}
								} catch (Exception e) {
								}
								smsCodeWaitCounter();
							}
						});
			}
		});

		// 提交按钮相关
		final TextView submit = (TextView) findViewById(R.id.login_submit);
		smsCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// Exactly 4 characters turn submit valid; any other length turns it invalid.
				if (smsCode.length() == 4) {
					submit.setBackgroundResource(R.drawable.bk_login_valid);
					submit.setClickable(true);
				} else {
					submit.setBackgroundResource(R.drawable.bk_login_invalid);
					submit.setClickable(false);
				}

			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// setOnClickListener makes the view clickable, so submit can be tapped before any
				// code is typed; this length check is what stops a short code from being sent.
				if (smsCode.getText().length() >= 4) {
					if(isChangePhone){
						dealChangePhone();
					} else {
						dealLogin();
					}
				}
			}
		});
	}

	/**
	 * Builds login_submit from the phone, the user's phone_code, the SMS code and device details,
	 * and disables the send button while the request runs.
	 */
	private void dealLogin() {
		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		final EditText phone = (EditText) findViewById(R.id.login_phone);
		final EditText smsCode = (EditText) findViewById(R.id.login_identify_code);
		final TextView send = (TextView) findViewById(R.id.login_send_code);
		try {
			cmd.put("cmd", "login_submit");
			data.put("phone", phone.getText().toString());
			data.put("phone_code",
					((ElvelioApplication) getApplication()).getCurrentUser()
							.getPhoneCode());
			data.put("sms_code", smsCode.getText().toString());
			data.put("is_ios", 0);

			String device_token = UmengRegistrar
					.getRegistrationId(getApplicationContext());
			// The Umeng registration id is sent only when it is non-null and non-empty; otherwise
			// the key is left out.
			if (device_token != null && !device_token.equals("")) {
				data.put("device_token", device_token);
			}
			data.put("phone_model", ((ElvelioApplication) getApplication())
					.getCurrentUser().getPhoneModel());
			cmd.put("data", data);

			// 点击提交后禁用发送按钮
			send.setBackgroundColor(getResources().getColor(
					R.color.bt_invalid));
			// 字体白色
			send.setTextColor(getResources().getColor(
					R.color.white));
			send.setClickable(false);
		} catch (Exception e) {
		}

		appData.getAppConn().dealCmd("login_submit", cmd,
				new CmdRespListener() {

					@Override
					public void dealResp(Object obj) {
						try {
							JSONObject jsonObj = (JSONObject) obj;
							JSONObject status = jsonObj
									.getJSONObject("status");
							if (status.getInt("code") != 1001) {
								GNWUtil.Alert(act,
										status.getString("msg"));
								// Failure makes the send button clickable again but leaves its
								// grey colours.
								send.setClickable(true);
							} else {
								// The uid comes from result.uid. It is set on the current user and
								// also passed as a string to GNWUtil.bundleUserId, with the phone,
								// so both survive beyond this object.
								int uid = jsonObj.getJSONObject("result")
										.getInt("uid");
								appData.getCurrentUser().setUid(
										uid);
								GNWUtil.bundleUserId(LoginActivity.this,
										String.valueOf(uid));
								GNWUtil.bundlePhone(LoginActivity.this,
										phone.getText().toString());
								appData.getCurrentUser().setPhone(
										phone.getText().toString());
								// 获取地址列表
								getMyAddressList();
								// 向前页面发送登陆成功消息
								Intent intent = new Intent(
										LocalBroadcastMsg.login_success_to_usercenter);
								sendBroadcast(intent);
								// finish() also sets waitOver, so a running countdown stops after
								// its current one-second sleep.
								finish();
							}
						} catch (Exception e) {
							send.setClickable(true);
						}
					}
				});
	}

	/**
	 * Same request and response handling as dealLogin, except the command is user_change_phone and
	 * the uid of the user kept since onCreate is added.
	 */
	private void dealChangePhone() {
		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		final EditText phone = (EditText) findViewById(R.id.login_phone);
		final EditText smsCode = (EditText) findViewById(R.id.login_identify_code);
		final TextView send = (TextView) findViewById(R.id.login_send_code);
		try {
			cmd.put("cmd", "user_change_phone");
			data.put("uid", user.getUid());
			data.put("phone", phone.getText().toString());
			data.put("phone_code",
					appData.getCurrentUser().getPhoneCode());
			data.put("sms_code", smsCode.getText().toString());
			data.put("is_ios", 0);

			String device_token = UmengRegistrar
					.getRegistrationId(getApplicationContext());
			if (device_token != null && !device_token.equals("")) {
				data.put("device_token", device_token);
			}
			data.put("phone_model", appData
					.getCurrentUser().getPhoneModel());
			cmd.put("data", data);

			// 点击提交后禁用发送按钮
			send.setBackgroundColor(getResources().getColor(
					R.color.bt_invalid));
			// 字体白色
			send.setTextColor(getResources().getColor(
					R.color.white));
			send.setClickable(false);
		} catch (Exception e) {
		}

		appData.getAppConn().dealCmd("user_change_phone", cmd,
				new CmdRespListener() {

					@Override
					public void dealResp(Object obj) {
						try {
							JSONObject jsonObj = (JSONObject) obj;
							JSONObject status = jsonObj
									.getJSONObject("status");
							if (status.getInt("code") != 1001) {
								GNWUtil.Alert(act,
										status.getString("msg"));
								send.setClickable(true);
							} else {
								int uid = jsonObj.getJSONObject("result")
										.getInt("uid");
								((ElvelioApplication) getApplication())
										.getCurrentUser().setUid(uid);
								GNWUtil.bundleUserId(LoginActivity.this,
										String.valueOf(uid));
								GNWUtil.bundlePhone(LoginActivity.this, phone
										.getText().toString());
								((ElvelioApplication) getApplication())
										.getCurrentUser().setPhone(
												phone.getText().toString());
								// 获取地址列表
								getMyAddressList();
								// 向前页面发送登陆成功消息
								Intent intent = new Intent(
										LocalBroadcastMsg.login_success_to_usercenter);
								sendBroadcast(intent);
								finish();
							}
						} catch (Exception e) {
							send.setClickable(true);
						}
					}
				});
	}

	/**
	 * 登陆成功后，请求地址列表
	 */
	private void getMyAddressList() {
		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			cmd.put("cmd", "get_my_addr");
			data.put("uid", appData.getCurrentUser().getUid());
			cmd.put("data", data);
		} catch (JSONException e) {
		}
		appData.getAppConn().dealCmd("get_my_addr", cmd, new CmdRespListener() {
			@Override
			public void dealResp(Object obj) {
				@SuppressWarnings("unchecked")
				List<DeliveryAddr> addresses = (List<DeliveryAddr>) obj;
				if (addresses != null) {
					if (!addresses.isEmpty()) {
						// The first address becomes the default. An empty or null list sets addrs
						// to null and leaves the default address as it was.
						user.setAddr(addresses.get(0));
						user.setAddrs(addresses);
						if (fromPage == 1) {
							Intent intent = new Intent(
									LocalBroadcastMsg.refresh_tocart);
							sendBroadcast(intent);
						}
					} else {
						user.setAddrs(null);
					}
				} else {
					user.setAddrs(null);
				}
			}
		});

	}

	/**
	 * 设置自定义actionbar,文字信息
	 */
	private void showActionBar() {
		ActionBar bar = this.getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_back_info);
		TextView nowTitle = (TextView) bar.getCustomView().findViewById(
				R.id.shopinfo_name);
		ImageView arrow = (ImageView) bar.getCustomView().findViewById(
				R.id.page_bk_arrow);
		
		// Change-phone mode shows a back arrow at the back dimensions; login mode shows a cancel
		// icon at the cancel dimensions.
		if(isChangePhone){
			nowTitle.setText(this.getResources().getString(
					R.string.logout_change));
			LinearLayout.LayoutParams arrowLP = new LinearLayout.LayoutParams(this.getResources()
					.getDimensionPixelSize(R.dimen.actionbar_back_w), this
					.getResources().getDimensionPixelSize(
							R.dimen.actionbar_back_h));
			arrow.setImageResource(R.drawable.title_btn_back_on);
			arrow.setLayoutParams(arrowLP);
		} else {
			nowTitle.setText(this.getResources().getString(
					R.string.main_user_login));
			LinearLayout.LayoutParams arrowLP = new LinearLayout.LayoutParams(this.getResources()
					.getDimensionPixelSize(R.dimen.actionbar_cancel_w), this
					.getResources().getDimensionPixelSize(
							R.dimen.actionbar_cancel_h));
			arrow.setImageResource(R.drawable.icon_nav_cancel);
			arrow.setLayoutParams(arrowLP);
		}

        LinearLayout back = (LinearLayout) bar.getCustomView().findViewById(
                R.id.page_bk);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
            	finish();
            }
        });
	}

	/**
	 * 获取验证码等待
	 * 
	 * @param info
	 */
	private void setSendCounterInfo(String info) {
		TextView send = (TextView) findViewById(R.id.login_send_code);
		send.setText(info);
	}

	private void setSendCounterOver() {
		TextView send = (TextView) findViewById(R.id.login_send_code);
		send.setText(getResources().getString(R.string.login_send_code));
		send.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.login_phone_bg));
		send.setTextColor(getResources().getColor(
				R.color.global_block_color_green));
		send.setClickable(true);
	}

	/**
	 * Trace: tick 1 posts "59s" and tick 60 posts "0s", the loop then ends at MAX_WAIT_TIME and
	 * MSG_COUNTER_OVER restores the button. When waitOver turns true earlier, the loop also ends
	 * and still posts MSG_COUNTER_OVER.
	 */
	private void smsCodeWaitCounter() {
		// Reset so that a new countdown runs even after an earlier one ended or the flag was set.
		waitOver = false;
		// A countdown still running from an earlier send stops here without restoring the button.
		if (counterThread != null)
			counterThread.interrupt();
		counterThread = new Thread() {
			@Override
			public void run() {
				Log.i("登录", "计时器启动");
				int times = 0;
				try {
					while (!waitOver && times < MAX_WAIT_TIME) {
						Thread.sleep(1000);
						times++;
						Message message = Message.obtain();
						message.what = MSG_COUNTER;
						message.obj = (MAX_WAIT_TIME - times) + "s";
						// Views may only be touched on the UI thread, so the worker sends the text
						// through the handler instead of setting it.
						msgHandler.sendMessage(message);
					}
					Log.i("登录", "计时结束");
					waitOver = true;
					Message message = Message.obtain();
					message.what = MSG_COUNTER_OVER;
					msgHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		counterThread.start();
	}

	@Override
	public void finish() {
		super.finish();
		waitOver = true;
	}

	private void messageDealer() {
		// Dispatches on msg.what: the counter constant carries the label text in obj, and the over
		// constant restores the send button.
		msgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_COUNTER:
					setSendCounterInfo(msg.obj.toString());
					break;
				case MSG_COUNTER_OVER:
					setSendCounterOver();
					break;
				default:
					break;
				}
			}
		};
	}
}
