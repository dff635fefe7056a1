/*
 * Wires the rows of the user-center list inside a given parent view and keeps the first row's text
 * in line with the login state. Row 0 opens logout or login depending on isLogin(). Rows 1 to 3
 * first pass checkLogin, which sends a signed-out user to LoginActivity instead. Row 4 opens the
 * about page, fetching app config first when no about URL is cached. The constructor prefetches
 * the config without opening anything and shows the user info; showUserInfo is public so callers
 * can refresh that text later.
 */
package com.elvelio.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.homepage.ShowAdUrlActivity;
import com.elvelio.util.GNWUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心展示
 */
public class UserCenterShow {
	private ElvelioApplication appData;
	private View parentView;
	
	public UserCenterShow(View parentView){
		this.parentView = parentView;
		init();
	}
	
	private void init(){
		// The parent view's context has to be an Activity, since the next line casts it; the
		// application object comes from its application context.
		appData = (ElvelioApplication) parentView.getContext().getApplicationContext();
		final Activity act = (Activity) parentView.getContext();
		// main_user_linear的子项：0 登录/绑定手机，1 地址管理，2 收藏店铺，3 我的红包，4 关于
		LinearLayout linear = (LinearLayout) parentView.findViewById(R.id.main_user_linear);
		linear.getChildAt(0).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(appData.getCurrentUser().isLogin()){
					act.startActivity(new Intent(act, LogoutActivity.class));
				}else{
					act.startActivity(new Intent(act, LoginActivity.class));
				}
			}
		});
		linear.getChildAt(1).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(checkLogin(act))
					act.startActivity(new Intent(act, AddressMgrActivity.class));
			}
		});
		linear.getChildAt(2).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(checkLogin(act))
					act.startActivity(new Intent(act, UserShopCollectionActivity.class));
			}
		});
		linear.getChildAt(3).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(checkLogin(act))
					showMyBonus(act);
			}
		});
		linear.getChildAt(4).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// The about URL is cached on the application. When it is missing, the config is
				// fetched with openAbout true, so the page opens once the response arrives.
				if(appData.getAppAboutUrl()!=null){
					showAbout(act);
				}else{
					getAppCfg(act, true);
				}
			}
		});
		// Prefetch with openAbout false: it fills the cached URL and the shop distance without
		// opening a page.
		getAppCfg(act, false);
		showUserInfo();
	}
	
	/**
	 * 刷新登录状态：已登录显示绑定的手机号，未登录显示登录
	 */
	public void showUserInfo(){
		User user = appData.getCurrentUser();
		LinearLayout linear = (LinearLayout) parentView.findViewById(R.id.main_user_linear);
		// The first child of the row list is cast to TextView, so that row has to be a TextView.
		TextView login = (TextView) linear.getChildAt(0);
		if(user.isLogin()){
			login.setText(user.getPhone());
		}else{
			login.setText(parentView.getResources().getString(R.string.main_user_login));
		}
	}
	
	//未登录时转到登录页
	private boolean checkLogin(Activity act){
		if(appData.getCurrentUser().isLogin())
			return true;
		// A signed-out tap opens the login screen with a toast and returns false, so the caller
		// starts nothing else.
		act.startActivity(new Intent(act, LoginActivity.class));
		Toast.makeText(act.getApplicationContext(), act.getResources().getString(R.string.main_cart_login_please), Toast.LENGTH_SHORT).show();
		return false;
	}
	
	private void showAbout(Activity act){
		Intent intent = new Intent(act, ShowAdUrlActivity.class);
		// The extra packs the about title and the URL joined by "$"; for title "About" and URL "u"
		// it is "About$u".
		intent.putExtra("advert_url", act.getResources().getString(R.string.main_user_about) + "$" + appData.getAppAboutUrl());
		act.startActivity(intent);
	}
	
	/**
	 * 取app配置：关于页面地址、店铺变更的最小距离
	 */
	private void getAppCfg(final Activity act, final boolean openAbout){
		try{
			JSONObject cmd = new JSONObject();
			JSONObject data = new JSONObject();
			cmd.put("cmd", "get_app_cfg");
			data.put("uid", appData.getCurrentUser().getUid());
			cmd.put("data", data);
			appData.getAppConn().dealCmd("get_app_cfg", cmd, new CmdRespListener(){
				public void dealResp(Object obj){
					try{
						// Only code 1001 updates the cache. Any other code leaves it unchanged, so
						// an about tap that triggered this fetch then opens nothing.
						if(((JSONObject) obj).getJSONObject("status").getInt("code")==1001){
							JSONObject result = ((JSONObject) obj).getJSONObject("result");
							appData.setAppAboutUrl(result.getString("about_url"));
							// The shop change minimum distance arrives in the same response and is
							// stored alongside the about URL.
							appData.setShopVaryMinDistance(result.getInt("shop_vary_min_distance"));
							if(openAbout)
								showAbout(act);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){}
	}
	
	private void showMyBonus(final Activity act){
		try{
			User user = appData.getCurrentUser();
			JSONObject cmd = new JSONObject();
			JSONObject data = new JSONObject();
			cmd.put("cmd", "get_my_bonus");
			data.put("uid", user.getUid());
			data.put("phone_code", user.getPhoneCode());
			cmd.put("data", data);
			appData.getAppConn().dealCmd("get_my_bonus", cmd, new CmdRespListener(){
				public void dealResp(Object obj){
					try{
						JSONObject status = ((JSONObject) obj).getJSONObject("status");
						// On 1001 the bonuses array is shown in a dialog; otherwise the server's
						// msg is shown in an alert.
						if(status.getInt("code")==1001){
							getDialogBonusList(act, ((JSONObject) obj).getJSONObject("result").getJSONArray("bonuses"));
						}else{
							GNWUtil.Alert(act, status.getString("msg"));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){}
	}
	
	//红包列表：金额（分）、名称、有效期
	private AlertDialog getDialogBonusList(Activity act, JSONArray bonus) throws Exception{
		AlertDialog.Builder builder = new AlertDialog.Builder(act)
				.setTitle(act.getResources().getString(R.string.main_user_cards))
				.setPositiveButton(act.getResources().getString(R.string.ok), null);
		if(bonus.length()==0){
			builder.setMessage("暂无红包");
		}else{
			LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.bonus_list, null);
			LinearLayout bonusList = (LinearLayout) layout.findViewById(R.id.user_bonus_list);
			for(int i=0;i<bonus.length();i++){
				JSONObject one = bonus.getJSONObject(i);
				View oneView = inflater.inflate(R.layout.bonus_one, null);
				((TextView) oneView.findViewById(R.id.money)).setText(GNWUtil.getPriceText(one.getInt("money")));
				((TextView) oneView.findViewById(R.id.use_limit)).setText(one.getString("name")+(one.getInt("is_used")==1?"（已使用）":""));
				((TextView) oneView.findViewById(R.id.invalid_time)).setText("有效期至"+one.getString("expire_time"));
				bonusList.addView(oneView);
			}
			builder.setView(layout);
		}
		return builder.show();
	}
}
