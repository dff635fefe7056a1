/*
 * Shows the amount due on one order and takes payment either from the account balance, through the
 * app's command connection, or through the Alipay SDK. onCreate reads the order ids from the
 * intent and wires the back button and the submit bar. initData then asks the server for the
 * totals, and showViewInfo shows them; only when money is still owed does it let the Alipay row
 * toggle payMethod between 1 and 2. pay dispatches on payMethod: balance payment finishes on the
 * server reply, while Alipay first fetches a signed order string, runs PayTask on a worker thread
 * and hands the result back through mHandler. Most exits go through finish(boolean), which can
 * broadcast the outcome to the order page.
 */
package com.elvelio.cartpage;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.alipay.AlipayAppRstNotify;
import com.elvelio.alipay.PayResult;
import com.elvelio.util.GNWUtil;
import com.elvelio.util.PublicAlert;
import com.elvelio.util.PublicAlertListener;

import org.json.JSONObject;

/**
 * 支付界面
 *
 */
public class PayOrderActivity extends Activity{

	
	/**
	 * Amount still owed, read from need_money in the pay_order reply. It stays 0 until that reply
	 * arrives, so until then platformPay does not refuse and the Alipay row is not wired.
	 */
	private int needMoney=0;
	private int youhuiMoney=0;
	
	/**
	 * 1 pays from the account balance and 2 pays through Alipay. It is set to 1 in onCreate and
	 * changed only by the Alipay row listener; any other value makes pay re-enable the button and
	 * do nothing.
	 */
	private int payMethod;

	private int orderId;
	private int orderShopId;
	/**
	 * Sent back in the finish broadcast together with paySuccess; -1, the default when the extra
	 * is absent, leaves both extras out.
	 */
	private int order_shop_id_from_orderpay;
	private User user;
	private ElvelioApplication appData;

	private int priceSum;
	private int accountMoney;
	/**
	 * Set true on Alipay status 9000 or on a 1001 balance-payment reply, then carried by the
	 * finish broadcast.
	 */
	private boolean paySuccess;
	/**
	 * Payment number from the signing reply, sent back to the server with the SDK result in
	 * dealAlipayRst.
	 */
	private String payNum;
	
	private static final int SDK_PAY_FLAG = 10000;
	private static final int SDK_CHECK_FLAG = 20000;
	/**
	 * Created with the activity on the main thread, so the PayTask result posted from the worker
	 * thread is handled where toasts and finish can run. Only SDK_PAY_FLAG has a case;
	 * SDK_CHECK_FLAG is never matched.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);
				AlipayAppRstNotify appRstNotify=new AlipayAppRstNotify();
				appRstNotify.setResult( payResult.getResult() );
				appRstNotify.setResultStatus( payResult.getResultStatus() );
				appRstNotify.setMemo( payResult.getMemo() );
				// The raw SDK result goes to the server for every status, before the toast and
				// before the page closes; its reply is not waited for.
				dealAlipayRst(appRstNotify);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				String memo=payResult.getMemo();
				
				Log.i("支付宝支付结果", "resultStatus="+resultStatus+
						";resultInfo="+resultInfo+";memo="+memo+";result"+payResult.getResult());
				
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
					paySuccess=true;
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(PayOrderActivity.this, "支付失败", Toast.LENGTH_SHORT)
						.show();
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误								
						if(TextUtils.equals(resultStatus, "4000")){
							
						}else if(TextUtils.equals(resultStatus, "6001")){
							
						}else if(TextUtils.equals(resultStatus, "6002")){
							
						}
						
						
					}
				}
				// Every status path ends here, so a failed or cancelled Alipay payment also closes
				// the page and broadcasts, with paySuccess left false.
				finish(true);
				break;
			}
			default:
				break;
			}
		};
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature afterwards throws;
		// bundleActionbar relies on the action bar it enables.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		
		setContentView(R.layout.pay_order);

		
		payMethod=1;
		needMoney=0;
		
		Intent intent=getIntent();
		// -1 marks a missing extra. An orderShopId of -1 also picks the confirm-before-leaving
		// back button in bundleActionbar.
		orderId=intent.getIntExtra("order_id", -1);
		orderShopId=intent.getIntExtra("order_shop_id", -1);
		order_shop_id_from_orderpay=intent.getIntExtra("order_shop_id_from_orderpay", -1);
		
		Log.i("支付页面", "orderId="+orderId+";orderShopId="+orderShopId);
				
		user=((ElvelioApplication)getApplication()).getCurrentUser();
		
		paySuccess=false;
		
		// user and appData must be set before initData and before any payment call, since each
		// request is built from them.
		appData=(ElvelioApplication)getApplication();
		
		bundleActionbar();
		
		setSubmitClickable(true);
		LinearLayout submit=(LinearLayout) findViewById(R.id.pay_order_bottom);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("支付页面", "点击支付");
				pay();
			}
		});
		
		// The totals load asynchronously, so until the reply arrives the screen shows layout
		// defaults and needMoney is 0.
		initData();
	}
	

	
	/**
	 * 设置页面透明度
	 * @param alpha
	 */
	private void setWindowAlpha(float alpha){
	    // An alpha below 1 also turns on dimming behind the window, while exactly 1 restores full
	    // opacity and clears the dim. Both alert callbacks pass 1.
	    WindowManager.LayoutParams lp = getWindow().getAttributes();  
	    lp.alpha = alpha;  
	    getWindow().setAttributes(lp);  
	  
	   
	    if(alpha != 1){  
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,  
	        WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
	    }else{  
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
	    }  
	}
	


	/**
	 * 绑定action bar
	 */
	private void bundleActionbar(){
		ActionBar bar=getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_back_info);
		
		LinearLayout bk=(LinearLayout) bar.getCustomView().findViewById(R.id.page_bk);
		// With a shop-level order id, back closes the page without a broadcast. Otherwise the user
		// must confirm, and confirming closes with the broadcast, paySuccess still false.
		if(orderShopId>-1){
			
			bk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish(false);
				}
			});
		}else{
			bk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					new PublicAlert(PayOrderActivity.this,"确认放弃支付该订单","取消","确认",
							PayOrderActivity.this.getActionBar().getCustomView(), new PublicAlertListener() {
						@Override
						public void showBefore() {
							setWindowAlpha(1);
						}
						@Override
						public void cancel() {
						}
						@Override
						public void ok() {
							finish(true);
						}
						@Override
						public void dismiss() {
							setWindowAlpha(1);
						}
					});
				}
			});
			
		}
		
		TextView tv=(TextView) bar.getCustomView().findViewById(R.id.shopinfo_name);
		tv.setText(getResources().getString(R.string.pay_order_name) );
		
	}
	

	/**
	 * 设置支付方式选中
	 * @param Rid 支付方式id
	 * @param isChecked 是否勾选
	 */
	private void setPayMethodCheck(int Rid,boolean isChecked){
		// Clears the Alipay check image to unselected first, then sets it from isChecked.
		resetPayMethod();
		ImageView cb=(ImageView) findViewById(R.id.pay_order_alipay_check);
		if(isChecked){
			cb.setImageResource(R.drawable.icon_pay_select_checked);
		}else{
			cb.setImageResource(R.drawable.icon_pay_select_namal);
		}
	}
	
	
	private void resetPayMethod(){
		((ImageView)findViewById(R.id.pay_order_alipay_check)).setImageResource(R.drawable.icon_pay_select_namal);
	}
	
	
	/**
	 * 支付
	 */
	private void pay(){
		Log.i("立即支付", "点击：payMethod="+payMethod);
		// Disabled until a response arrives, so the order is not submitted twice. Most failure
		// paths turn it back on.
		setSubmitClickable(false);
		// The button was disabled just above; each branch must turn it back on when it fails. E.g.
		// payMethod 2 goes to aliPay, whose reply handler re-enables it on error.
		if(payMethod==1){
			platformPay();
		}else if(payMethod==2){
			aliPay();
		}else{
			setSubmitClickable(true);
		}
		
	}
	
	
	/***
	 * 设置控件是否可以点击
	 */
	private void setSubmitClickable(boolean clickable){
		LinearLayout submit=(LinearLayout) findViewById(R.id.pay_order_bottom);
		submit.setClickable(clickable);
	}
	
	
	/**
	 * 平台支付
	 */
	private void platformPay(){
		
		// Balance payment is refused while any amount remains due; the user must pick Alipay
		// through the row wired in showViewInfo.
		if(needMoney>0){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.pay_order_pay_money_notenough), Toast.LENGTH_SHORT).show();
			setSubmitClickable(true);
			return ;
		}
		
		JSONObject cmd=new JSONObject();
		JSONObject data=new JSONObject();
		try{
			cmd.put("cmd", "pay_order_submit");
			data.put("uid", user.getUid());
			data.put("phone_code", user.getPhoneCode());
			data.put("order_id", orderId);
			data.put("order_shop_id", orderShopId);
			
			cmd.put("data", data);
			appData.getAppConn().dealCmd("pay_order_submit", cmd, new CmdRespListener() {
				@Override
				public void dealResp(Object obj) {
					try{
						JSONObject status=((JSONObject)obj).getJSONObject("status");
						// 1001 completes the order: the button is re-enabled, paySuccess is set
						// and the page closes with the broadcast. 4003 shows the server message,
						// broadcasts payorder_logout_to_usercenter and logs the user out, leaving
						// the button disabled. Any other code shows its msg and re-enables the
						// button.
						if(status.getInt("code")==1001){
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.pay_order_pay_submit_ok), 
									Toast.LENGTH_SHORT).show();
							setSubmitClickable(true);
							paySuccess=true;
							finish(true);
						}else if(status.getInt("code")==4003){
							GNWUtil.Alert(PayOrderActivity.this, status.getString("msg"));
							Intent intent=new Intent(LocalBroadcastMsg.payorder_logout_to_usercenter);
							sendBroadcast(intent);
							GNWUtil.logOut(PayOrderActivity.this,true);
						}else{
							Toast.makeText(getApplicationContext(), status.getString("msg"), 
									Toast.LENGTH_SHORT).show();
							setSubmitClickable(true);
						}
						
					}catch(Exception e){
						// Reached when the reply lacks status or code, or is not a JSONObject.
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.pay_order_pay_submit_error), 
								Toast.LENGTH_SHORT).show();
						setSubmitClickable(true);
					}
				}
			});
			
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.pay_order_pay_submit_error), 
					Toast.LENGTH_SHORT).show();
			setSubmitClickable(true);
		}
	}
	
	
	
	/**
	 * 支付宝支付
	 */
	private void aliPay(){
		try{
			Log.i("支付宝支付", "点击开始");
			JSONObject cmd=new JSONObject();
			JSONObject data=new JSONObject();
			cmd.put("cmd", "get_alipay_sign_orderinfo");
			data.put("uid", user.getUid());
			data.put("phone_code", user.getPhoneCode());
			data.put("order_id", orderId);
			data.put("order_shop_id", orderShopId);
			
			// app_id carries the uid as text. app_env joins platform and version name with ^, so
			// version name 2.1 gives system=android^version=2.1.
			data.put("app_id", ""+user.getUid() );
			data.put("app_env", "system=android^version="+user.getAppVerName());
			
			cmd.put("data", data);
			appData.getAppConn().dealCmd("get_alipay_sign_orderinfo", cmd, new CmdRespListener() {
				@Override
				public void dealResp(Object obj) {
					try{
						JSONObject status=((JSONObject)obj).getJSONObject("status");
						if(status.getInt("code")==1001){
							JSONObject result=((JSONObject)obj).getJSONObject("result");
							JSONObject data=result.getJSONObject("data");
							// Stored before the SDK starts so that dealAlipayRst can send it along
							// with the result.
							payNum=data.getString("pay_num");
							final String signInfo=data.getString("sign_order_info");

							Log.i("支付宝后台签名", signInfo);
							
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(PayOrderActivity.this);
									// 调用支付接口，获取支付结果
									String result = alipay.pay(signInfo);
									
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							// 必须异步调用
							Thread payThread = new Thread(payRunnable);
							// PayTask.pay blocks until the Alipay flow ends, so it runs off the
							// main thread; its result string comes back through mHandler as
							// SDK_PAY_FLAG.
							payThread.start();
						}else{
							Toast.makeText(PayOrderActivity.this, status.getString("msg"), Toast.LENGTH_SHORT)
							.show();
							setSubmitClickable(true);
						}
					}catch(Exception e){
						Toast.makeText(PayOrderActivity.this, "支付宝支付失败", Toast.LENGTH_SHORT)
						.show();
						setSubmitClickable(true);
					}

				}
			});
			
		}catch(Exception e){
			// Only a failure while building the request is logged here.
			Log.i("支付宝支付", e.getLocalizedMessage());
		}
	}
	
	private void showViewInfo(){
		TextView tv=(TextView) findViewById(R.id.pay_order_price_sum);
		tv.setText(GNWUtil.getPriceText(priceSum));
		tv=(TextView) findViewById(R.id.pay_order_account_remain);
		tv.setText(GNWUtil.getPriceText(accountMoney));
		tv=(TextView) findViewById(R.id.pay_order_youhui);
		tv.setText(GNWUtil.getPriceText(youhuiMoney));
		
		tv=(TextView) findViewById(R.id.pay_order_money_need);
		tv.setText(GNWUtil.getPriceText(needMoney));
		
		// The Alipay row gets a listener only when money is owed; with needMoney 0, only balance
		// payment is offered. Each tap flips the choice: the first tap selects Alipay (2), the
		// second returns to balance (1).
		if(needMoney>0){
			RelativeLayout alipay=(RelativeLayout) findViewById(R.id.pay_order_alipay_line);
			alipay.setClickable(true);
			alipay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.i("立即支付", "使用支付宝");
					if(payMethod!=2){
						payMethod=2;
						setPayMethodCheck(R.id.pay_order_alipay_check, true);
					}else{
						payMethod=1;
						setPayMethodCheck(R.id.pay_order_alipay_check, false);
					}
				}
			});
		}

	}
	
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		try{
			JSONObject cmd=new JSONObject();
			JSONObject data=new JSONObject();
			cmd.put("cmd", "pay_order");
			data.put("uid", user.getUid());
			data.put("order_id", orderId);
			data.put("order_shop_id", orderShopId);
			cmd.put("data", data);
			appData.getAppConn().dealCmd("pay_order", cmd, new CmdRespListener() {
				
				@Override
				public void dealResp(Object obj) {
					try{
						JSONObject status=((JSONObject)obj).getJSONObject("status");
						// Only a 1001 reply stores the four amounts and refreshes the view. Other
						// codes and parse errors leave the screen unchanged without any message.
						if(status.getInt("code")==1001){
							JSONObject result=((JSONObject)obj).getJSONObject("result");
							
							JSONObject data=result.getJSONObject("data");
							
							// All four amounts are integers from the server, formatted for display
							// by GNWUtil.getPriceText.
							priceSum=data.getInt("price_sum");
							accountMoney=data.getInt("account_money");
							needMoney=data.getInt("need_money");
							youhuiMoney=data.getInt("youhui_price_sum");
							
							showViewInfo();
						}
						
						
					}catch(Exception e){
						
					}
				}
				
			});
			
			
			
		}catch(Exception e){
			
		}
	}

	
	
	/**
	 * 关闭页面并发通告
	 */
	private void finish(boolean sendBroadcast){
		// With sendBroadcast true, order_pay_over_toorder is always sent, but its two extras are
		// added only when order_shop_id_from_orderpay came in the intent.
		if(sendBroadcast){
			Intent intent=new Intent(LocalBroadcastMsg.order_pay_over_toorder);
			if(order_shop_id_from_orderpay!=-1){
				intent.putExtra("order_shop_id_from_orderpay", order_shop_id_from_orderpay);
				intent.putExtra("paySuccess", paySuccess);
			}
			
			sendBroadcast(intent);
		}
		
		// This overload takes a boolean, so it does not override finish(); calling super.finish()
		// here closes the activity directly.
		super.finish();
	}
	
	
	/**
	 * 提交支付宝支付结果
	 * @param appRstNotify
	 */
	private void dealAlipayRst(AlipayAppRstNotify appRstNotify){
		try{
			
			JSONObject cmd=new JSONObject();
			JSONObject data=new JSONObject();
			cmd.put("cmd", "alipay_rst_app_notify");
			data.put("uid", user.getUid());
			data.put("order_id", orderId);
			data.put("order_shop_id", orderShopId);
			data.put("result_status", appRstNotify.getResultStatus());
			data.put("result", appRstNotify.getResult() );
			data.put("memo", appRstNotify.getMemo() );
			data.put("pay_num", payNum );
			
			cmd.put("data", data);
			// The reply is parsed, but its code has no effect; mHandler closes the page whatever
			// the server answers.
			appData.getAppConn().dealCmd("alipay_rst_app_notify", cmd, new CmdRespListener() {
				@Override
				public void dealResp(Object obj) {
					//不管
					try{
						JSONObject status=((JSONObject)obj).getJSONObject("status");
						status.getInt("code");
					}catch(Exception e){
						
					}
				}
			});
		}catch(Exception e){
			
		}
	}
}
