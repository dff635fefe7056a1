/*
 * Lets the user pick a community address. The list starts with candidates from the location
 * lookup, and a keyword replaces them with results from a search_office request. Both sources end
 * in showAddrList, which redraws one row per address. A tapped row goes to selectAddr, which
 * always broadcasts the choice and closes the page. When the user is not logged in, selectAddr
 * also makes the choice the current address, saves it, and may send a page-refresh broadcast
 * chosen by the fromPage extra.
 */
package com.elvelio.cartpage;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelio.CmdRespListener;
import com.elvelio.DeliveryAddr;
import com.elvelio.ElvelioApplication;
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.gps.GpsDeliveryAddrListener;
import com.elvelio.util.GNWUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择小区：先列出定位得到的候选地址，输入关键字后用search_office搜索小区。
 * 选中后发送select_addr_add_back广播（extra "DeliveryAddr"）并关闭；未登录时选中的地址直接作为当前地址。
 */
public class AddressNewSelectCommuActivity extends Activity {
	private int fromPage;
	private User user;
	private ElvelioApplication appData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.address_selectcommunity);
		// Defaults to -1 when the caller sends no fromPage, and then selectAddr sends neither
		// refresh broadcast.
		fromPage=getIntent().getIntExtra("fromPage", -1);
		appData=(ElvelioApplication)getApplication();
		user=appData.getCurrentUser();
		bundleActionbar();

		final EditText input=(EditText)findViewById(R.id.add_addnew_commu_input);
		TextView search=(TextView)findViewById(R.id.add_addnew_commu_search_bt);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword=input.getText().toString().trim();
				//没有输入则显示定位的地址
				if(keyword.length()==0){
					// A blank or whitespace-only keyword restores the location-based list rather
					// than searching for an empty string.
					showGpsAddr();
				}else{
					searchOffice(keyword);
				}
			}
		});
		// Fills the list right away so the page is not empty before the first search.
		showGpsAddr();
	}

	private void bundleActionbar(){
		ActionBar bar=getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.actionbar_address_select);
		TextView title=(TextView)bar.getCustomView().findViewById(R.id.page_title);
		title.setText(getResources().getString(R.string.add_addnew_selectcommunity_name));
		LinearLayout bk=(LinearLayout)bar.getCustomView().findViewById(R.id.page_bk);
		bk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	//#### 定位得到的候选地址 ####
	private void showGpsAddr(){
		appData.getGps().getCurrGpsDeliveryAddr(new GpsDeliveryAddrListener() {
			public void dealRst(List<DeliveryAddr> addrList) {
				showAddrList(addrList);
			}
		});
	}

	//#### 搜索小区 ####
	private void searchOffice(String keyword){
		JSONObject cmd=new JSONObject();
		JSONObject data=new JSONObject();
		try{
			cmd.put("cmd", "search_office");
			// The uid is sent whether or not the user is logged in.
			data.put("uid", user.getUid());
			data.put("keyword", keyword);
			data.put("lat", appData.getGps().getLat());
			data.put("lng", appData.getGps().getLng());
			cmd.put("data", data);
		}catch(Exception e){
			// If building the JSON fails, no request is sent and the current list stays as it is.
			return;
		}
		appData.getAppConn().dealCmd("search_office", cmd, new CmdRespListener() {
			@Override
			public void dealResp(Object obj) {
				try{
					JSONObject status=((JSONObject)obj).getJSONObject("status");
					// Only code 1001 is treated as success; any other code shows the server's msg
					// text and leaves the list untouched.
					if(status.getInt("code")==1001){
						JSONArray offices=((JSONObject)obj).getJSONObject("result").getJSONArray("offices");
						List<DeliveryAddr> addrList=new ArrayList<DeliveryAddr>();
						for(int i=0;i<offices.length();i++){
							DeliveryAddr addr=new DeliveryAddr();
							// Each office needs name, addr, lat and lng. A missing field throws,
							// the catch below swallows it, and the list is not redrawn at all,
							// even for offices that parsed.
							addr.setBaiduPoiName(offices.getJSONObject(i).getString("name"));
							addr.setBaiduPoiAddr(offices.getJSONObject(i).getString("addr"));
							addr.setBaiduPoiLat(offices.getJSONObject(i).getDouble("lat"));
							addr.setBaiduPoiLng(offices.getJSONObject(i).getDouble("lng"));
							addrList.add(addr);
						}
						showAddrList(addrList);
					}else{
						Toast.makeText(getApplicationContext(), status.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	//#### 显示地址列表，没有则显示空白提示 ####
	private void showAddrList(List<DeliveryAddr> addrList){
		LinearLayout list=(LinearLayout)findViewById(R.id.community_list);
		// The previous rows are cleared first, so a search replaces the location list instead of
		// adding to it.
		list.removeAllViews();
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list (location lookup failed) and an empty search result both show the same blank
		// hint.
		if(addrList==null||addrList.isEmpty()){
			list.addView(inflater.inflate(R.layout.address_selectcommunity_blank, null));
			return;
		}
		for(int i=0;i<addrList.size();i++){
			// Kept final so each row's click listener captures its own address.
			final DeliveryAddr addr=addrList.get(i);
			View one=inflater.inflate(R.layout.address_baidu_rst_one, null);
			((TextView)one.findViewById(R.id.address_baidu_rst_name)).setText(addr.getBaiduPoiName());
			((TextView)one.findViewById(R.id.address_baidu_rst_addr)).setText(addr.getBaiduPoiAddr());
			one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectAddr(addr);
				}
			});
			list.addView(one);
		}
	}

	//#### 选中地址 ####
	private void selectAddr(DeliveryAddr addr){
		if(!user.isLogin()){
			//未登录：直接作为当前收货地址
			if(user.getAddr()!=null){
				user.setLastLat(user.getAddr().getBaiduPoiLat());
				user.setLastLng(user.getAddr().getBaiduPoiLng());
			}
			user.setAddr(addr);
			GNWUtil.saveLastPosition(this, addr.toString());
			Intent refresh=null;
			// fromPage 0 refreshes the home page and 1 refreshes the cart; any other value sends
			// no refresh.
			if(fromPage==0){
				refresh=new Intent(LocalBroadcastMsg.refresh_tohomepage);
			}else if(fromPage==1){
				refresh=new Intent(LocalBroadcastMsg.refresh_tocart);
			}
			if(refresh!=null){
				sendBroadcast(refresh);
			}
		}
		// Sent for logged-in users too. For them this broadcast is the only effect, because their
		// current address is not changed here.
		Intent intent=new Intent(LocalBroadcastMsg.select_addr_add_back);
		intent.putExtra("DeliveryAddr", addr);
		sendBroadcast(intent);
		finish();
	}
}
