/*
 * Shows the signed-in user's phone and offers two actions: logging out, or opening LoginActivity
 * in change-phone mode. Logout sends a logout command without waiting for or using its response,
 * then calls GNWUtil.logOut at once. onResume rereads the phone from the User kept since onCreate,
 * so a number set on that object while LoginActivity was on top shows up on return.
 */
package com.elvelio.user;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.util.GNWUtil;

import org.json.JSONObject;

public class LogoutActivity extends Activity {
	private ElvelioApplication appData;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启用ActionBar
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.logout);
		appData = (ElvelioApplication) getApplication();
		user = appData.getCurrentUser();

		Button logOutBt = (Button) findViewById(R.id.user_logout_bt);
		logOutBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 注销登陆，发送cmd

				try {
					JSONObject cmd = new JSONObject();
					JSONObject data = new JSONObject();
					cmd.put("cmd", "logout");
					// uid and phone come from the User kept at creation; phone_code is read from
					// the application's current user again.
					data.put("uid", user.getUid());
					data.put("phone", user.getPhone());
					data.put("phone_code", ((ElvelioApplication) getApplication())
							.getCurrentUser().getPhoneCode());
					cmd.put("data", data);
					appData.getAppConn().dealCmd("logout", cmd,
							new CmdRespListener() {
								// The response is ignored, so logout goes ahead locally whatever
								// the server answers.
								@Override
								public void dealResp(Object obj) {
									
								}
							});
				} catch (Exception e) {
				}

				// Outside the try, so it runs even when building or sending the command throws.
				GNWUtil.logOut(LogoutActivity.this, true);
			}
		});

		RelativeLayout link = (RelativeLayout) findViewById(R.id.user_logout_phone_link);
		link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LogoutActivity.this,
						LoginActivity.class);
				// Only isChangePhone is passed, so LoginActivity sees fromPage as -1 and never
				// broadcasts refresh_tocart.
				intent.putExtra("isChangePhone", true);
				startActivity(intent);
			}
		});
		// acitonbar相关
		showActionBar();

	}

	@Override
	protected void onResume() {
		// Refreshed in onResume rather than onCreate, so a changed phone appears when this screen
		// becomes visible again.
		TextView phone = (TextView) findViewById(R.id.user_loginout_phone);
		phone.setText(user.getPhone());
		super.onResume();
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
		nowTitle.setText(this.getResources().getString(
				R.string.logout_name));
		LinearLayout back = (LinearLayout) bar.getCustomView().findViewById(
				R.id.page_bk);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}



}
