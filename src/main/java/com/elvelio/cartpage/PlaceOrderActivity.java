/*
 * Loads an order preview from the server with a placeorder_get command, builds a Cart of Shop
 * objects from the reply, and draws the totals plus one row per shop. Each shop row fetches its
 * delivery slots with delitime_get and shows them in a DeliTimeOptionDialog; the chosen slot is
 * stored on that Shop. The submit button gets its listener only after a preview has been parsed.
 * Submit checks that every shop has a slot, sends placeorder_submit, and on code 1001 opens
 * PayOrderActivity. A receiver registered in onCreate and unregistered in onDestroy closes the
 * page on the pay-finished and logout broadcasts.
 */
package com.elvelio.cartpage;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.homepage.Shop;
import com.elvelio.util.GNWUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceOrderActivity extends Activity{
	/**
	 * Stays null until the first placeorder_get reply parses, and is replaced by a new Cart on
	 * each later parse. The submit handler and isSelectAllShopDeliTime read it when they run.
	 */
	private Cart cart;
	/**
	 * Captured once here; init and the submit handler read the uid, address and phone code from
	 * it.
	 */
	private User user;
	private ElvelioApplication appData;
	private MyReceiver myReceiver;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.place_order_new);	
        
		user = ((ElvelioApplication) this.getApplication()).getCurrentUser();
        appData = ((ElvelioApplication)this.getApplication());
		bundleActionbar();
		//广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction( LocalBroadcastMsg.order_pay_over_toorder);
		intentFilter.addAction( LocalBroadcastMsg.payorder_logout_to_usercenter);
		myReceiver = new MyReceiver();
		// The receiver is registered on the activity itself, so it must be unregistered in
		// onDestroy or the activity leaks.
		registerReceiver(myReceiver, intentFilter);
		//去支付按钮初始化
    	LinearLayout place_order_bottom = (LinearLayout)this.findViewById(R.id.place_order_bottom);
    	// The bar is clickable but has no listener until setSubmitAction runs after the preview
    	// loads, so early taps do nothing.
    	place_order_bottom.setClickable(true);
		
    	// This runs last because init uses user and appData, and its callback calls findViewById
    	// on the content view set above.
    	init();
	}
	private void bundleActionbar(){
		ActionBar bar = getActionBar();
		// With only DISPLAY_SHOW_CUSTOM set, the title and home icon are hidden and just the
		// custom view is shown.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_back_info);
		LinearLayout bk = (LinearLayout)bar.getCustomView().findViewById(R.id.page_bk);
		bk.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PlaceOrderActivity.this.finish();
			}
    	});
	
	    TextView tv = (TextView)  bar.getCustomView().findViewById(R.id.shopinfo_name);
	    tv.setText(getResources().getString(R.string.place_order_name));
	}
	/**
	 * Does nothing while cart is null. Otherwise it redraws the totals and rebuilds the shop list;
	 * removeAllViews keeps repeat calls from piling up duplicate rows.
	 */
	private void setShowInfo(){
		if(cart!=null){
			//总送货费用
			TextView tv;
			tv = (TextView)findViewById(R.id.place_order_deli_price_sum);
			tv.setText(GNWUtil.getPriceText(cart.getDeliPriceSum()));
			//优惠
			tv = (TextView)findViewById(R.id.place_order_youhui);
			tv.setText(GNWUtil.getPriceText(cart.getYouhuiPriceSum()));
			//总费用
			tv = (TextView)findViewById(R.id.place_order_price_sum);
			tv.setText(GNWUtil.getPriceText(cart.getAllPriceSum()));
			//商家列表
			LinearLayout shopListView = (LinearLayout)findViewById(R.id.place_order_shop_list);
			shopListView.removeAllViews();
			// A split follows every shop, including the last one, so N shops add 2N children.
			for(int i = 0;i<cart.getShops().size();i++){
				shopListView.addView(getOneShopView(cart.getShops().get(i)));
				//加个分割
				shopListView.addView(getShopSplit());
			}
		}
		
	}
	
	/**
	 * Builds a full-width filler bar in the app background colour, as tall as the
	 * global_marginleft_20 dimension in pixels.
	 */
	private View getShopSplit(){
		ImageView split = new ImageView(this);
		split.setBackgroundColor(getResources().getColor(R.color.global_block_color_appbk));
		LinearLayout.LayoutParams  splitLayout = 
    			new LinearLayout.LayoutParams(
    					LinearLayout.LayoutParams.MATCH_PARENT,
    					getResources().getDimensionPixelSize(R.dimen.global_marginleft_20));
		split.setLayoutParams(splitLayout);
		return split;
	}
	
	private View getOneShopView(final Shop shop){
		LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		//加载布局
		View shopView  = inflater.inflate(R.layout.place_order_item, null);	
		
		TextView tv;
		//商家名字
		tv = (TextView)shopView.findViewById(R.id.place_order_item_shop_name);
		tv.setText(shop.getName());
		//是否是预定菜
		tv = (TextView)shopView.findViewById(R.id.place_order_item_shop_prepare);
		// The label is made visible only for type 1; for other types it keeps the visibility set
		// in the layout.
		if(shop.getCartItemType() ==1){
			tv.setVisibility(View.VISIBLE);
		}
		//销售额
		tv = (TextView)shopView.findViewById(R.id.place_order_item_shop_pricesum);
		tv.setText(GNWUtil.getPriceText(shop.getCartSumPrice()));
		//配送费
		tv = (TextView)shopView.findViewById(R.id.place_order_item_shop_deliprice);
		// Shows the value that init stored from the shop's deli_price.
		tv.setText(GNWUtil.getPriceText(shop.getMinDeliverMoney()));
		//图片处理
		final ImageView shopLogo = (ImageView)shopView.findViewById(R.id.place_order_item_shop_logo);		
  		// The logo loads asynchronously at a square size, using homepage_shop_img_height for both
  		// sides. The callback sets the bitmap once it arrives.
  		appData.getAppConn().dealUrlImgCmd(
				shop.getLogo(),
				getResources().getDimensionPixelSize(R.dimen.homepage_shop_img_height),
				getResources().getDimensionPixelSize(R.dimen.homepage_shop_img_height), new CmdRespListener() {		
					@Override
					public void dealResp(Object obj) {
						shopLogo.setImageBitmap((Bitmap)obj);
					}
				});
		
		//配送时间处理
		final TextView deliTimeInfo = (TextView)shopView.findViewById(R.id.place_order_delitime);
		LinearLayout selectTime = (LinearLayout)shopView.findViewById(R.id.place_order_select_time);
		// Every tap sends a fresh delitime_get request for this shop; slots are not cached.
		selectTime.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				getDeliTime(shop,deliTimeInfo);		
			}		
		});
		return shopView;
	}
	//判断是否选择了各个 商家的配送时间
	private boolean isSelectAllShopDeliTime(){
		// Returns false at the first shop without a slot and logs its id. It returns true for an
		// empty shop list.
		for(int i  = 0;i< cart.getShops().size();i++){
			if(cart.getShops().get(i).getSelectDeliTime() ==null){
				Log.i("未设置时间", "商家："+ cart.getShops().get(i).getId());
				return false;
			}
		}
		return true;
	}
	/**
	 * Called after each successful preview parse and replaces any earlier listener. The handler
	 * reads the cart field at tap time, so it always uses the latest cart.
	 */
	private void setSubmitAction(){
    	final LinearLayout bt =(LinearLayout) findViewById(R.id.place_order_bottom);
    	bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// Disabled before validation so a second tap can't send another placeorder_submit
				// while one is pending. It is re-enabled on the missing-time path below, when the
				// request cannot be built and at the end of the response callback.
				bt.setClickable(false);
				//判断是否选择配送时间
				if(!isSelectAllShopDeliTime()){
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.place_order_delitime_please), 
							Toast.LENGTH_SHORT).show();
					bt.setClickable(true);
					return;
				}
				//开始提交
				try{
		    		//发送请求
					JSONObject cmd = new JSONObject();
					// If building the request throws, for example on a null address, the outer
					// catch re-enables the button and nothing is sent.
					JSONObject data = new JSONObject();
					cmd.put("cmd", "placeorder_submit");
					data.put("uid", user.getUid());
					data.put("uaid", user.getAddr().getUaid());
					data.put("phone_code", user.getPhoneCode());			
		    		// The POI name and address are sent as the literal string "0".
		    		data.put("baidu_poi_name", "0");
		    		data.put("baidu_poi_addr", "0");
		    		// Unlike init, the coordinates come from the app GPS, not the saved address,
		    		// and are sent as strings.
		    		data.put("baidu_poi_lng", "" + appData.getGps().getLng());
		    		data.put("baudi_poi_lat", "" + appData.getGps().getLat());
		    		//订单商家及其配送时间的说明
		    		JSONArray shopdeli = new JSONArray();
		    		// There is one entry per cart shop. The check above guarantees
		    		// getSelectDeliTime is non-null here. The day is "0" for today or "1" for
		    		// tomorrow, as set in getDeliTime.
		    		for(int i = 0;i< cart.getShops().size();i++){
		    			JSONObject shopdeliTime = new JSONObject();
		    			shopdeliTime.put("sid", cart.getShops().get(i).getId());
		    			shopdeliTime.put("day", cart.getShops().get(i).getSelectDeliTime().getDay());
		    			shopdeliTime.put("time_b", cart.getShops().get(i).getSelectDeliTime().getbTime());
		    			shopdeliTime.put("time_e", cart.getShops().get(i).getSelectDeliTime().geteTime());
		    			shopdeliTime.put("is_prepare", cart.getShops().get(i).getCartItemType());
		    			shopdeli.put(shopdeliTime);
		    		}
		    		data.put("shop_deli_time", shopdeli);
		    		cmd.put("data", data);
		    		appData.getAppConn().dealCmd("placeorder_submit",cmd ,new CmdRespListener() {					
						@Override
						public void dealResp(Object obj) { 
							try{
								JSONObject status = ((JSONObject)obj).getJSONObject("status");
								int rstCode = status.getInt("code");
								// Code 1001 means success. The reply carries the new order_id and
								// the per-shop order ids.
								if(rstCode == 1001){
									JSONObject result = ((JSONObject)obj).getJSONObject("result");
									int orderId = result.getInt("order_id");
									//提交成功跳转到支付订单页面
									Intent intent = new Intent(PlaceOrderActivity.this,PayOrderActivity.class);
									intent.putExtra("order_id", orderId);	
									
									JSONArray order_shop_id_list = result.getJSONArray("order_shop_id_list");
									//只有一个商家订单时,传入其id
									if(order_shop_id_list.length() == 1){
										int order_shop_id_from_orderpay = order_shop_id_list.getInt(0);
										intent.putExtra("order_shop_id_from_orderpay",order_shop_id_from_orderpay);
									}
									// This page is not finished here. It closes only when the
									// receiver gets the pay-finished or logout broadcast.
									startActivity(intent);
								}else if(rstCode == 4003){																					
									GNWUtil.Alert(PlaceOrderActivity.this, status.getString("msg")); 
	                        		GNWUtil.logOut(PlaceOrderActivity.this,true);
								}else{		
									Toast.makeText(getApplicationContext(), 
											status.getString("msg"),
											Toast.LENGTH_SHORT).show();	
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							bt.setClickable(true);
						}						
					});	    			    					
				}catch(Exception e){
					e.printStackTrace();
					bt.setClickable(true);
				}
			}    		
    	});
	}
	
	/**
	 * Builds the placeorder_get request. uaid is 0 without an address. lat and lng come from the
	 * address's Baidu POI coordinates when there is an address, otherwise from the app GPS. A
	 * failure while building is swallowed, so the command is still sent as far as it got.
	 */
	private void init(){
		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			cmd.put("cmd", "placeorder_get");
			data.put("uid", ((ElvelioApplication) this.getApplication()).getCurrentUser().getUid());
			if (user.getAddr() != null) {
				data.put("uaid", user.getAddr().getUaid());
			} else {
				data.put("uaid", 0);
			}
			data.put("phone_code", user.getPhoneCode());
			if (user.isLogin()) {
				if (user.getAddr() != null) {
					data.put("uaid", user.getAddr().getUaid());
				}
			}
			if (user.getAddr() != null) {
				data.put("lat", user.getAddr().getBaiduPoiLat());
				data.put("lng", user.getAddr().getBaiduPoiLng());
			} else {
				data.put("lat", appData.getGps().getLat());
				data.put("lng", appData.getGps().getLng());
			}
			cmd.put("data", data);
		} catch (Exception e) {
		}
		appData.getAppConn().dealCmd("placeorder_get", cmd,
				new CmdRespListener() {
					@Override
					public void dealResp(Object obj) {
						try {
							// Any missing key or wrong type aborts the whole parse: nothing is drawn
							// and submit stays unattached. A missing result, account or shops keeps
							// the previous cart (null on first load).
							JSONObject result =  ((JSONObject)obj).getJSONObject("result");
							JSONObject account = result.getJSONObject("account");
							JSONArray shopsArray = result.getJSONArray("shops");
							// If a later field is missing, this field already holds the new,
							// partly filled Cart, but nothing is redrawn and submit is not
							// rewired.
							cart = new Cart();
							// 基本信息
							cart.setItemPriceSum(account.getInt("item_price_sum"));
							cart.setDeliPriceSum(account.getInt("deli_price_sum"));
							cart.setYouhuiPriceSum(account.getInt("youhui_price_sum"));
							cart.setAllPriceSum(account.getInt("order_price_sum"));					
							
							// 商家信息
							List<Shop> shops = new ArrayList<Shop>();
							for (int i = 0; i < shopsArray.length(); i++) {
								Shop shop = new Shop();
								shop.setName(shopsArray.getJSONObject(i).getString("name"));
								shop.setCartSumPrice(shopsArray.getJSONObject(i).getInt(
										"item_price_sum"));
								shop.setId(shopsArray.getJSONObject(i).getInt("sid"));
								shop.setMinDeliverMoney(shopsArray.getJSONObject(i).getInt(
										"deli_price"));
								shop.setLogo(shopsArray.getJSONObject(i).getString(
										"shop_logo_url"));
								// is_prepare becomes the cart item type. A value of 1 shows the
								// prepare label, and the type is sent back in delitime_get and
								// placeorder_submit.
								shop.setCartItemType(shopsArray.getJSONObject(i).getInt("is_prepare"));
								
								shops.add(shop);
							}
							cart.setShops(shops);

							// Both steps run only when the whole reply parsed without an
							// exception.
							setShowInfo();
							setSubmitAction();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		
	

	}
	/**
	 * Asks for one shop's slots using its prepare flag. It turns the reply into up to two
	 * DeliTimeDay entries, today with day "0" and tomorrow with day "1", each holding begin/end
	 * periods, then opens the picker.
	 */
	private void getDeliTime(final Shop shop,final TextView deliTimeInfo){
		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			cmd.put("cmd", "delitime_get");
			data.put("uid", ((ElvelioApplication) this.getApplication()).getCurrentUser().getUid());
			data.put("sid", shop.getId());
			data.put("is_prepare",shop.getCartItemType());
			cmd.put("data", data);
		} catch (Exception e) {
		}
		 
		appData.getAppConn().dealCmd("delitime_get", cmd,
				new CmdRespListener() {
					@Override
					public void dealResp(Object obj) {
						List<DeliTimeDay> deliDays = new ArrayList<DeliTimeDay>(); 
						try {
							JSONObject result =  ((JSONObject)obj).getJSONObject("result");
							JSONArray list;
							
							//今天
							if(result.opt("today") == null){
								Log.i("配送时间", "今日为空");
							}else{
								list = result.getJSONArray("today");
								if(list!=null){												
									DeliTimeDay deliDay = new DeliTimeDay();
									deliDay.setName("今天");
									deliDay.setDay("0");		
									for(int i = 0;i<list.length();i++){
										DeliTimePeriod deliPeriod = new DeliTimePeriod();
										deliPeriod.setDay(deliDay.getDay());
										deliPeriod.setbTime(list.getJSONObject(i).getString("b"));
										deliPeriod.seteTime(list.getJSONObject(i).getString("e"));
										deliDay.addOnePeriod(deliPeriod);
									}
									deliDays.add(deliDay);
								}
							}	
							//明天
							list = result.getJSONArray("tomorrow");
							if(list!=null){												
								DeliTimeDay deliDay = new DeliTimeDay();
								deliDay.setName("明天");
								deliDay.setDay("1");		
								for(int i = 0;i<list.length();i++){
									DeliTimePeriod deliPeriod = new DeliTimePeriod();
									deliPeriod.setDay(deliDay.getDay());
									deliPeriod.setbTime(list.getJSONObject(i).getString("b"));
									deliPeriod.seteTime(list.getJSONObject(i).getString("e"));
									deliDay.addOnePeriod(deliPeriod);
								}
								deliDays.add(deliDay);
							}
							
							// With no today key, the list holds only tomorrow, which may have zero
							// periods.
							showTimeSelect(shop,deliDays,deliTimeInfo);
							
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Dims the whole window through its alpha: 0.8 while the picker is open, restored to 1.0 in
	 * viewDismiss.
	 */
	private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();      
        lp.alpha = alpha;        
        getWindow().setAttributes(lp);
	}
	
	
	private void showTimeSelect(final Shop shop,List<DeliTimeDay> deliDays,final TextView deliTimeShow) {
		this.setWindowAlpha(0.8f);
		
		new DeliTimeOptionDialog(this, deliDays, new DeliTimeSelectRstListener(){
			@Override
			public void onClick(DeliTimePeriod selectTime) {
				Log.i("配送回调", "商家："+shop.getId()+";时间"+selectTime.getDay()+"-"+selectTime.getbTime());
				//记录该商家选择的配送时间
				deliTimeShow.setTag(selectTime);
				deliTimeShow.setText(selectTime.getDesc());
				
				// A new pick overwrites the shop's previous slot.
				shop.setSelectDeliTime(selectTime);
			}

			@Override
			public void viewDismiss() {
				PlaceOrderActivity.this.setWindowAlpha(1.0f);
			}

			// This index-based callback is left empty here; only the period callback records a
			// choice.
			@Override
			public void onClick(int type, int pos) {
				
			}			
		}
		,getActionBar().getCustomView()//AnchorView
		,0, 0);
	}
	protected void onDestroy() {
		// This balances the registerReceiver in onCreate, however the activity is destroyed.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	};
	
	
	 /**
	  * Finishes the page on either action. The intent filter already admits only these two, so the
	  * check repeats it.
	  */
	 private class MyReceiver extends BroadcastReceiver
	    {
	    	
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(LocalBroadcastMsg.order_pay_over_toorder) 
						|| intent.getAction().equals(LocalBroadcastMsg.payorder_logout_to_usercenter)){
					Log.i("广播", "店铺接收广播");
					PlaceOrderActivity.this.finish();
				}			
			}	    	
	    }  

	
}
