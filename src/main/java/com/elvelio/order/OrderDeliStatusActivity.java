/*
 * Shows the delivery progress of one order. onCreate reads the order_shop_id extra and builds the
 * action bar; initData then sends a get_order_deli_status command carrying the current user's uid
 * and that id. On a response with code 1001, the callback stores the shop's name, phone and logo
 * URL plus up to three stage results and descriptions in fields, and showInfo paints them. Stages
 * are nested: a later stage is read and highlighted only when the one before it has result 1. The
 * phone icon asks for confirmation in a PublicAlert, dimming the window while it shows, before
 * placing a call.
 */
package com.elvelio.order;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.model.AppConnection;
import com.elvelio.util.PublicAlert;
import com.elvelio.util.PublicAlertListener;

import org.json.JSONObject;

public class OrderDeliStatusActivity extends Activity {
	private ElvelioApplication  appData;
	private User user;
	private int orderShopId;
	private String shopName;
	private String shopLogoUrl;
	private String shopPhone;
	/**
	 * Result fields stay 0 unless the response sets them, so stages after the first unfinished one
	 * are never highlighted.
	 */
	private int deliStatus1Rst;
	private String deliStatus1Desc;
	private int deliStatus2Rst;
	private String deliStatus2Desc;
	private int deliStatus3Rst;
	private String deliStatus3Desc;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.order_deli_status);
		
		appData = (ElvelioApplication)getApplication();
		user = ((ElvelioApplication)getApplication()).getCurrentUser();
		// Defaults to -1 when the extra is absent and is sent in the request as it is.
		orderShopId = getIntent().getIntExtra("order_shop_id", -1);
		
		bundleActionbar();
		initData();
	}
	
	private void bundleActionbar(){
		ActionBar   bar=this.getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_back_info);
		LinearLayout   bk=(LinearLayout)bar.getCustomView().findViewById(R.id.page_bk);
		bk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView   tv=(TextView)bar.getCustomView().findViewById(R.id.shopinfo_name);

		tv.setText(getResources().getString(R.string.order_deli_status_name));
	}
	
	private void showInfo() {
		final ImageView shopImg = (ImageView)findViewById(R.id.order_deli_status_shop_img);
		// The logo is requested as a square at the shop image height and set when the callback
		// delivers the bitmap.
		appData.getAppConn().dealUrlImgCmd(shopLogoUrl, getResources().getDimensionPixelSize(R.dimen.order_deli_status_shop_img_height), getResources().getDimensionPixelSize(R.dimen.order_deli_status_shop_img_height), new CmdRespListener() {
			
			@Override
			public void dealResp(Object obj) {
				shopImg.setImageBitmap((Bitmap)obj);
			}
		});
		TextView tv = (TextView)findViewById(R.id.order_deli_status_shop_name);
		tv.setText(shopName);
		TextView tv1 = (TextView)findViewById(R.id.order_deli_status_shop_phone);
		tv1.setText(shopPhone);
		ImageView phoneCall = (ImageView)findViewById(R.id.order_deli_status_shopphone_call);
		phoneCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new PublicAlert(OrderDeliStatusActivity.this, 
						"确认要联系商家", 
						"取消", 
						"确认", 
						getActionBar().getCustomView(), 
						new PublicAlertListener () {

							@Override
							public void showBefore() {
								// showBefore and dismiss bracket the alert, so the window is
								// dimmed to 0.7 while it is up and restored to full opacity
								// afterwards.
								setWindowAlpha(0.7f);
							}

							@Override
							public void cancel() {
							}

							@Override
							public void ok() {
								// ACTION_CALL places the call directly rather than opening the
								// dialer, which on Android needs the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shopPhone));
								startActivity(intent);
							}

							@Override
							public void dismiss() {
								setWindowAlpha(1.0f);
							}
					
				});
			}
		});
		// Each finished stage turns its circle and name green and shows its description. When the
		// next stage is also finished, the connector and description of the earlier stage turn
		// green as well.
		if (deliStatus1Rst == 1) {
			ImageView iv = (ImageView)findViewById(R.id.order_deli_status_1_circle);
			iv.setImageDrawable(getResources().getDrawable(R.drawable.bk_order_deli_status_over));
			TextView tv2 = (TextView)findViewById(R.id.order_deli_status_1_name);
			tv2.setTextColor(getResources().getColor(R.color.global_font_color_green));
			TextView tv3 = (TextView)findViewById(R.id.order_deli_status_1_desc);
			tv3.setText(deliStatus1Desc);
			

			if (deliStatus2Rst == 1) {
				ImageView iv1 = (ImageView)findViewById(R.id.order_deli_status_1_split);
				iv1.setBackgroundColor(getResources().getColor(R.color.global_block_color_green));
				TextView tv4 = (TextView)findViewById(R.id.order_deli_status_1_desc);
				tv4.setTextColor(getResources().getColor(R.color.global_font_color_green));
				ImageView iv2 = (ImageView)findViewById(R.id.order_deli_status_2_circle);
				iv2.setImageDrawable(getResources().getDrawable(R.drawable.bk_order_deli_status_over));
				TextView tv5 = (TextView)findViewById(R.id.order_deli_status_2_name);
				tv5.setTextColor(getResources().getColor(R.color.global_font_color_green));
				TextView tv6 = (TextView)findViewById(R.id.order_deli_status_2_desc);
				tv6.setText(deliStatus2Desc);
			
				if (deliStatus3Rst == 1) {
					ImageView iv3 = (ImageView)findViewById(R.id.order_deli_status_2_split);
					iv3.setBackgroundColor(getResources().getColor(R.color.global_block_color_green));
					TextView tv7 = (TextView)findViewById(R.id.order_deli_status_2_desc);
					tv7.setTextColor(getResources().getColor(R.color.global_font_color_green));
					ImageView iv4 = (ImageView)findViewById(R.id.order_deli_status_3_circle);
					iv4.setImageDrawable(getResources().getDrawable(R.drawable.bk_order_deli_status_over));
					TextView tv8 = (TextView)findViewById(R.id.order_deli_status_3_name);
					tv8.setTextColor(getResources().getColor(R.color.global_font_color_green));
					TextView tv9 = (TextView)findViewById(R.id.order_deli_status_3_desc);
					tv9.setText(deliStatus3Desc);
					tv9.setTextColor(getResources().getColor(R.color.global_font_color_green));
				}
				
			}
		}
	}
	
	/**
	 * Any alpha other than exactly 1 also sets FLAG_DIM_BEHIND and 1 clears it, so the flag
	 * follows the two calls from the alert listener.
	 */
	private void setWindowAlpha(float alpha) {
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();  
		lp.alpha = alpha;  
		getWindow().setAttributes(lp);
		if (alpha != 1f)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,  
	                WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	private void  initData(){
		JSONObject  cmd=new JSONObject();
		
		JSONObject   data=new JSONObject();
		
		try {
			cmd.put("cmd", "get_order_deli_status");
			
			data.put("uid", user.getUid());
			data.put("order_shop_id", orderShopId);
			
			cmd.put("data", data);
			
			AppConnection    appConn=appData.getAppConn();
			
    		// The response arrives in the callback, so showInfo runs only from there, after the
    		// fields are filled.
    		appConn.dealCmd("get_order_deli_status", cmd,new CmdRespListener() {

				@Override
				public void dealResp(Object obj) {
					// An exception while parsing is caught below, so showInfo is skipped and the
					// views keep their layout content.
					try {
						JSONObject  cmd=(JSONObject)obj;
						
						JSONObject  status=cmd.getJSONObject("status");
						int   code=status.getInt("code");
						
						// Any other status code leaves the screen unfilled.
						if(code==1001){
							JSONObject   result=cmd.getJSONObject("result");
							
							JSONObject  shopJson = result.getJSONObject("shop");
							shopName = shopJson.getString("shop_name");
							shopPhone = shopJson.getString("shop_phone");
							shopLogoUrl = shopJson.getString("logo_url");
							
							JSONObject  deliStatusJson = result.getJSONObject("deli_status");
							deliStatus1Rst = deliStatusJson.getInt("status_1_result");
							// Later keys are read only when the previous stage is done, so missing
							// keys for stages past the first unfinished one do not throw.
							if (deliStatus1Rst == 1) {
								deliStatus1Desc = deliStatusJson.getString("status_1_desc");
								deliStatus2Rst = deliStatusJson.getInt("status_2_result");
								if (deliStatus2Rst == 1) {
									deliStatus2Desc = deliStatusJson.getString("status_2_desc");
									deliStatus3Rst = deliStatusJson.getInt("status_3_result");
									if (deliStatus3Rst == 1) {
										deliStatus3Desc = deliStatusJson.getString("status_3_desc");
									}
								}
							}
							showInfo();
						}
						
						
					} catch (Exception e) {
					}
				}
    			
    		});
		}
		catch (Exception  e){
			
		}
	}
	
}
