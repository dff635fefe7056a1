/*
 * Lists the user's delivery addresses and acts on a tap. The list is cached on the User, so
 * toggling edit mode redraws from that cache without a new request. onResume refetches every time,
 * so addresses added or changed in AddressNewActivity show up on return. The isEdit flag is shared
 * by the toggle and every row listener, and it is read when a row is tapped, so rows drawn before
 * a toggle still follow the current mode.
 */
package com.elvelio.user;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.CmdRespListener;
import com.elvelio.DeliveryAddr;
import com.elvelio.ElvelioApplication;
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.cartpage.AddressNewActivity;
import com.elvelio.util.GNWUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 地址管理：用get_my_addr取得用户的地址列表。点击一条设为当前收货地址；
 * 编辑状态下点击一条进入AddressNewActivity修改（extra "baidduPoiAddr"）；右上角新增地址。
 * 从购物车进入（fromPage 1）时，选中地址后发送refresh_tocart。
 */
public class AddressMgrActivity extends Activity {
	/**
	 * This is -1 when the extra is missing. Only the value 1 changes behaviour here, and the value
	 * is passed unchanged to AddressNewActivity.
	 */
	private int fromPage;
	private User user;
	private ElvelioApplication appData;
	private boolean isEdit=false;//编辑状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.address_manager);
		fromPage=getIntent().getIntExtra("fromPage", -1);
		appData=(ElvelioApplication)getApplication();
		user=appData.getCurrentUser();
		bundleActionbar();

		//-- 编辑/完成 --
		final TextView editText=(TextView)findViewById(R.id.address_edit_btn_text);
		final ImageView editImg=(ImageView)findViewById(R.id.address_edit_btn_img);
		View.OnClickListener editListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdit=!isEdit;
				editText.setText(isEdit?"完成":"编辑");
				editImg.setVisibility(isEdit?View.GONE:View.VISIBLE);
				// Redraws from the cached user.getAddrs(); a null cache gives an empty list.
				showAddrList(user.getAddrs());
			}
		};
		editText.setOnClickListener(editListener);
		editImg.setOnClickListener(editListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//每次回到本页（新增、修改之后）都重新取地址
		getMyAddr();
	}

	private void bundleActionbar(){
		ActionBar bar=getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.actionbar_address_manager);
		TextView title=(TextView)bar.getCustomView().findViewById(R.id.title);
		title.setText(getResources().getString(R.string.address_manager));
		LinearLayout bk=(LinearLayout)bar.getCustomView().findViewById(R.id.address_manager_back);
		bk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//-- 新增地址 --
		LinearLayout add=(LinearLayout)bar.getCustomView().findViewById(R.id.address_manager_add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddressMgrActivity.this, AddressNewActivity.class);
				intent.putExtra("fromPage", fromPage);
				startActivity(intent);
			}
		});
	}

	//#### 取得地址列表 ####
	private void getMyAddr(){
		JSONObject cmd=new JSONObject();
		JSONObject data=new JSONObject();
		try{
			cmd.put("cmd", "get_my_addr");
			data.put("uid", user.getUid());
			cmd.put("data", data);
		}catch(Exception e){
			// If building the payload fails, no request is sent and the current list stays as it
			// is.
			return;
		}
		appData.getAppConn().dealCmd("get_my_addr", cmd, new CmdRespListener() {
			@Override
			public void dealResp(Object obj) {
				@SuppressWarnings("unchecked")
				List<DeliveryAddr> addrs=(List<DeliveryAddr>)obj;
				user.setAddrs(addrs);
				showAddrList(addrs);
			}
		});
	}

	//#### 显示地址列表，当前地址的收货人显示为绿色 ####
	private void showAddrList(List<DeliveryAddr> addrs){
		LinearLayout list=(LinearLayout)findViewById(R.id.address_list);
		// Clearing first stops repeated calls from onResume and the edit toggle from adding
		// duplicate rows. A null list leaves the view empty.
		list.removeAllViews();
		if(addrs==null)
			return;
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View one=null;
		for(int i=0;i<addrs.size();i++){
			final DeliveryAddr addr=addrs.get(i);
			one=inflater.inflate(R.layout.address_manager_one, null);
			TextView name=(TextView)one.findViewById(R.id.add_recname);
			name.setText(addr.getRecName());
			// Matches by uaid rather than by object identity, so a freshly fetched copy of the
			// current address is still highlighted.
			if(user.getAddr()!=null&&user.getAddr().getUaid()==addr.getUaid()){
				name.setTextColor(getResources().getColor(R.color.global_font_color_green));
			}
			((TextView)one.findViewById(R.id.add_recphone)).setText(addr.getRecPhone());
			((TextView)one.findViewById(R.id.add_address)).setText(addr.getBaiduPoiName()+addr.getRoomInfo());
			one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isEdit){
						//修改地址
						Intent intent=new Intent(AddressMgrActivity.this, AddressNewActivity.class);
						intent.putExtra("fromPage", fromPage);
						intent.putExtra("baidduPoiAddr", addr);
						startActivity(intent);
					}else{
						//设为当前收货地址
						user.setAddr(addr);
						// The chosen address is also saved as its toString text, alongside the
						// in-memory user.setAddr.
						GNWUtil.saveLastPosition(AddressMgrActivity.this, addr.toString());
						if(fromPage==1){
							sendBroadcast(new Intent(LocalBroadcastMsg.refresh_tocart));
						}
						// Selecting an address finishes the page whichever page opened it; only
						// the broadcast depends on fromPage.
						finish();
					}
				}
			});
			list.addView(one);
		}
		//去掉最后一个的分隔线
		if(one!=null)
			one.findViewById(R.id.add_address_bottom_split).setVisibility(View.GONE);
	}
}
