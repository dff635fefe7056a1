/*
 * Holds process-wide state that screens read through getApplication(): the current User, a
 * BaiduGPS, an AppConnection, a minimum shop distance (default 500), an about URL and an update
 * flag. onCreate builds the connection and GPS only when the running process's name equals the
 * package name, so in any other process getGps and getAppConn return null. The user starts as null
 * until GuideActivity supplies one through setUser.
 */
package com.elvelio;

import android.app.Application;
import android.util.Log;

import com.elvelio.gps.BaiduGPS;
import com.elvelio.model.AppConnection;
import com.elvelio.util.GNWUtil;

public class ElvelioApplication extends Application {
	private User user;
	private BaiduGPS gps;
	private AppConnection appconn;
	private int shopVaryMinDistance=500;
	private String appAboutUrl;
	private boolean needUpdate=false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		String processName = GNWUtil.getProcessName(this, android.os.Process.myPid());
		// If the process name cannot be resolved, nothing is created and nothing is logged.
		if (null != processName) {
			boolean defaultProcess = processName.equals(getPackageName());
			if (defaultProcess) {				
				Log.i("application 启动","启动开始");
				appconn = new AppConnection(getApplicationContext());
		        startBaiduGps();
			}else{
				Log.i("application 启动","启动开始"+processName);
			}
		}
	}
	private void startBaiduGps(){
		gps=new BaiduGPS(getApplicationContext());
	}
	
	public User getCurrentUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public BaiduGPS getGps() {
		return gps;
	}
	public AppConnection getAppConn() {
		return appconn;
	}
	public int getShopVaryMinDistance() {
		return shopVaryMinDistance;
	}
	public void setShopVaryMinDistance(int shopVaryMinDistance) {
		this.shopVaryMinDistance = shopVaryMinDistance;
	}
	public String getAppAboutUrl(){
		return appAboutUrl;
	}
	public void setAppAboutUrl(String appAboutUrl) {
		this.appAboutUrl = appAboutUrl;
	}
	public boolean getNeedUpdate() {
		return needUpdate;
	}
	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
}
