/*
 * Lets the user enter a new delivery address or edit one: receiver name, phone, a chosen location
 * and room details. If the intent carries a serialized DeliveryAddr, that address is edited;
 * otherwise the location comes from a select_addr_add_back broadcast handled by MyReceiver.
 * Tapping the address field opens AddressNewSelectCommuActivity. Save checks the four fields, then
 * either sends an add or modify command through AppConnection when the user is logged in, or
 * stores the address on the user directly. A successful server reply updates the user's address
 * list and broadcasts a refresh chosen by fromPage.
 */
package com.elvelio.cartpage;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelio.CmdRespListener;
import com.elvelio.DeliveryAddr;
import com.elvelio.ElvelioApplication;
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.model.AppConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressNewActivity extends Activity {
	private MyReceiver myReceiver;
	/**
	 * The address being edited or built. It is set from the intent extra or by the receiver, and
	 * is shared by the save handler, the server callback and setSelectAddr.
	 */
	private DeliveryAddr baidduPoiAddr;
	/**
	 * Code for the calling page, -1 when the extra is missing. 0 picks the cancel icon and the
	 * homepage refresh; 1 picks the cart refresh.
	 */
	private int fromPage;
	private AppConnection appConn;
	private User user;
	/**
	 * Fixed in onCreate. It is true only when an address came in the intent, so an address that
	 * first arrives by broadcast is later sent as a new one.
	 */
	private boolean isChangeAddr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR); 
        setContentView(R.layout.address_addnew);
        fromPage=getIntent().getIntExtra("fromPage", -1);
        baidduPoiAddr=(DeliveryAddr) getIntent().getSerializableExtra("baidduPoiAddr");
        if(baidduPoiAddr!=null){
        	isChangeAddr=true;
        }else{
        	isChangeAddr=false;
        }
		appConn=((ElvelioApplication)getApplication()).getAppConn();
    	user=((ElvelioApplication)getApplication()).getCurrentUser();
        // bundleActionbar reads fromPage, baidduPoiAddr and user, so it must run after they are
        // assigned above.
        bundleActionbar();
        //set receiver
  		IntentFilter intentFilter=new IntentFilter();
  		intentFilter.addAction(LocalBroadcastMsg.select_addr_add_back);
  		
  		myReceiver=new MyReceiver();
  		registerReceiver(myReceiver, intentFilter);
		final TextView recAddr=(TextView)findViewById(R.id.add_addnew_recaddr);
		recAddr.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Passes fromPage on, so the origin page code travels with the selection flow.
				Intent intent=new Intent(AddressNewActivity.this, AddressNewSelectCommuActivity.class);
				intent.putExtra("fromPage", fromPage);
				startActivity(intent);			
			}
		});
	}
	
	private void bundleActionbar(){
    	ActionBar bar=getActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.layout.actionbar_address_addnew);
        ImageView arrow=(ImageView)bar.getCustomView().findViewById(R.id.page_bk_arrow);
		// fromPage 0 shows a cancel icon sized by the cancel dimensions. Every other value,
		// including -1, shows the back arrow with the back dimensions.
		if(fromPage==0){
			 LinearLayout.LayoutParams arrowLP=new LinearLayout.LayoutParams(
					 getResources().getDimensionPixelSize(R.dimen.actionbar_cancel_w), 
					 getResources().getDimensionPixelSize(R.dimen.actionbar_cancel_h));
			arrow.setImageResource(R.drawable.icon_nav_cancel);
			arrow.setLayoutParams(arrowLP);
		}else{
			LinearLayout.LayoutParams arrowLP=new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.actionbar_back_w), 
					getResources().getDimensionPixelSize(R.dimen.actionbar_back_h));
			arrow.setImageResource(R.drawable.title_btn_back_on);
			arrow.setLayoutParams(arrowLP);
		}
		LinearLayout bk=(LinearLayout)bar.getCustomView().findViewById(R.id.add_addnew_back);
    	bk.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
        LinearLayout rootView=(LinearLayout)findViewById(R.id.add_addnew_root);
        rootView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				hideSoftkey();				
			}
		});
        final EditText recName=(EditText)findViewById(R.id.add_addnew_recname);
        final EditText recPhone=(EditText)findViewById(R.id.add_addnew_recphone);
        // The phone is prefilled from the user, and the edit branch below overwrites it with the
        // address's own phone.
        recPhone.setText(user.getPhone());
        final TextView recAddr=(TextView)findViewById(R.id.add_addnew_recaddr);
        final EditText recRoom=(EditText)findViewById(R.id.add_addnew_roominfo);
        setTextHintChange(recName);
        setTextHintChange(recPhone);
        setTextHintChange(recRoom);
    	// Edit mode: fill the fields from the passed address and retitle the bar as a modify page.
    	if(baidduPoiAddr!=null){
    		recName.setText(baidduPoiAddr.getRecName());
    		recPhone.setText(baidduPoiAddr.getRecPhone());
    		recAddr.setText(baidduPoiAddr.getBaiduPoiName());    		
    		recRoom.setText(baidduPoiAddr.getRoomInfo());
    		//change action bar name to modify
    		TextView title=(TextView)bar.getCustomView().findViewById(R.id.add_addnew_name_id);
    		title.setText(getResources().getString(R.string.address_manager_modify));
    	}
		LinearLayout save=(LinearLayout)findViewById(R.id.add_addnew_save);
		save.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure with a toast. The name needs
				// at least 2 chars, the phone exactly 11 (e.g. 10 digits is rejected), and the
				// address label and room at least 2 each.
				if(recName.getText().toString().length()<2){
					showErrInfo(getResources().getString(R.string.add_addnew_recname_tag));
					return;
				}
				if(recPhone.getText().toString().length()!=11){
					showErrInfo(getResources().getString(R.string.add_addnew_recphone_tag));
					return;
				}
				if(recAddr.getText().toString().length()<2){
					showErrInfo(getResources().getString(R.string.add_addnew_recaddr_tag));
					return;
				}
				if(recRoom.getText().toString().length()<2){
					showErrInfo(getResources().getString(R.string.add_addnew_roominfo_tag));
					return;
				}
				// Only name, phone and room are copied here, because the location fields already
				// came from the intent or the receiver. If no address exists yet, the click ends
				// without saving.
				if(baidduPoiAddr!=null){
					baidduPoiAddr.setRecName(recName.getText().toString());
					baidduPoiAddr.setRecPhone(recPhone.getText().toString());
					baidduPoiAddr.setRoomInfo(recRoom.getText().toString());
					if(user.isLogin()){
						saveAddressToServ();				
					}else{
						// Logged-out path: the previous current address's coordinates are kept as
						// last lat/lng before it is replaced, and the screen closes with no server
						// call.
						if(user.getAddr()!=null){
							user.setLastLat(user.getAddr().getBaiduPoiLat());
							user.setLastLng(user.getAddr().getBaiduPoiLng());
						}
						user.setAddr(baidduPoiAddr);
						finish();
					}
				}
			}
		});		
	}
	
	/**
	 * Hides the hint while the field has focus. On gaining focus the hint is saved into the view's
	 * tag and cleared; on losing focus it is restored from that tag.
	 */
	private void setTextHintChange(EditText et){
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {		
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et=(EditText)v;
				if(!hasFocus){
					et.setHint(et.getTag().toString());
				}else{
					String hint=et.getHint().toString();
					et.setTag(hint);
					et.setHint("");
				}
			}
		});
	}
	
	private void saveAddressToServ(){
		JSONObject cmd=new JSONObject();
		JSONObject data=new JSONObject();
		
		try{
			String cmdStr;
			// A modify sends the existing uaid so the server can identify the record; an add omits
			// it.
			if(isChangeAddr){
				cmdStr="address_modify";
				cmd.put("cmd", "address_modify");
				data.put("uaid", baidduPoiAddr.getUaid());
			}else{
				cmdStr="address_addnew";
				cmd.put("cmd", cmdStr);
			}
			data.put("uid", user.getUid());
			data.put("rec_name", baidduPoiAddr.getRecName());
			data.put("rec_phone", baidduPoiAddr.getRecPhone());
			data.put("baidu_poi_name", baidduPoiAddr.getBaiduPoiName());
			data.put("baidu_poi_addr", baidduPoiAddr.getBaiduPoiAddr());
			data.put("baidu_poi_lng", baidduPoiAddr.getBaiduPoiLng());
			data.put("baudi_poi_lat", baidduPoiAddr.getBaiduPoiLat());
			data.put("rec_roominfo", baidduPoiAddr.getRoomInfo());
			cmd.put("data", data);
			
			// The response is cast to JSONObject, and status.code 1001 is handled as success.
			appConn.dealCmd(cmdStr, cmd, new CmdRespListener() {			
				@Override
				public void dealResp(Object resp) {
					try{
						JSONObject errJO=((JSONObject)resp).getJSONObject("status");
						if(errJO.getInt("code")==1001){
							// The uaid from the result is written back, so a newly added address
							// carries its server id in the list and as the current address.
							int uaid=((JSONObject)resp).getJSONObject("result").getInt("uaid");
							baidduPoiAddr.setUaid(uaid);
							user.setAddr(baidduPoiAddr);
							List<DeliveryAddr> addrList=user.getAddrs();
							// A user with no list yet gets a fresh one, so the first added address
							// starts the list.
							if(addrList==null){
								addrList=new ArrayList<DeliveryAddr>();
							}
							// For a modify, the fields are copied into every list entry with a
							// matching uaid, keeping those entry objects. For an add, the address
							// is appended.
							if(isChangeAddr){
								for (int i = 0; i < addrList.size() ; i++) { 
									if(baidduPoiAddr.getUaid()==addrList.get(i).getUaid()){
										addrList.get(i).setBaiduPoiAddr(baidduPoiAddr.getBaiduPoiAddr());
										addrList.get(i).setBaiduPoiLat(baidduPoiAddr.getBaiduPoiLat());
										addrList.get(i).setBaiduPoiLng(baidduPoiAddr.getBaiduPoiLng());
										addrList.get(i).setBaiduPoiName(baidduPoiAddr.getBaiduPoiName());
										addrList.get(i).setRecName(baidduPoiAddr.getRecName());
										addrList.get(i).setRecPhone(baidduPoiAddr.getRecPhone());
										addrList.get(i).setRoomInfo(baidduPoiAddr.getRoomInfo());
									}
								}
							}else{
								addrList.add(baidduPoiAddr);
							}
							user.setAddrs(addrList);
							
							//broadcast to refresh page
							Intent intent=null;
							// 0 refreshes the homepage and 1 the cart; any other value sends no
							// broadcast.
							if(fromPage==0){
								intent=new Intent(LocalBroadcastMsg.refresh_tohomepage);
							}else if(fromPage==1){
								intent=new Intent(LocalBroadcastMsg.refresh_tocart);
							}
							if(intent!=null){
								sendBroadcast(intent);
							}
						}else{
							showErrInfo(errJO.getString("msg"));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// Runs after success, an error code or a parse exception alike, so the screen
					// closes once any reply arrives.
					finish();
				}
			});
		}catch(Exception e){
			
		}
	}
	private void showErrInfo(String info){
    	Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(myReceiver);
	}
	
	@Override
	public void finish(){
		super.finish();
	}
	
	/**
	 * Shows the chosen location's POI name in the address field after the receiver updates
	 * baidduPoiAddr.
	 */
	private void setSelectAddr(){
		TextView recAddr=(TextView)findViewById(R.id.add_addnew_recaddr);
		if(baidduPoiAddr!=null){
			recAddr.setText(baidduPoiAddr.getBaiduPoiName());			
		}
	}
	
	//hide keyboard
	private void hideSoftkey(){
		// getCurrentFocus returns null when no view has focus, and the catch absorbs the resulting
		// exception.
		try{
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){	}
	}
	
	/**
	 * The first selection adopts the broadcast address whole. Later ones copy only name, address
	 * and coordinates of the location, keeping receiver name, phone, room and uaid.
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if(intent.getAction().equals(LocalBroadcastMsg.select_addr_add_back)){
				if(baidduPoiAddr==null){
					baidduPoiAddr=(DeliveryAddr) intent.getSerializableExtra("DeliveryAddr");
				}else{
					DeliveryAddr backAddr=(DeliveryAddr) intent.getSerializableExtra("DeliveryAddr");
					baidduPoiAddr.setBaiduPoiName(backAddr.getBaiduPoiName());
					baidduPoiAddr.setBaiduPoiAddr(backAddr.getBaiduPoiAddr());
					baidduPoiAddr.setBaiduPoiLat(backAddr.getBaiduPoiLat());
					baidduPoiAddr.setBaiduPoiLng(backAddr.getBaiduPoiLng());
				}
				setSelectAddr();
			}
		}
		
	}
}
