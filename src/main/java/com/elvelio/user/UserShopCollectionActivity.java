/*
 * Shows the current user's collected shops as a vertical list of rows. onCreate sets up the action
 * bar, clears the list container and registers a receiver, then initData sends a
 * get_my_collect_shops command through the application connection. Its response callback fills the
 * shops field and calls showShopList, which builds one row per shop with getOneShopView. Each row
 * loads its own logo, draws a star rating and opens the shop detail screen on tap. The receiver
 * finishes the screen on an item_info_click_tocart broadcast, and onDestroy unregisters it.
 */
package com.elvelio.user;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.homepage.Shop;
import com.elvelio.homepage.ShopInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserShopCollectionActivity extends Activity {

	private User user;
	/**
	 * Filled by the initData response callback and read by showShopList; it stays null until a
	 * response arrives.
	 */
	private List<Shop> shops;
	private ElvelioApplication appData;
	private MyReceiver myReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.user_shop_collection);
		// appData and user must be set before initData runs, because it reads both to build and
		// send the request.
		this.appData = (ElvelioApplication)this.getApplication();
		user = ((ElvelioApplication)this.getApplication()).getCurrentUser();
		this.bundleActionBar();
		LinearLayout user_shop_list = (LinearLayout)findViewById(R.id.user_shop_list);
		// showShopList only appends rows, so the container is emptied here before any response can
		// add to it.
		user_shop_list.removeAllViews();
		//动态注册接收者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LocalBroadcastMsg.item_info_click_tocart);
		myReceiver = new MyReceiver();
		// Stays registered until onDestroy, which unregisters it.
		registerReceiver(myReceiver, intentFilter); 
	    this.initData();
	}
	
	/**
	 * Does nothing when no response has arrived or the list is empty; otherwise it adds one row
	 * per shop in list order.
	 */
	private void showShopList(){
		if(this.shops!=null && !this.shops.isEmpty()){
			LinearLayout user_shop_list = (LinearLayout)findViewById(R.id.user_shop_list);
			for(int i=0;i<shops.size();i++){
				View view = getOneShopView(shops.get(i));
				user_shop_list.addView(view);
			}
		}
	}
	
	private View getOneShopView(final Shop shop) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);       
        View view = inflater.inflate(R.layout.user_shop_one,null);
        final ImageView shop_logo = (ImageView)view.findViewById(R.id.user_collection_shop_img);
        // The logo is requested as a square global_height_44 on each side, and the callback sets
        // the returned Bitmap on this row's ImageView whenever it arrives.
        appData.getAppConn().dealUrlImgCmd(shop.getLogo(),
				this.getResources().getDimensionPixelSize(R.dimen.global_height_44),
				this.getResources().getDimensionPixelSize(R.dimen.global_height_44), 
				new CmdRespListener(){

			@Override
			public void dealResp(final Object obj) {
				shop_logo.setImageBitmap((Bitmap)obj);
			}
        	
        });
        TextView name = (TextView)view.findViewById(R.id.user_collection_shop_name);
        name.setText(shop.getName());
        LinearLayout shopStar = (LinearLayout)view.findViewById(R.id.shop_star);
        shopStar.removeAllViews();
        double starNum = shop.getStarNum();
        LinearLayout.LayoutParams starLay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        starLay.leftMargin = 2;
        // Adds one star icon for every whole unit of starNum, then pads with other icons below.
        int i = 0;
        for(i=0;i<(int)starNum;i++){
        	ImageView star = new ImageView(this);
        	star.setBackgroundResource(R.drawable.star);
        	shopStar.addView(star,starLay);
        }
        // Traced: 3.5 gives three full stars, one star_b and one star_n; 4.0 gives four full stars
        // and one star_n; 4.5 gives four full stars and one star_b. A rating of 5 or more skips
        // this block, so 5.5 shows five full stars and nothing else.
        if(starNum<5){
        	int starInt = (int)starNum;
        	if(starInt==starNum){
        		for(i=0;i<5-starNum;i++){
        			ImageView star = new ImageView(this);
                	star.setBackgroundResource(R.drawable.star_n);
                	shopStar.addView(star,starLay);
        		}
        	}else{
        		ImageView star = new ImageView(this);
            	star.setBackgroundResource(R.drawable.star_b);
            	shopStar.addView(star,starLay);
            	if(starInt<4){
            		for(i=0;i<4-starInt;i++){
            			ImageView star1 = new ImageView(this);
            			star1.setBackgroundResource(R.drawable.star_n);
            			shopStar.addView(star1,starLay);
            		}
            	}
        	}
        }
        // The detail screen receives the shop's name and sid as intent extras.
        view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UserShopCollectionActivity.this,ShopInfoActivity.class);
				intent.putExtra("name",shop.getName());
		        intent.putExtra("sid",shop.getId());
		        startActivity(intent);
			}
        	
        });
        return view;
    }
	
	/**
	 * The request body is {"cmd":"get_my_collect_shops","data":{"uid":...,"phone_code":...}}. If
	 * building it throws, including when user is null, no request is sent and the method returns
	 * quietly.
	 */
	private void initData(){
		try{
			final JSONObject cmd = new JSONObject();
			final JSONObject data = new JSONObject();
			cmd.put("cmd", "get_my_collect_shops");
			data.put("uid", user.getUid());
			data.put("phone_code",user.getPhoneCode());
			cmd.put("data",data);
			appData.getAppConn().dealCmd("get_my_collect_shops",cmd,new CmdRespListener(){

				@Override
				public void dealResp(final Object obj) {
					try {
						JSONObject status = ((JSONObject)obj).getJSONObject("status");
						// A fresh list replaces any earlier one, so a status other than 1001
						// leaves shops empty and adds no rows.
						shops = new ArrayList<Shop>();
						if(status.getInt("code") == 1001){
							JSONObject result= ((JSONObject)obj).getJSONObject("result");
							JSONArray shopListJson = result.getJSONArray("shops");
							for(int i=0;i<shopListJson.length();i++){
								JSONObject shopJson = shopListJson.getJSONObject(i);
								Shop shop = new Shop();
								shop.setName(shopJson.getString("name"));
								shop.setId    (shopJson.getInt("sid"));
								shop.setLogo   (shopJson.getString("logo_url"));
								shop.setStarNum(shopJson.getDouble("star_level"));
								shops.add(shop);
							}
							showShopList();
						}
					} catch (Exception e) {
						// A missing field or wrong type stops parsing before showShopList runs, so
						// no rows are shown for that response.
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			return;
		}
	}
	
	private void bundleActionBar() {
		final ActionBar bar = this.getActionBar();
		// Only the custom view is displayed, in place of the default title and home elements.
		bar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
        bar.setCustomView(R.layout.action_bar_back_info);
        final TextView nowTitle = (TextView)bar.getCustomView().findViewById(R.id.shopinfo_name);
        nowTitle.setText(this.getResources().getString(R.string.main_user_collection));
        final LinearLayout back  = (LinearLayout) bar.getCustomView().findViewById(R.id.page_bk);
        back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				UserShopCollectionActivity.this.finish();
			}
        	
        });
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
	
	/**
	 * Finishes this screen when an item_info_click_tocart broadcast arrives, through the receiver
	 * registered in onCreate.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(LocalBroadcastMsg.item_info_click_tocart)){  
				UserShopCollectionActivity.this.finish();
			}
		}  
	}
}
