/*
 * Shows the signed-in user's shop orders as a list of rows. Each time the fragment becomes visible
 * it resets the action bar title and then shows one of three things: a no-network panel with a
 * reload button, a blank panel for logged-out users or an empty result, or the order list fetched
 * from the server. The get_my_order response callback fills the shared shops list, and
 * setOrderShopView rebuilds the order_shop_list container with one inflated row per shop. Each row
 * opens the shop page, or an order screen chosen by its status code. A receiver kept between
 * onAttach and onDetach opens order info or pay-again after a payment broadcast.
 */
package com.elvelio;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelio.cartpage.DeliTimeDay;
import com.elvelio.cartpage.DeliTimePeriod;
import com.elvelio.cartpage.DeliTimeOptionDialog;
import com.elvelio.cartpage.DeliTimeSelectRstListener;
import com.elvelio.homepage.ShopInfoActivity;
import com.elvelio.order.MainOrderShop;
import com.elvelio.order.MainOrderShopItem;
import com.elvelio.order.OrderInfoActivity;
import com.elvelio.order.OrderPayAgainActivity;
import com.elvelio.order.OrderRejectInfoActivity;
import com.elvelio.order.OrderShopIssueActivity;
import com.elvelio.order.OrderShopIssueShowActivity;
import com.elvelio.order.OrderWaitRecActivity;
import com.elvelio.util.GNWUtil;
import com.elvelio.util.PublicAlert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentOrder extends Fragment {
	
	private boolean isFirstOpen;
	private ElvelioApplication appData;
	private User user;
	/**
	 * Order shops from the latest get_my_order response, in server order; cleared at the start of
	 * each response and read by setOrderShopView to build rows.
	 */
	private List<MainOrderShop> shops;
	
	/**
	 * Receiver for the payment-finished broadcast; created in onAttach and must be the same
	 * instance passed to unregisterReceiver in onDetach.
	 */
	private MyReceiver receiver;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 // Fields are set here, after onCreateView, and onHiddenChanged and the list methods rely
		 // on this having run; the user object is captured once and its login state is read again
		 // on each showOrders call.
		 isFirstOpen = true;
		 appData = (ElvelioApplication) getActivity().getApplication();
		 user = ((ElvelioApplication) getActivity().getApplication()).getCurrentUser();
		 shops = new ArrayList<MainOrderShop>();
		 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_order, container, false);
	}
	 
	@Override  
	public void onHiddenChanged(boolean hidden) {  
	    super.onHiddenChanged(hidden); 
	    if(!hidden){
		    ActionBar bar = getActivity().getActionBar();  
	        
	        // Every time this fragment becomes visible the action bar's custom title is reset: not
	        // clickable, this page's name, title font size, no drawables, centred.
	        LayoutParams titleLP = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        titleLP.gravity = Gravity.CENTER;
	        TextView nowTitle = (TextView) bar.getCustomView().findViewById(R.id.menu_top_string);
	        nowTitle.setClickable(false);
	        nowTitle.setText(getResources().getString(R.string.main_order_name));
	        
	        // COMPLEX_UNIT_PX is used because getDimension already returns pixels; a scaled unit
	        // here would scale the size twice.
	        nowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.global_font_size_title_page));
	        nowTitle.setCompoundDrawables(null, null, null, null);
	        nowTitle.setGravity(Gravity.CENTER);
	        nowTitle.setLayoutParams(titleLP);
	        
		    isFirstOpen = false;
			// The network is checked on every show, so returning to this fragment fetches the
			// orders again rather than keeping the last list.
			if(!GNWUtil.isNetworkConnected(getActivity())){
				showNoNetworkView();
			}else{
				showOrders();
			}
	    }
	}  
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void showOrders(){
		Log.i("订单","用户登录："+user.isLogin());
		// Logged-out users get the blank panel without a request; logged-in users start an
		// asynchronous fetch whose callback redraws the list.
		if(user.isLogin()){
			queryOrderInfo();
		}else{
			setOrderBlank();//设置空白
		}
	}
	
	private void setOrderBlank(){
	 	LinearLayout shopList = (LinearLayout) getView().findViewById(R.id.order_shop_list);
    	shopList.removeAllViews();
    	LayoutInflater inflater = (LayoutInflater)getView().getContext().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
    	// Inflating with a null root drops the layout's own root parameters; the container itself
    	// is instead given FrameLayout params centred in its parent.
    	View layout = inflater.inflate(R.layout.main_order_blank, null);  
    	android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,android.view.Gravity.CENTER);
    	shopList.setLayoutParams(lp);
    	shopList.addView(layout);
	}
	
	//无网络提示框
	private void showNoNetworkAlertView() {
		// Only a dialog is shown; the no-network panel stays in place until a reload finds a
		// connection.
		Log.i("首页面","没有网络");
		PublicAlert.getDialogAlertOk(getActivity(), 
				getActivity().getResources().getString(R.string.public_dialog_alert_no_network), 
				getActivity().getResources().getString(R.string.ok));
	}
	
	private void showNoNetworkView(){
    	LinearLayout shopList = (LinearLayout) getView().findViewById(R.id.order_shop_list);
    	shopList.removeAllViews();
    	LayoutInflater inflater = (LayoutInflater)getView().getContext().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.no_network_public, null);  
    	android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,android.view.Gravity.CENTER);
    	shopList.setLayoutParams(lp);
    	shopList.addView(layout);
    	// Reload checks the network again: still offline shows an alert over the panel, online
    	// runs showOrders, which replaces the panel.
    	Button reload = (Button)layout.findViewById(R.id.reload_data);
    	reload.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(!GNWUtil.isNetworkConnected(getActivity())){
					showNoNetworkAlertView();
				}else{
					showOrders();
				}
			}	
    	});
    }
	
	private void setOrderShopView(){
		// An empty list, whether the user has no orders or parsing failed before the first shop,
		// shows the blank panel.
		if(shops.isEmpty()){
			setOrderBlank();
		}else{
		    LinearLayout shopList = (LinearLayout) getView().findViewById(R.id.order_shop_list);
		    shopList.removeAllViews();
		    
		    // Top gravity replaces the centred params that the blank and no-network panels put on
		    // the same container.
		    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( 
		    		FrameLayout.LayoutParams.MATCH_PARENT,
		    		FrameLayout.LayoutParams.WRAP_CONTENT,
		    		Gravity.TOP);
		    shopList.setLayoutParams(lp);
		    // lastCreateTime carries the previous shop's creation time so rows sharing a time show
		    // one header; for times A, A, B the headers read A, blank, B. The first shop is
		    // compared with an empty string.
		    String lastCreateTime = "";
		    for(int i=0;i<shops.size();i++){
		    	View oneShopView = getOneShopView(shops.get(i),lastCreateTime);
		    	lastCreateTime = shops.get(i).getCreateTime();
		    	shopList.addView(oneShopView);
		    }
		}
	}
	
	private View getOneShopView(final MainOrderShop shop,String lastCreateTime){
		LayoutInflater inflater = (LayoutInflater)getView().getContext().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
	    View view = inflater.inflate(R.layout.main_order_ordershop, null);  
	    
	    TextView tv = (TextView) view.findViewById(R.id.order_create_time);	    
	    // A repeated time, compared ignoring case, keeps the header view but empties it and
	    // shrinks its height to the global_text_marginleft dimension, leaving a spacer.
	    if(shop.getCreateTime().equalsIgnoreCase(lastCreateTime)){
	    	LayoutParams createTimeLP = new LayoutParams(
		    		LayoutParams.MATCH_PARENT, 
		    		getActivity().getResources().getDimensionPixelSize(R.dimen.global_text_marginleft));
	    	tv.setLayoutParams(createTimeLP);
	    	tv.setText("");
	    }else{
	    	tv.setText(shop.getCreateTime());
	    }    
	    
	    final ImageView shopImg = (ImageView) view.findViewById(R.id.order_shop_img);  	   
    	// Images load asynchronously; the callback casts the response to Bitmap and sets it on the
    	// view captured here, so the row can appear before its images.
    	appData.getAppConn().dealUrlImgCmd(shop.getLogoUrl(), new CmdRespListener(){
	    	@Override
			public void dealResp(Object obj) {
	    		shopImg.setImageBitmap((Bitmap) obj);
			}	    	
	    });  
	    TextView tv1 = (TextView) view.findViewById(R.id.order_shop_name);  
	    tv1.setText(shop.getShopName());  
	    
	    // is_prepare from the response is stored as the item type; value 1 shows the prepare
	    // marker, any other value hides it.
	    if(shop.getItemType() == 1){
	    	view.findViewById(R.id.shop_item_prepare).setVisibility(View.VISIBLE);
	    }else{
	    	view.findViewById(R.id.shop_item_prepare).setVisibility(View.GONE);
	    }
	    
	    TextView orderStatus = (TextView) view.findViewById(R.id.order_shop_status);  
	    orderStatus.setText(shop.getOrderStatus());	  
	    
	    TextView tv2 = (TextView) view.findViewById(R.id.order_shop_issue);
	    // Issue link: status 7 shows the view-issue text and opens the issue display screen;
	    // status 6 leaves the view as the layout defines it with no listener; every other status
	    // hides it.
	    if(shop.getOrderStatusCode() == 7){
	    	tv2.setText(getResources().getString(R.string.main_order_issue_view));
			tv2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),OrderShopIssueShowActivity.class);
					intent.putExtra("sid", shop.getSid());
					intent.putExtra("order_shop_id", shop.getId());
	    			getActivity().startActivity(intent);
				}
			});
	    }else if(shop.getOrderStatusCode() == 6){
	    	
	    }else{
	    	tv2.setVisibility(View.GONE);
	    }
	    
	    // Status 1 colours the status text red; the same code sends the row tap to the pay-again
	    // screen below.
	    if(shop.getOrderStatusCode() == 1){
	    	orderStatus.setTextColor(getResources().getColor(R.color.global_font_color_red));
	    }
	    
	    final ImageView itemImg = (ImageView) view.findViewById(R.id.order_shop_item_img);  	   	    
	    appData.getAppConn().dealUrlImgCmd(shop.getItems().getItemImg(), new CmdRespListener(){
	    	@Override
			public void dealResp(Object obj) {
	    		itemImg.setImageBitmap((Bitmap) obj);
			} 	    	
	    });  
	    TextView tv3 = (TextView) view.findViewById(R.id.order_shop_item_name);  
	    tv3.setText(shop.getItems().getItemName());
	    
	    TextView tv4 = (TextView) view.findViewById(R.id.order_shop_item_num);  
	    // The item count is placed inside fixed Chinese text, so a count of 3 gives 共3件商品.
	    tv4.setText("共"+shop.getItems().getItemNum()+"件商品");
	    
	    TextView tv5 = (TextView) view.findViewById(R.id.order_shop_price_sum);  
	    // The total is the integer price_sum from the response, formatted for display by
	    // GNWUtil.getPriceText.
	    tv5.setText(GNWUtil.getPriceText(shop.getItems().getPriceSum()));
	    
	    // tv is reused here for the send-time label; the header view it held before is already
	    // configured.
	    tv = (TextView) view.findViewById(R.id.order_shop_send_time);  
	    tv.setText(shop.getItems().getSendTime());
	    
	    //到店铺去
	    RelativeLayout linkToShop = (RelativeLayout) view.findViewById(R.id.order_shop_link_toshop);  
	    linkToShop.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
    			Intent intent = new Intent(getActivity(),ShopInfoActivity.class);
    			intent.putExtra("name", shop.getShopName());
    			intent.putExtra("sid", shop.getSid());
    			getActivity().startActivity(intent);
			}   	
	    });
	    
	    RelativeLayout linkToOrderinfo = (RelativeLayout) view.findViewById(R.id.order_shop_link_toorderinfo);  
	    linkToOrderinfo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
	    		// Row tap dispatch by status code: 1 pay again, 6 issue report, 5 waiting for
	    		// receipt, 20 to 22 inclusive rejection info, anything else order info. For
	    		// example, status 21 opens OrderRejectInfoActivity and status 3 opens
	    		// OrderInfoActivity. The first four pass sid and order_shop_id; the fallback
	    		// passes the status code instead of sid.
	    		if(shop.getOrderStatusCode() == 1){
	    			Intent intent = new Intent(getActivity(),OrderPayAgainActivity.class);
	    			intent.putExtra("sid", shop.getSid());
	    			intent.putExtra("order_shop_id", shop.getId());
	    			getActivity().startActivity(intent);
	    		}else if(shop.getOrderStatusCode() == 6){
	    			Intent intent = new Intent(getActivity(),OrderShopIssueActivity.class);
	    			intent.putExtra("sid", shop.getSid());
	    			intent.putExtra("order_shop_id", shop.getId());
	    			getActivity().startActivity(intent);
	    		}else if(shop.getOrderStatusCode() == 5){
	    			Intent intent = new Intent(getActivity(),OrderWaitRecActivity.class);
	    			intent.putExtra("sid", shop.getSid());
	    			intent.putExtra("order_shop_id", shop.getId());
	    			getActivity().startActivity(intent);
	    		}else if(shop.getOrderStatusCode()>=20 && shop.getOrderStatusCode()<=22){
	    			Intent intent = new Intent(getActivity(),OrderRejectInfoActivity.class);
	    			intent.putExtra("sid", shop.getSid());
	    			intent.putExtra("order_shop_id", shop.getId());
	    			getActivity().startActivity(intent);
	    		}else{
	    			Intent intent = new Intent(getActivity(),OrderInfoActivity.class);
	    			intent.putExtra("order_shop_id", shop.getId());
	    			intent.putExtra("order_status_code", shop.getOrderStatusCode());
	    			// Started through the activity with request code 10, so the result goes to the
	    			// activity's onActivityResult, not to this fragment.
	    			getActivity().startActivityForResult(intent,10);
	    		}
			}	    	
	    });
		return view;
	}
	
	/**
	 * The request body is {"cmd":"get_my_order","data":{"uid":...}}; exceptions while building or
	 * sending it are swallowed, so the screen keeps whatever it already showed.
	 */
	private void queryOrderInfo(){
		try{
			JSONObject cmd = new JSONObject();
			final JSONObject data = new JSONObject();
			cmd.put("cmd", "get_my_order");
			data.put("uid", user.getUid());
			cmd.put("data", data);	
			appData.getAppConn().dealCmd("get_my_order", cmd, new CmdRespListener(){
				@Override
				public void dealResp(Object obj) {
					try{
						// Clearing happens before the status check, so on -1, 5002 or any code
						// other than 1001 the callback returns with shops empty while the rows
						// already on screen stay unchanged.
						shops.clear();
						JSONObject status = ((JSONObject)obj).getJSONObject("status");
						switch(status.getInt("code")){
						case -1:
							return;
						case 5002:
							return;
						case 1001:
							// Every listed field is required: a missing key throws, the catch
							// below logs it, and only the shops added before that point are drawn.
							JSONArray shopList = ((JSONObject)obj).getJSONObject("result").getJSONArray("order_shops");
							for(int i = 0; i<shopList.length(); i++){
								MainOrderShop shop = new MainOrderShop();
								shop.setId(shopList.getJSONObject(i).getInt("order_shop_id"));
								shop.setSid(shopList.getJSONObject(i).getInt("sid"));
								shop.setLogoUrl(shopList.getJSONObject(i).getString("logo_url"));
								shop.setShopName(shopList.getJSONObject(i).getString("shop_name"));
								shop.setCreateTime(shopList.getJSONObject(i).getString("create_time"));
								shop.setOrderStatus(shopList.getJSONObject(i).getString("order_status"));
								shop.setOrderStatusCode(shopList.getJSONObject(i).getInt("order_status_code"));
								shop.setItemType(shopList.getJSONObject(i).getInt("is_prepare"));
								
								// Each order shop carries one item_view summary, stored as a
								// single MainOrderShopItem.
								JSONObject oneItem = shopList.getJSONObject(i).getJSONObject("item_view");
								MainOrderShopItem item = new MainOrderShopItem();
								item.setItemImg(oneItem.getString("item_img"));
								item.setItemName(oneItem.getString("item_name"));
								item.setPriceSum(oneItem.getInt("price_sum"));
								item.setSendTime(oneItem.getString("send_time"));
								item.setItemNum(oneItem.getInt("item_sum"));
								shop.setItems(item);
								
								shops.add(shop);
							}
							break;
						default:
							return;
						}
					}catch(Exception e){
						e.printStackTrace();
					}	
					// Only reached on 1001 or after a caught exception, and drawn only while the view
					// still exists.
					if(getView() != null)
						setOrderShopView();
				}
				
			});
		}catch(Exception e){
		}
	}
	
    //设置窗口透明度
    private void setWindowAlpha(float alpha){  
        // Changes the alpha of the whole activity window, so every view in the host activity dims,
        // not only this fragment.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();  
        lp.alpha = alpha;  
        getActivity().getWindow().setAttributes(lp);  
    }
    
	//显示配送时间选择框
	private void showTimeSelect(final MainOrderShop shop,List<DeliTimeDay> deliDays,TextView deliTimeShow){ 
        // The window is dimmed to 0.7 while the dialog shows. viewDismiss must restore 1, or the
        // activity stays dimmed.
        setWindowAlpha((float) 0.7); 
        // The dialog is anchored to the activity's main_order_top view with zero offsets.
        // Confirming opens order info for this shop with the chosen period under deli_time; the
        // index-based onClick does nothing.
        new DeliTimeOptionDialog(this.getView().getContext(), deliDays, new DeliTimeSelectRstListener(){
    		@Override
    		public void onClick(DeliTimePeriod selectTime) {
    			Log.i("配送回调","时间"+selectTime.getDay()+"-"+selectTime.getbTime());
    			//点击确认
    			Intent intent = new Intent(getActivity(),OrderInfoActivity.class);
    			intent.putExtra("order_shop_id", shop.getId());
    			Log.i("配送回调","id="+shop.getId()+";sid="+shop.getSid());   
    			Bundle mBundle = new Bundle();
    			// putSerializable requires the selected period to be Serializable.
    			mBundle.putSerializable("deli_time",selectTime);
    			intent.putExtras(mBundle);
    			getView().getContext().startActivity(intent);
    		}
    		@Override
    		public void viewDismiss() {			
    			setWindowAlpha((float) 1);
    		}
    		@Override
    		public void onClick(int type, int pos) {
    		}}, this.getActivity().findViewById(R.id.main_order_top), 0, 0);
	}

    /**
     * Sends delitime_get with the user's uid and the shop's sid, builds up to two day entries from
     * the result and opens the selection dialog with them. Exceptions while building the request
     * are swallowed and the request is still sent.
     */
    private void getDeliTime(final MainOrderShop shop,final TextView deliTimeInfo){
		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();	
		try {
			cmd.put("cmd", "delitime_get");
			data.put("uid", user.getUid());
			data.put("sid", shop.getSid());
			cmd.put("data", data);
		} catch (Exception e1) {
		}	

		appData.getAppConn().dealCmd("delitime_get", cmd, new CmdRespListener(){
			@Override
			public void dealResp(Object obj) {
				List<DeliTimeDay> deliDays = new ArrayList<DeliTimeDay>();
				try{
					JSONObject status = ((JSONObject)obj).getJSONObject("status");
					DeliTimeDay deliDay;
					DeliTimePeriod deliPeriod;
					
					JSONObject result = ((JSONObject)obj).getJSONObject("result");
					JSONArray list;
					
					// today is optional: opt returns null when the key is absent, so that day is
					// skipped and only tomorrow is offered.
					if(result.opt("today") == null){
						Log.i("配送时间","今日为空");
					}else{ 
				    	list = result.getJSONArray("today");
						if(list != null){
				    		deliDay = new DeliTimeDay();
				    		deliDay.setName("今天");
				    		deliDay.setDay("0");
					    	for(int i=0;i<list.length();i++){
				    			deliPeriod = new DeliTimePeriod();
				    			deliPeriod.setDay(deliDay.getDay());
				    			// Begin and end strings get ":00" appended, so a value t is shown
				    			// as t followed by :00; each period copies its day code, "0" for
				    			// today and "1" for tomorrow.
				    			deliPeriod.setbTime(list.getJSONObject(i).getString("b")+":00");
				    			deliPeriod.seteTime(list.getJSONObject(i).getString("e")+":00");
				    			deliDay.addOnePeriod(deliPeriod);
						    }
					    	deliDays.add(deliDay);
					    }
					}
			    	
			    	// tomorrow is read with getJSONArray, which throws when the key is missing or
			    	// not an array; the catch then logs it and no dialog opens.
			    	list = result.getJSONArray("tomorrow");
					if(list != null){
			    		deliDay = new DeliTimeDay();
			    		deliDay.setName("明天");
			    		deliDay.setDay("1");
				    	for(int i=0;i<list.length();i++){
			    			deliPeriod = new DeliTimePeriod();
			    			deliPeriod.setDay(deliDay.getDay());
			    			deliPeriod.setbTime(list.getJSONObject(i).getString("b")+":00");
			    			deliPeriod.seteTime(list.getJSONObject(i).getString("e")+":00");
			    			deliDay.addOnePeriod(deliPeriod);
					    }
				    	deliDays.add(deliDay);
					}
					
					// The dialog opens even when a day has no periods, since an empty array still
					// adds that day.
					showTimeSelect(shop, deliDays, deliTimeInfo);

				}catch(Exception e){			
					e.printStackTrace();
				}				
			}
	    });
	}

	@Override
	public void onAttach(Activity activity) {
		// The receiver is registered on each attach and released in onDetach, so it only acts
		// while the fragment is attached to an activity.
		Log.i("FragmentOrder","onAttach");
		
		// The receiver is registered on the host activity, so the unregister in onDetach must
		// go through the same activity.
		receiver = new MyReceiver();			
		IntentFilter filter = new IntentFilter();
		filter.addAction(LocalBroadcastMsg.order_pay_over_toorder);   
		activity.registerReceiver(receiver, filter);
	
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		// Unregistering runs before super.onDetach, while getActivity still returns the activity
		// that registered the receiver.
		getActivity().unregisterReceiver(receiver);
		super.onDetach();
	}

	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The filter admits only order_pay_over_toorder, so this check matches it.
			if(intent.getAction().equals(LocalBroadcastMsg.order_pay_over_toorder)){
				Log.i("广播","订单首页接收");
				// order_shop_id_from_orderpay defaults to -1, and only 0 or above opens a screen.
				// paySuccess defaults to false, so a missing flag leads to the pay-again screen;
				// success opens order info with is_from_pay set to 1.
				int orderShopId = intent.getIntExtra("order_shop_id_from_orderpay", -1);
				if(orderShopId > -1){
					boolean paySuccess = intent.getBooleanExtra("paySuccess",false);
					if(paySuccess){
						Intent intent2 = new Intent(getActivity(),OrderInfoActivity.class);
						intent2.putExtra("order_shop_id", orderShopId);
						intent2.putExtra("is_from_pay",1);
						getActivity().startActivity(intent2); 
					}else{
		    			Intent intent2 = new Intent(getActivity(),OrderPayAgainActivity.class);
		    			intent2.putExtra("order_shop_id", orderShopId);
		    			getActivity().startActivity(intent2);	
					}
				}
			}
		}
		
	}
	
}
