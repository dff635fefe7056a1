/*
 * A splash screen. It enables push messaging, then on a background thread builds the User from
 * package, telephony and saved login data and stores it in the application. Once at least
 * GUIDE_WAIT_LEN milliseconds have passed since start, it opens MainActivity and finishes.
 * Building the user also starts server calls: for a logged-in user get_my_addr comes first and its
 * reply triggers the start command, while otherwise start is sent directly. The start reply can
 * set the application's update flag, and these replies may arrive after the splash has closed.
 */
package com.elvelio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.elvelio.gps.BaiduGPS;
import com.elvelio.model.AppConnection;
import com.elvelio.util.GNWUtil;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends Activity {
	private long startTime;
	/**
	 * The minimum time in milliseconds the splash stays up, counted from startTime set in
	 * guideDealer.
	 */
	private final int GUIDE_WAIT_LEN=2000;
	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//开全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_page);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.enable();
		guideDealer();
	}
	
	private void guideOver(){
		Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
	}
	
	private void guideDealer(){
		startTime=System.currentTimeMillis();
		waitTime();
	}
	
	private void waitTime(){
 		new Thread(new Runnable(){
			public void run() {
			try{
				// Sleeps 1000 ms, builds the user, then polls every 100 ms until 2000 ms have
				// passed since startTime. Example: if initUserPhoneInfo returns 1300 ms after
				// start, about 700 ms of polling follow.
				Thread.sleep(1000);
				initUserPhoneInfo();
				while(System.currentTimeMillis() - startTime<GUIDE_WAIT_LEN)
					Thread.sleep(100);
	 			guideOver();
		    }catch (Exception e) {
		    	// Any exception, including one thrown from initUserPhoneInfo, ends the thread
		    	// without starting MainActivity.
		    	return;
		    }
    	}}).start();
	}
	
	/**
	 * Sends the start command with the user's identity, the GPS fields and the version code, with
	 * is_ios sent as the string 0. Only a 1001 status together with is_updated equal to 0 sets
	 * needUpdate to true; any other reply leaves the flag unchanged.
	 */
	private void sendAppStartCmd(){
		final ElvelioApplication appData=(ElvelioApplication)getApplication();
		try{		
			final User user=appData.getCurrentUser();
			final BaiduGPS gps=appData.getGps();
			JSONObject jsonObject = new JSONObject();
			JSONObject data = new JSONObject();
			jsonObject.put("cmd", "start");
			data.put("uid", user.getUid());
			data.put("phone_code", user.getPhoneCode());
			data.put("phone_model", user.getPhoneModel());
			data.put("lng", gps.getLng());
			data.put("lat", gps.getLat());
			data.put("province", gps.getProvince());
			data.put("city", gps.getCity());
			data.put("area", gps.getArea());
			data.put("addr", gps.getAddr());
			data.put("localtype", gps.getLocalType());
			data.put("is_ios", "0");
			data.put("version_code", user.getAppVer());
			jsonObject.put("data", data);
			final AppConnection appConn=appData.getAppConn();
			appConn.dealCmd("start", jsonObject,
					new CmdRespListener(){
						public void dealResp(Object rst){
							try {
								if(((JSONObject) rst).getJSONObject("status").getInt("code")==1001
										&&((JSONObject) rst).getJSONObject("result").getInt("is_updated")==0){
									appData.setNeedUpdate(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}});
		}catch(Exception e){}
	}
	
	private void initUserPhoneInfo() {
		ElvelioApplication appData = (ElvelioApplication) getApplication();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		User user = new User();
		try {
			PackageInfo pInfo=getPackageManager().getPackageInfo(getPackageName(), 0); 
			user.setAppVer(pInfo.versionCode);
			user.setAppVerName(pInfo.versionName);
		} catch (Exception e) { }
		
		// uid 0 is the default; a non-empty saved uid replaces it and also loads the saved phone,
		// and a non-numeric one makes parseInt throw.
		user.setUid(0);
		String uid=GNWUtil.getBundleUserId(this);
		if(uid!=null && uid.length()>0){
			user.setUid(Integer.parseInt(uid));
			user.setPhone(GNWUtil.getBundlePhone(this));
		}
		
		Log.i("APP服务启动", "uid="+uid);
		// Telephony reads can throw a SecurityException without permission, and the fields then
		// stay unset.
		try {
			user.setSimSerialNumber(tm.getSimSerialNumber());
			user.setSubscriberId(tm.getSubscriberId());
			user.setDeviceId(tm.getDeviceId());
		} catch (Exception e) { }
		user.setPhoneModel(Build.MODEL);
		
		String addrInfo=GNWUtil.getLastPosition(this);
		DeliveryAddr addr=DeliveryAddr.init(addrInfo);
		user.setAddr(addr);
		// The user is published before any server call, so the callbacks below can reach it
		// through getCurrentUser.
		appData.setUser(user);
		Log.i("APP服务启动","AppVer="+user.getAppVer()+";"
					+"SimSerialNumber="+user.getSimSerialNumber()+";"
					+"SubscriberId="+user.getSubscriberId()+";"
					+"DeviceId="+user.getDeviceId()+";"
					+"PhoneModel="+user.getPhoneModel());
		if(user.isLogin()){
			try{
				JSONObject jsonObject=new JSONObject();
				JSONObject data=new JSONObject();
				jsonObject.put("cmd", "get_my_addr");
				data.put("uid", user.getUid());
				jsonObject.put("data", data);
				AppConnection appConn=appData.getAppConn();
				appConn.dealCmd("get_my_addr", jsonObject, new CmdRespListener(){
					public void dealResp(Object obj){
						// The get_my_addr reply is cast to a List of DeliveryAddr; a null or empty
						// list keeps the addresses set so far, and start is sent only after this
						// reply is handled.
						List<DeliveryAddr> addrs=(List<DeliveryAddr>)obj;
						if(addrs!=null&&!addrs.isEmpty()){
							appData.getCurrentUser().setAddrs(addrs);
						}
						sendAppStartCmd();
					}
				});
			}catch(Exception e){
				Log.i("volley error", e.toString());
			}
		}else{
			sendAppStartCmd();
		}
	}
}
