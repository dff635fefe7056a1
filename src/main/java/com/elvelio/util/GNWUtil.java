/*
 * Static helpers shared across screens: bitmap scaling, price formatting, and storage of a bound
 * phone, user id and last address in three separate private preference files. It also covers
 * network checks, process name lookup, a centred toast and logout. Each save method clears its
 * file before writing, so a file holds at most its one key. isNetworkConnected falls back from the
 * active network to Wi-Fi and then to mobile. logOut ties together the current user, the GPS
 * component and a broadcast.
 */
package com.elvelio.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelio.DeliveryAddr;
import com.elvelio.ElvelioApplication;
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.gps.GpsDeliveryAddrListener;

import java.text.DecimalFormat;
import java.util.List;

public class GNWUtil {
    //手机号绑定
	private static final String phone_file = "phone";
	//用户绑定
	private static final String user_file = "user";
	//上次地址
	private static final String addr_file = "addr";
	//按宽高缩放图片，宽或高为0时按另一边等比缩放
	public static Bitmap scale(Bitmap bitmap,int toWidth,int toHeight){
		Matrix matrix = new Matrix();
		int oldW = bitmap.getWidth();
		int oldH = bitmap.getHeight();
		float scaleW,scaleH;
		// With both targets 0 the same bitmap object is returned; with both non-zero each axis
		// scales on its own, so the aspect ratio can change.
		if(toWidth==0 && toHeight==0){
			return bitmap;
		}else if(toWidth==0){
			scaleH = (float) (toHeight*1.0/oldH);
			scaleW = scaleH;
		}else if(toHeight==0){
			scaleW = (float) (toWidth*1.0/oldW);
			scaleH = scaleW;
		}else{
			scaleH = (float) (toHeight*1.0/oldH);
			scaleW = (float) (toWidth*1.0/oldW);
		}
        // The matrix is applied with filtering to the whole source; for example a 200x100 bitmap
        // with toWidth 100 and toHeight 0 gets 0.5 on both axes and becomes 100x50.
        matrix.postScale(scaleW, scaleH);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 
        		0, 0, 
        		bitmap.getWidth(), bitmap.getHeight(), 
        		matrix, true);
        return resizeBmp;
	}
	
	/***
	 * 将价格的分转为元
	 * @param priceFen分是单位
	 * @return 分转为元，固定小数点后两位
	 */
	public static String getPriceText(int priceFen) {
		String otherQian = "";
		// The "#.00" pattern drops the integer zero, so amounts under one unit get the "0" added:
		// 50 formats as ".50" and becomes "0.50", while 1234 formats as "12.34" with nothing
		// added, both after the fixed prefix character.
		if(priceFen < 100) {
			otherQian = "0";
		}
		DecimalFormat df = new DecimalFormat("#.00");
		return "\uffe5" + otherQian + df.format(priceFen*1.0/100);
	}
	
	/***
	 * 获取绑定的手机号码
	 * 错误的话返回null
	 * @param ctx上下文
	 * @return
	 */
	public static String getBundlePhone(Context ctx) {
		// Returns null when nothing has been bound or after unbundlePhone has cleared the file.
		SharedPreferences sp = ctx.getSharedPreferences(phone_file, Context.MODE_PRIVATE);
		String phone = sp.getString("phone", null);
		return phone;
	}
	
	/***
	 * 绑定手机号码
	 * @return 绑定是否成功
	 */
	public static boolean bundlePhone(Context ctx,String phone) {
		SharedPreferences sp = ctx.getSharedPreferences(phone_file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// clear() wipes the whole phone file before the new value is written, and commit() writes
		// synchronously and reports whether it succeeded.
		editor.clear();
		editor.putString("phone", phone);
		return editor.commit();
	}
	
	/***
	 * 在手机上取消绑定
	 */
	public static void unbundlePhone(Context ctx) {
		// Removes every key in the phone file, not only "phone"; the commit result is ignored.
		SharedPreferences sp = ctx.getSharedPreferences(phone_file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	//userid
	/***
	 * 获取绑定的userid
	 * 失败的话返回null
	 * @return
	 */
	public static String getBundleUserId(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(user_file, Context.MODE_PRIVATE);
		String userid = sp.getString("userid", null);
		Log.i("debug\u65e5\u5fd7", "get bundle userid userid is " + userid);
		return userid;
	}
	
	/**
	 * Same clear-then-write pattern as bundlePhone, on the user file under the key "userid".
	 */
	public static boolean bundleUserId(Context ctx,String userId) {
		SharedPreferences sp = ctx.getSharedPreferences(user_file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.putString("userid", userId);
		Log.i("debug\u65e5\u5fd7", "set bundle userid userid is " + userId);
		return editor.commit();
	}
	
	public static void unbundleUserId(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(user_file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Stores one address string in place of the file's contents; logOut writes the first GPS
	 * address here through its toString.
	 */
	public static boolean saveLastPosition(Context ctx,String addrInfo) {
		SharedPreferences sp = ctx.getSharedPreferences(addr_file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.putString("addrinfo", addrInfo);
		Log.i("debug\u65e5\u5fd7", "set lastpostion is " + addrInfo);
		return editor.commit();
	}
	
	public static String getLastPosition(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(addr_file, Context.MODE_PRIVATE);
		String addrinfo = sp.getString("addrinfo", null);
		Log.i("debug\u65e5\u5fd7", "get lastpostion is " + addrinfo);
		return addrinfo;
	}
	/***
	 * 网络连接判断
	 * @param context
	 * @return
	 */
	public static  boolean  isNetworkConnected(Context context){
		Log.i("\u7f51\u7edc\u5224\u65ad", "\u5f00\u59cb");
		// Returns false for a null context. When there is no active network it asks
		// isWifiConnected, which in turn falls back to isMobileConnected only when no Wi-Fi info
		// exists.
		if(context!=null){
			   ConnectivityManager mConnectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		       NetworkInfo mNetworkInfo= mConnectivityManager.getActiveNetworkInfo();
               if(mNetworkInfo!=null){
            	   Log.i("\u7f51\u7edc\u5224\u65ad", "Network\u53ef\u7528="+mNetworkInfo.isAvailable());
                   return mNetworkInfo.isAvailable();
               }else{
            	   return isWifiConnected(context);
               }
		}
		return false;
 }
	
	private static boolean  isWifiConnected(Context context){
		 if(context!=null){
			   ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		       // A non-null Wi-Fi info decides the answer by itself, even when it is unavailable;
		       // only a null info moves on to the mobile check.
		       NetworkInfo mWiFiNetworkInfo=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
              if(mWiFiNetworkInfo!=null){
            	  Log.i("\u7f51\u7edc\u5224\u65ad", "Wifi\u53ef\u7528="+mWiFiNetworkInfo.isAvailable());
                   return mWiFiNetworkInfo.isAvailable();
              }else{
            	   return isMobileConnected(context);
              }
		 }
		 return false;
	}
	
	private static boolean isMobileConnected(Context context){
		     if(context!=null){
			       ConnectivityManager mConnectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			       NetworkInfo mMobileNetworkInfo=mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                   if((mMobileNetworkInfo!=null)){
                	   Log.i("\u7f51\u7edc\u5224\u65ad", "Mobile\u53ef\u7528="+mMobileNetworkInfo.isAvailable());
                       return mMobileNetworkInfo.isAvailable();
                   }else{
                	   Log.i("\u7f51\u7edc\u5224\u65ad", "mMobileNetworkInfo\u7a7a");
                	   return false;
                   }
		     }
		     return false;
	}
	
	//to get processname
 	public static String getProcessName(Context cxt, int pid) {
 	        // Returns the name of the running process whose pid matches, or null when the list is
 	        // unavailable or has no match.
 	        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
 	        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
 	        if (runningApps == null) {
 	        return null;
 	        }
 	        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
 	         if (procInfo.pid == pid) {
 	        return procInfo.processName;
 	        }
 	        }
 	        return null;
 	}
    

 	//Alert
 	public static void Alert(final Activity act, final String text){
 		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);       
 		// The globe_alert layout is shown as a centred toast at half opacity with the default
 		// duration.
 		final View alert = inflater.inflate(R.layout.globe_alert,null);
 		alert.setAlpha(0.5f);
 		TextView tv = (TextView)alert.findViewById(R.id.alterinfo);
 		tv.setText(text);
 		final Toast toast=new Toast(act);
 		toast.setGravity(Gravity.CENTER, 0, 0);   //设置是全屏的中心位置
 		toast.setView(alert);
 		toast.show();//显示Toast
 	}
 	//注销
 	public static void logOut(final Activity act,final boolean canFinish){
 		final ElvelioApplication appData = (ElvelioApplication)act.getApplication();
		final User user = appData.getCurrentUser();
		// The user is logged out first; the GPS request then saves the first result as the last
		// position and sets it as the user's address, or clears the address when the list is null.
		user.logout(act);
        appData.getGps().getCurrGpsDeliveryAddr(new GpsDeliveryAddrListener(){

			@Override
			public void dealRst(List<DeliveryAddr> addrList) {
				if(addrList!=null){
					GNWUtil.saveLastPosition(act, addrList.get(0).toString());
					user.setAddr(addrList.get(0));
					Log.i("\u9000\u51fa", "addrList\u975e\u7a7a");
				}else{
					user.setAddr(null);
					Log.i("\u9000\u51fa", "addrList\u4e3a\u7a7a");
				}
				// The activity finishes only inside the GPS callback, so with canFinish true it
				// stays open until that result arrives.
				if(canFinish)
				   act.finish();
			}
        	
        });
        // The broadcast is sent after the GPS request call returns, and it carries nothing from
        // the address result.
        Intent intent = new Intent(LocalBroadcastMsg.login_success_to_usercenter);
	    //发送广播
	    act.sendBroadcast(intent);  
 	}
}
