/*
 * Drives the cart screen inside an existing view tree: it fills the delivery address bar, fetches
 * the cart with a cart_get command, and turns the reply into shop blocks that hold item rows with
 * add and reduce buttons. init() is the entry point; it draws the address, then shows either an
 * offline panel or loads the cart and wires the submit button. Count changes and deletions send
 * cart_add with the new total, then reload through setShopItem, which rebuilds the whole list or
 * patches only the touched shop and item views. The parsed cart and two shop-validity flags are
 * shared state that each reply rewrites.
 */
package com.elvelio.cartpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelio.AddressDialog;
import com.elvelio.AddressVaryListener;
import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.homepage.Item;
import com.elvelio.homepage.ItemInfoActivity;
import com.elvelio.homepage.Shop;
import com.elvelio.homepage.ShopInfoActivity;
import com.elvelio.model.AppConnection;
import com.elvelio.user.AddressMgrActivity;
import com.elvelio.user.LoginActivity;
import com.elvelio.util.GNWUtil;
import com.elvelio.util.PublicAlert;
import com.elvelio.util.PublicAlertListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartInfoShow {

	/**
	 * Root of the cart screen; every lookup outside the inflated shop and item rows goes through
	 * it.
	 */
	private View parentView;
	private User user;
	/**
	 * Taken from parentView in the constructor; used for inflating, resources, toasts and starting
	 * activities.
	 */
	private Context ctx;
	private ElvelioApplication appData; 
	/**
	 * Cart from the latest cart_get reply that was applied; null until the first reply arrives,
	 * which makes that first reply count as a change and draw in full.
	 */
	private Cart cart;
	private Activity act;
	/**
	 * Both flags come from the can_deli values of the latest cart_get reply: haveInvalidShop when
	 * any shop has can_deli 0, haveValidShop when any has another value.
	 */
	private boolean haveInvalidShop;
	private boolean haveValidShop;
	
	/**
	 * Both flags start false, so a logged-in user with a saved address who taps submit before the
	 * first reply gets the no-deliverable-item toast.
	 */
	public CartInfoShow(View parentView, User user, ElvelioApplication gnwApp, Activity act){
		this.parentView = parentView;
		this.user = user;
		this.ctx = parentView.getContext();
		this.appData = gnwApp;
		this.act = act;
		
		this.haveInvalidShop = false;
		this.haveValidShop = false;
	}
	
	//#### 初始化函数 ####
	public void init(){
		
		// The address bar is filled even when offline, since it is built from the user's stored
		// address or the GPS data, not from a server reply.
		showAddr();
		if(!GNWUtil.isNetworkConnected(ctx)){
			showNoNetworkView();
		}
		else{
			// isInit true with -1 ids and null views asks for a full load, which redraws the list.
			setShopItem(true, -1, -1, null, -1, null);
			// The submit listener is attached before the cart reply arrives; it reads
			// haveValidShop only when tapped, so it sees whatever the latest reply set.
			submitCart();
		}
		
	}
	
	//#### 确认要删除产品的提示对话框 ####
	private void delItemQuery(final View reduceBT, final Item item, final View shopCartView, final View itemCartView){
		
		// Confirms a reduce that would take the count to zero. The reduce button arrives already
		// disabled by its click handler; dismiss() turns it back on and undoes the dimming that
		// showBefore() applied.
		new PublicAlert(
				ctx, 
				"确认要删除产品", 
				"取消", 
				"确认", 
				parentView, 
				new PublicAlertListener(){
					
					@Override
					public void showBefore() {
						parentView.setAlpha(0.7F);
					}

					@Override
					public void cancel() {
					}
		
					@Override
					public void ok() {
						// The same cart_add command carries the new total for every count change;
						// a number of 0 is how this screen deletes an item.
						JSONObject cmd = new JSONObject();
						JSONObject data = new JSONObject();
						try{
							cmd.put("cmd", "cart_add");
							data.put("uid", user.getUid());
							data.put("phone_code", user.getPhoneCode());
							data.put("sid", item.getSid());
							data.put("siid", item.getSiid());
							data.put("number", 0);
							cmd.put("data", data);
						}catch(Exception e){
							reduceBT.setClickable(true);
							return;
						}
						final AppConnection appConn = appData.getAppConn();
						appConn.dealCmd("cart_add", cmd, new CmdRespListener(){
							@Override
							public void dealResp(Object obj) {
								try{
									JSONObject status = ((JSONObject)obj).getJSONObject("status");
									int code=status.getInt("code");
									String msg=status.getString("msg");
									// On success the cart is fetched again without isInit, so only
									// this shop block and item row are patched; either is hidden
									// if the reply no longer holds it.
									if(code == 1001){
										reduceBT.setClickable(true);
										setShopItem(false, item.getSid(), item.getItemType(), shopCartView, item.getSiid(), itemCartView);
									}
									else if(code == 4003){	
										GNWUtil.Alert(act , msg);
										GNWUtil.logOut(act, false);
									}else{
										GNWUtil.Alert(act , msg);
									}
								}catch(JSONException e){
									e.printStackTrace();
								}
						    }
						});
					}

					@Override
					public void dismiss() {
						reduceBT.setClickable(true);
						parentView.setAlpha(1.0F);
					}
		});
	}
	
	//#### 修改购物车中产品的显示数量 ####
	private void changeItemNumber(int sid, int itemType, View shopCartView, int siid, View itemCartView){
		
		//-- 实际价格显示 --
		TextView cartSumPrice = (TextView) parentView.findViewById(R.id.main_cart_sumprice);
		// Patches the screen after one count change instead of rebuilding the list: it rewrites
		// the total from the fresh cart, then either swaps in the empty-cart layout or refreshes
		// one shop's delivery hint. The item count text is not set here; the click handlers set it
		// before the request.
		cartSumPrice.setText(GNWUtil.getPriceText(cart.getSumPrice()));
		
		// -- 店铺展示列表 --
		LinearLayout cartShopList = (LinearLayout) parentView.findViewById(R.id.cart_shop_list);
		
		// The old shop views are removed before the blank layout goes in.
		if (cart.getShops() ==null || cart.getShops().isEmpty()){
			if(cartShopList != null)
				cartShopList.removeAllViews();
			
			LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout=inflater.inflate(R.layout.main_cart_blank, null);
			
			LinearLayout.LayoutParams blanklp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			blanklp.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER;
			// The blank layout gets full-width, centered params on the list; showShopItem switches
			// them back to top gravity when shops return.
			cartShopList.setLayoutParams(blanklp);
			cartShopList.addView(layout);
			
			//-- 逛商店 --
			TextView tv = (TextView) layout.findViewById(R.id.cart_blank_tohomepage);
			tv.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// The prompt only sends the cart_blank_tohomepage broadcast; its receiver
					// decides where to go.
					Intent intent = new Intent(LocalBroadcastMsg.cart_blank_tohomepage);
			        act.sendBroadcast(intent);
				}
				
			});
			
			// With nothing to buy, the total and submit bar is made INVISIBLE, which keeps its
			// space in the layout.
			LinearLayout sumInfo = (LinearLayout)parentView.findViewById(R.id.main_cart_layout_bottom);
			sumInfo.setVisibility(View.INVISIBLE);
			
		}
		else {
			// The lookup uses both the shop id and the item type handed down from the tapped row.
			Shop shop = cart.findShopBySid(sid, itemType);
			if(shop == null){
				Log.i("购物车", "商家被删");
				// A shop missing from the fresh cart has its block hidden, not removed, so the
				// list keeps its other children and their order.
				shopCartView.setVisibility(View.GONE);
			}
			else{
				Log.i("购物车", "操作产品");
				Item item = shop.findItemBySIID(siid);
				// A missing item only hides its row; the code goes on to refresh the shop's
				// delivery hint, since the shop itself is still in the cart.
				if(item == null){		
					Log.i("购物车", "产品被删");
					itemCartView.setVisibility(View.GONE);
				}
				Log.i("购物车", "产品未删");
				
				// Amount still needed to reach the shop's minimum: a minimum of 3000 and a shop
				// subtotal of 2200 give 800, so the hint shows; a subtotal of 3000 or more gives 0
				// or less and hides the block.
				final int remainDeliMoney = shop.getMinDeliverMoney() - shop.getCartSumPrice() ;
				boolean isValid = shop.isCanDeli();
				
				final String shopName = shop.getName();
				final int shopId = shop.getId();
				
				RelativeLayout shopDeliBlock = (RelativeLayout)shopCartView.findViewById(R.id.cart_deli_money_block);
				// Made visible first so a block hidden by an earlier update shows again when a
				// reduction drops the subtotal below the minimum.
				shopDeliBlock.setVisibility(View.VISIBLE);
				if (remainDeliMoney > 0){
				
					//-- 免配送费说明 --
					TextView tv = (TextView) shopCartView.findViewById(R.id.cart_shop_deli_desc);
					tv.setVisibility(View.VISIBLE);
					tv.setText("满"+GNWUtil.getPriceText(shop.getMinDeliverMoney())+"元免邮");
					// Shops that cannot deliver draw these texts and the arrow in the split-line
					// color instead of the normal one.
					if(!isValid)
						tv.setTextColor(ctx.getResources().getColor(R.color.app_split_background));
					
					//-- 减少多少免配送费 --
					tv = (TextView) shopCartView.findViewById(R.id.cart_shop_deli_free);
					tv.setVisibility(View.VISIBLE);
					tv.setText("还差"+GNWUtil.getPriceText(remainDeliMoney)+"元去凑单");
					
					ImageView rihtLink = (ImageView) shopCartView.findViewById(R.id.right_arrow_link_bottom);
					rihtLink.setVisibility(View.VISIBLE);

					if(!isValid){
						tv.setTextColor(ctx.getResources().getColor(R.color.app_split_background));
						rihtLink.setColorFilter(ctx.getResources().getColor(R.color.app_split_background));
					}
					
					//-- 凑单 --
					shopDeliBlock.setOnClickListener(new OnClickListener(){
						public void onClick(View arg0) {
							Intent intent = new Intent(ctx, ShopInfoActivity.class);
							//传name和sid，可以查找到相对应的shopInfo
							intent.putExtra("name", shopName);
							intent.putExtra("sid", shopId);
							intent.putExtra("showItemType", itemType);
							ctx.startActivity(intent);
						}
					});
				}
				else{
					shopDeliBlock.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	//#### 显示无网络的alert信息 ####
	private void showNoNetworkAlertView(){
		Log.i("首页面", "没有网络");
		// Shown only from the reload button while the network is still down; the offline panel
		// stays in place.
		PublicAlert.getDialogAlertOk(act, 
				ctx.getResources().getString(R.string.public_dialog_alert_no_network), 
				ctx.getResources().getString(R.string.ok));
	}
	
	//#### 显示无网络界面 ####
	private void showNoNetworkView(){
		
		// -- 店铺展示列表 --
		LinearLayout cartShopList = (LinearLayout) parentView.findViewById(R.id.cart_shop_list);
		// Clearing first lets the offline panel replace whatever shop list or blank layout was
		// there.
		cartShopList.removeAllViews();
		
		//-- 布局 --
		LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout=inflater.inflate(R.layout.no_network_public, null);
		
		LinearLayout.LayoutParams blanklp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		blanklp.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER;
		cartShopList.setLayoutParams(blanklp);
		cartShopList.addView(layout);
		
		//-- 重新加载 --
		Button reload = (Button) layout.findViewById(R.id.reload_data);
		// Reload checks the network again and, once it is back, reruns init(), which redraws the
		// address bar and reloads the list.
		reload.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//-- 检查网络链接 --
				if(!GNWUtil.isNetworkConnected(ctx)){
					showNoNetworkAlertView();
				}
				else{
					init();
				}
			}
		});
		
		// Hidden as in the empty-cart case, so no total or submit button shows without cart data.
		LinearLayout sumInfo = (LinearLayout)parentView.findViewById(R.id.main_cart_layout_bottom);
		sumInfo.setVisibility(View.INVISIBLE);
	}
	
	//#### 显示提交订单按键 ####
	private void submitCart(){
		
		// The checks run in order: logged in, then a saved address (uaid of 1 or more), then at
		// least one deliverable shop in the last reply; PlaceOrderActivity opens only when all
		// pass.
		TextView submit = (TextView) parentView.findViewById(R.id.main_cart_submit);
		submit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				if(user.isLogin()){
					
					//-- 有地址列表 --
					if(user.getAddr() !=null && user.getAddr().getUaid() >= 1) {
						if(!haveValidShop){
							//-- 全部都不能提交 --
							Toast.makeText(ctx, R.string.main_cart_submit_novaliditem, Toast.LENGTH_SHORT).show();
						}
						else{
							//-- 跳转到订单界面 --
							Intent intent = new Intent(ctx, PlaceOrderActivity.class); 
							ctx.startActivity(intent);
						}
					} 
					else {
			        	//-- 没有地址列表 --
						Toast.makeText(
								ctx.getApplicationContext(), 
								ctx.getResources().getString(R.string.main_cart_address_set),
								Toast.LENGTH_SHORT).show();
					}
				}
				else {
					// A user who is not logged in is sent to LoginActivity with fromPage 1 and
					// also gets a toast asking them to log in.
					Intent intent = new Intent(ctx, LoginActivity.class);
					intent.putExtra("fromPage", 1);
					ctx.startActivity(intent);
					Log.i("广播", "购物车发送要求登录");
					
		        	Toast.makeText(
	        				ctx.getApplicationContext(), 
	        				ctx.getResources().getString(R.string.main_cart_login_please), 
	        				Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//#### 地址管理 ####
	private void addressMgrPressed(){
    	
		// A logged-in user with no address, or one whose uaid is below 1, goes to create an
		// address; with a saved one, to the address list. Both screens get fromPage 1.
		if(user.isLogin()){
			
			if (user.getAddr() == null || user.getAddr().getUaid() < 1) {
				
				Intent intent = new Intent(ctx, AddressNewActivity.class); 
				intent.putExtra("fromPage", 1);
				ctx.startActivity(intent);
			} 
			else {
				Intent intent = new Intent(ctx, AddressMgrActivity.class); 
				intent.putExtra("fromPage", 1);
				ctx.startActivity(intent);
			}
		}
		else{
			
			// A user who is not logged in picks an address in a dialog instead; if it changed,
			// init() redraws the bar and reloads the cart, since cart_get sends the address id and
			// coordinates.
			AddressDialog.getDialog(act, appData, new AddressVaryListener(){

				@Override
				public void vary(boolean isVaried) {
					if(isVaried)
						init();
				}
				
			}, 1);
		}
    }
	
	//#### 显示收货地址 ####
	private void setAddrVisible(){
		
		// Called only from a cart reply that holds at least one shop.
		RelativeLayout rl = (RelativeLayout) parentView.findViewById(R.id.cart_rec_info);
		rl.setVisibility(View.VISIBLE);
	}
	
	//#### 显示收货地址 ####
	private void showAddr(){
		
		Log.i("购物车", "显示用户地址");
		
		// -- 联系方式 --
    	RelativeLayout recInfo = (RelativeLayout) parentView.findViewById(R.id.cart_rec_info);
    	// The listener is set again on every init; it checks login state and address only when
    	// tapped.
    	recInfo.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				 addressMgrPressed();
			}
    	});
		
		//-- 收货地址 --
		TextView addr = (TextView) parentView.findViewById(R.id.cart_user_addr);
		
		//-- 收货人 --
		TextView recName = (TextView) parentView.findViewById(R.id.cart_user_name);
		
		//-- 手机号 --
		TextView recPhone = (TextView) parentView.findViewById(R.id.cart_user_phone);
		
		// This default color is set first because showAddr runs on every init; the no-address
		// branch sets no color, so without the reset the red prompt color from an earlier state
		// would stay.
		recName.setTextColor(ctx.getResources().getColor(R.color.global_font_color_black_12));
		
		if(user.getAddr() != null){
			
			if(user.isLogin()){

				// Logged in but uaid below 1 means no saved recipient: the name line becomes a red
				// prompt and only the map address is shown.
				if(user.getAddr().getUaid() < 1) {

					recName.setText("点击输入收货人");
					recName.setTextColor(ctx.getResources().getColor(R.color.global_font_color_red));
					addr.setText("送至："+user.getAddr().getBaiduPoiAddr());
					recPhone.setText("");
				}
				else {
					
					// A saved address shows recipient and phone, and the point name joined
					// directly to the room info.
					recName.setText(user.getAddr().getRecName());
					recName.setTextColor(ctx.getResources().getColor(R.color.global_font_color_black_11));
					addr.setText("送至："+user.getAddr().getBaiduPoiName()+user.getAddr().getRoomInfo());
					recPhone.setText(user.getAddr().getRecPhone());
				}
			}
			else{
				// When not logged in, the point name takes the recipient line and no phone is
				// shown.
				recName.setText(user.getAddr().getBaiduPoiName());
				recName.setTextColor(ctx.getResources().getColor(R.color.global_font_color_black_11));
				addr.setText("送至："+user.getAddr().getBaiduPoiAddr());
				recPhone.setText("");
			}
		}
		else{
			
			// With no address at all, the GPS address and the default name and phone strings fill
			// the bar.
			addr.setText(appData.getGps().getAddr());
			recName.setText(parentView.getResources().getString(R.string.main_cart_rec_name));
			recPhone.setText(parentView.getResources().getString(R.string.main_cart_rec_phone));
		}
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the note's space in the layout when it is hidden.
	 */
	private void showInvalidShopFlag(boolean isShow){
		TextView tv =(TextView)parentView.findViewById(R.id.main_cart_notinclude_invaliditem); 
		if(isShow){
			tv.setVisibility(View.VISIBLE);
		}
		else{
			tv.setVisibility(View.INVISIBLE);
		}
	}
	
	//#### 显示购物车内部产品 ####
	private void showShopItem(){
		
		//-- 实际价格显示 --
		TextView cartSumPrice = (TextView) parentView.findViewById(R.id.main_cart_sumprice);
		// Full redraw used for init replies: it empties the list and rebuilds every shop block
		// from the current cart, unlike changeItemNumber, which patches single views.
		cartSumPrice.setText(GNWUtil.getPriceText(cart.getSumPrice()));
		
		// -- 店铺展示列表 --
		LinearLayout cartShopList = (LinearLayout) parentView.findViewById(R.id.cart_shop_list);
		cartShopList.removeAllViews();
		
		if (cart.getShops() ==null || cart.getShops().isEmpty()){
			
			//-- 布局 --
			LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout=inflater.inflate(R.layout.main_cart_blank, null);
			
			LinearLayout.LayoutParams blanklp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			blanklp.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER;
			cartShopList.setLayoutParams(blanklp);
			cartShopList.addView(layout);
			
			// -- 逛逛 --
			TextView tv = (TextView) layout.findViewById(R.id.cart_blank_tohomepage);
			tv.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(LocalBroadcastMsg.cart_blank_tohomepage);
			        act.sendBroadcast(intent);
				}
				
			});
			
			LinearLayout sumInfo = (LinearLayout)parentView.findViewById(R.id.main_cart_layout_bottom);
			sumInfo.setVisibility(View.INVISIBLE);
			
			
		}
		else{
			
			LinearLayout sumInfo = (LinearLayout)parentView.findViewById(R.id.main_cart_layout_bottom);
			sumInfo.setVisibility(View.VISIBLE);
			
			// Top-gravity params replace the centered ones the blank or offline layout may have
			// left on the list.
			LinearLayout.LayoutParams oklp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			oklp.gravity=Gravity.TOP;
			cartShopList.setLayoutParams(oklp);
			
			for(int i=0; i<cart.getShops().size(); i++){
				
				View shopView;
				
				// Undeliverable shops are drawn at half opacity with grey text and get the delete
				// button.
				if(!cart.getShops().get(i).isCanDeli()){
					shopView = getOneShopCartView(cart.getShops().get(i), false);
					shopView.setAlpha(0.5f);
				}
				else{
					shopView = getOneShopCartView(cart.getShops().get(i), true);
				}
				
				cartShopList.addView(shopView);
			}	
			// The note follows haveInvalidShop, which the same reply set just before this call.
			showInvalidShopFlag(haveInvalidShop);
		}
	}
	
	//#### 某一个店铺的展示情况 ####
	private View getOneShopCartView(final Shop shop, boolean isValid){
				
		LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Builds one shop block: a header with name and logo, the delivery hint, and its item
		// rows. When isValid is false, texts and arrows are greyed and the delete button is shown
		// and wired.
		View shopCartView=inflater.inflate(R.layout.cart_shop, null);
		
		TextView del = (TextView) shopCartView.findViewById(R.id.cart_shop_invalid_del);
		final int shopId = shop.getId();
		
		if(isValid){
			del.setVisibility(View.GONE);
		}
		else{
			del.setVisibility(View.VISIBLE);

			ImageView shopLinkImg = (ImageView) shopCartView.findViewById(R.id.right_arrow_link);
			shopLinkImg.setColorFilter(ctx.getResources().getColor(R.color.app_split_background));
			
			del.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// The request names only the shop id, not single items.
					JSONObject cmd = new JSONObject();
					JSONObject data = new JSONObject();
					try{
						cmd.put("cmd", "cart_del_invalidshop");
						data.put("uid", user.getUid());
						data.put("phone_code", user.getPhoneCode());
						data.put("sid", shopId);
						cmd.put("data", data);
						
						final AppConnection appConn = appData.getAppConn();
						appConn.dealCmd("cart_del_invalidshop", cmd, new CmdRespListener(){
							@Override
							public void dealResp(Object obj) {
								try{
									JSONObject status = ((JSONObject)obj).getJSONObject("status");
									int code=status.getInt("code");
									String msg=status.getString("msg");
									if(code == 1001){
										// After an undeliverable shop is removed, the cart is
										// reloaded as an init, so the list is rebuilt.
										setShopItem(true, -1, -1, null, -1, null);
									}
									else{
										GNWUtil.Alert(act , msg);
									}
								}catch(JSONException e){
									e.printStackTrace();
								}
						    }
						});
					}
					catch(Exception e){
						return;
					}
				}
				
			});
		}
		
		//-- 店铺名字和链接 --
		LinearLayout shopNameBlock = (LinearLayout) shopCartView.findViewById(R.id.cart_shop_name_block);
		
		final String shopName = shop.getName();
		
		shopNameBlock.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(ctx, ShopInfoActivity.class);
				//传name和sid，可以查找到相对应的shopInfo
				intent.putExtra("name", shopName);
				intent.putExtra("sid", shopId);
				// The shop page opens on the shop's cart item type, taken from the is_prepare
				// field of the reply.
				intent.putExtra("showItemType", shop.getCartItemType());
				ctx.startActivity(intent);
			}
			
		});
		
		//-- 店铺logo --
		final ImageView shopLogo = (ImageView)shopCartView.findViewById(R.id.cart_shop_logo);
		
		AppConnection appConn = appData.getAppConn();
		// The logo is requested square, using the height dimension for both sides; the bitmap
		// arrives in the callback and is set on the captured ImageView.
		appConn.dealUrlImgCmd(shop.getLogo(),
				ctx.getResources().getDimensionPixelSize(R.dimen.cart_shop_logoimg_height), 
				ctx.getResources().getDimensionPixelSize(R.dimen.cart_shop_logoimg_height), 
				new CmdRespListener(){
					@Override
					public void dealResp(Object obj) {
						shopLogo.setImageBitmap((Bitmap)obj);
					}
				});
		
		//-- 店铺名字 --
		TextView tv = (TextView) shopCartView.findViewById(R.id.cart_shop_name);
		if(!isValid)
			tv.setTextColor(ctx.getResources().getColor(R.color.app_split_background));
		
		tv.setText(shop.getName());
		
		// Same rule as in changeItemNumber: the hint shows only while the shop subtotal is below
		// its minimum.
		final int remainDeliMoney = shop.getMinDeliverMoney() - shop.getCartSumPrice() ;
		
		RelativeLayout shopDeliBlock = (RelativeLayout)shopCartView.findViewById(R.id.cart_deli_money_block);
		if (remainDeliMoney > 0){
		
			//-- 免配送费说明 --
			TextView tv1 = (TextView) shopCartView.findViewById(R.id.cart_shop_deli_desc);
			tv1.setVisibility(View.VISIBLE);
			tv1.setText("满"+GNWUtil.getPriceText(shop.getMinDeliverMoney())+"元免邮");
			if(!isValid)
				tv1.setTextColor(ctx.getResources().getColor(R.color.app_split_background));
			
			//-- 减少多少免配送费 --
			tv1 = (TextView) shopCartView.findViewById(R.id.cart_shop_deli_free);
			tv1.setVisibility(View.VISIBLE);
			tv1.setText("还差"+GNWUtil.getPriceText(remainDeliMoney)+"元去凑单");
			ImageView rihtLink = (ImageView) shopCartView.findViewById(R.id.right_arrow_link_bottom);
			rihtLink.setVisibility(View.VISIBLE);
			if(!isValid){
				tv1.setTextColor(ctx.getResources().getColor(R.color.app_split_background));
				rihtLink.setColorFilter(ctx.getResources().getColor(R.color.app_split_background));
			}
			
			//-- 凑单 --
			shopDeliBlock.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ctx, ShopInfoActivity.class);
					//传name和sid，可以查找到相对应的shopInfo
					intent.putExtra("name", shopName);
					intent.putExtra("sid", shopId);
					intent.putExtra("showItemType", shop.getCartItemType());
					ctx.startActivity(intent);
				}
			});
		}
		else{
			
			//-- 隐藏起来 --
			shopDeliBlock.setVisibility(View.GONE);
		}
		
		//-- 店铺产品列表 --
		LinearLayout itemList = (LinearLayout) shopCartView.findViewById(R.id.cart_shop_items);
		itemList.removeAllViews();
		for(int itemIndex=0; itemIndex<shop.getItems().size(); itemIndex++){
			
			// Each row gets the shop id, the shop's item type and this block, which its buttons
			// pass on so a later patch can find the same shop and item views.
			View itemView = getOneItemCartView(shopId, shop.getCartItemType(), shopCartView, shop.getItems().get(itemIndex), isValid);
			itemList.addView(itemView);
			
			// A divider follows every item but the last: three items give item, divider, item,
			// divider, item.
			if(itemIndex < shop.getItems().size() - 1)
				itemList.addView(getItemSplit());
		}
		
		return shopCartView;
	}
	
	//#### 产品之间的分隔线 ####
	private View getItemSplit(){
		
		// Builds a 1 px divider: a white full-width strip holding a grey ImageView inset by the
		// same margin on each side, so white shows at both ends.
		LinearLayout itemSplit = new LinearLayout(ctx);
		itemSplit.setBackgroundColor(ctx.getResources().getColor(R.color.white));
		LinearLayout.LayoutParams itemSplitLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				1);
		
		ImageView itemSplitImg = new ImageView(ctx);
		LinearLayout.LayoutParams itemSplitImgLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		itemSplitImg.setBackgroundColor(ctx.getResources().getColor(R.color.app_split_background));
		itemSplitImgLP.leftMargin = ctx.getResources().getDimensionPixelSize(R.dimen.cart_shop_name_marginright);
		itemSplitImgLP.rightMargin = ctx.getResources().getDimensionPixelSize(R.dimen.cart_shop_name_marginright);

		itemSplit.addView(itemSplitImg, itemSplitImgLP);
		itemSplit.setLayoutParams(itemSplitLP);
		return itemSplit;
	}
	
	//#### 某一个店铺的产品展示情况 ####
	private View getOneItemCartView(
			final int sid, 
			final int itemType, 
			final View shopCartView, 
			final Item item,
			boolean isValid){
		
		// Builds one item row. Add and reduce read the count from the row's own TextView, show the
		// new number at once, and send it as the new total; success triggers a patching reload,
		// failure puts the old number back.
		LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final int siid = item.getSiid();
		final View itemCartView=inflater.inflate(R.layout.cart_shop_item, null);
		TextView tv;
		
		//-- 产品名字 --
		tv = (TextView) itemCartView.findViewById(R.id.cart_shop_item_name);
		tv.setText(item.getName());
		if(!isValid)
			tv.setTextColor(ctx.getResources().getColor(R.color.app_split_background));
		
		//-- 是否是预订 --
		tv = (TextView) itemCartView.findViewById(R.id.cart_shop_item_preare);
		// Only item type 1 makes this tag visible; for other types the layout's own visibility
		// stays.
		if(item.getItemType() == 1){
			tv.setVisibility(View.VISIBLE);
		}
		
		//-- 产品价格 --
		tv = (TextView) itemCartView.findViewById(R.id.cart_shop_item_price);
		tv.setText(GNWUtil.getPriceText(item.getSalePrice())+"/"+item.getUnit());
		if(!isValid)
			tv.setTextColor(ctx.getResources().getColor(R.color.app_split_background));
		
		//-- 产品个数 --
		final TextView itemNumber = (TextView) itemCartView.findViewById(R.id.cart_shop_item_number);
		// This text is the running count that both buttons parse, so it must stay a plain integer.
		itemNumber.setText(String.valueOf(item.getCartNumber()));
		if(!isValid)
			itemNumber.setTextColor(ctx.getResources().getColor(R.color.app_split_background));
		
		//-- 产品图片 --
		ImageView cartItemImg = (ImageView)itemCartView.findViewById(R.id.cart_item_img);
		
		AppConnection appConn = appData.getAppConn();
		// The image request is handed the target ImageView directly, with a square size taken from
		// the item image height.
		appConn.dealUrlImgCacheCmd(item.getCartImg(), 
				cartItemImg, 
				ctx.getResources().getDimensionPixelSize(R.dimen.cart_shop_item_img_height),
				ctx.getResources().getDimensionPixelSize(R.dimen.cart_shop_item_img_height));
		
		cartItemImg.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ctx, ItemInfoActivity.class); 
				Bundle bundle = new Bundle();
				// The tapped Item goes to ItemInfoActivity as a Serializable extra.
				bundle.putSerializable("item", item);
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
			
		});
		
		//-- 增加产品 --
		final ImageView add = (ImageView) itemCartView.findViewById(R.id.cart_shop_item_add);
		if(!isValid)
			add.setColorFilter(ctx.getResources().getColor(R.color.app_split_background));
		
		add.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The button stays disabled while the request is pending, which blocks double
				// taps. It is enabled again on code 1001, when building the request fails, or on
				// a refused or unreadable reply, which also puts the count back.
				add.setClickable(false);
				
				// Example: a row showing 3 shows 4 at once and the request carries number 4; a
				// refused reply sets it back to 3.
				final int newNum = Integer.parseInt(itemNumber.getText().toString()) + 1;
				itemNumber.setText(String.valueOf(newNum));
				
				JSONObject cmd = new JSONObject();
				JSONObject data = new JSONObject();
				try{
					cmd.put("cmd", "cart_add");
					data.put("uid", user.getUid());
					data.put("phone_code", user.getPhoneCode());
					data.put("sid", item.getSid());
					data.put("siid", item.getSiid());
					data.put("number", newNum);
					cmd.put("data", data);
				}catch(Exception e){
					add.setClickable(true);
					return;
				}
				final AppConnection appConn = appData.getAppConn();
				appConn.dealCmd("cart_add", cmd, new CmdRespListener(){
					@Override
					public void dealResp(Object obj) {
						try{
							JSONObject status = ((JSONObject)obj).getJSONObject("status");
							int code=status.getInt("code");
							String msg=status.getString("msg");
							if(code == 1001){
								add.setClickable(true);
								// On success the whole cart is fetched again, but only this shop
								// block and row are patched.
								setShopItem(false, sid, itemType, shopCartView, siid, itemCartView);
							}
							else if(code == 4003){	
								GNWUtil.Alert(act , msg);
								GNWUtil.logOut(act, false);
							}else{
								GNWUtil.Alert(act , msg);
								itemNumber.setText(String.valueOf(newNum - 1));
								add.setClickable(true);
							}
						}catch(JSONException e){
							e.printStackTrace();
							itemNumber.setText(String.valueOf(newNum - 1));
							add.setClickable(true);
						}
				    }
				});
			}
			
		});
		
		//-- 减少产品 --
		final ImageView reduce = (ImageView) itemCartView.findViewById(R.id.cart_shop_item_reduce);
		if(!isValid)
			reduce.setColorFilter(ctx.getResources().getColor(R.color.app_split_background));
		
		reduce.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				reduce.setClickable(false);
				Log.i("购物车产品", "点击减少");
				// Example: a row showing 2 sends number 1; a row showing 1 gives 0, which opens
				// the confirmation instead of sending a request.
				int newNum = Integer.parseInt(itemNumber.getText().toString()) - 1;
					
				if(newNum < 1){
					
					// The button stays disabled here; delItemQuery enables it again in its dismiss
					// callback.
					delItemQuery(reduce, item, shopCartView, itemCartView);
				}
				else{
					itemNumber.setText(String.valueOf(newNum));
					
					JSONObject cmd = new JSONObject();
					JSONObject data = new JSONObject();
					try{
						cmd.put("cmd", "cart_add");
						data.put("uid", user.getUid());
						data.put("phone_code", user.getPhoneCode());
						data.put("sid", item.getSid());
						data.put("siid", item.getSiid());
						data.put("number", newNum);
						cmd.put("data", data);
					}catch(Exception e){
						reduce.setClickable(true);
						return;
					}
					final AppConnection appConn = appData.getAppConn();
					appConn.dealCmd("cart_add", cmd, new CmdRespListener(){
						@Override
						public void dealResp(Object obj) {
							try{
								JSONObject status = ((JSONObject)obj).getJSONObject("status");
								int code=status.getInt("code");
								String msg=status.getString("msg");
								if(code == 1001){
									reduce.setClickable(true);
									Log.i("购物车", "减数");
									setShopItem(false, sid, itemType, shopCartView, siid, itemCartView);
								}
								else if(code == 4003){	
									GNWUtil.Alert(act , msg);
									GNWUtil.logOut(act, false);
								}else{
									GNWUtil.Alert(act , msg);
									// A refused or unreadable reply restores the count that was
									// shown before the tap.
									itemNumber.setText(String.valueOf(newNum + 1));
									reduce.setClickable(true);
								}
							}catch(JSONException e){
								e.printStackTrace();
								itemNumber.setText(String.valueOf(newNum + 1));
								reduce.setClickable(true);
							}
					    }
					});
				}
			}
			
		});
		
		return itemCartView;
	}
	
	/**
	 * Confirms deleting an item with a custom dialog. On OK the count is set to 0 and the row
	 * removed before the request goes out, and success reruns init() for a full reload. Both views
	 * are found from parentView, so they are the first matching views in the whole tree, not those
	 * inside the given row.
	 */
	private void showDelItemDialog(final View itemCartView, final Item item){
		
		final LinearLayout itemList = (LinearLayout) parentView.findViewById(R.id.cart_shop_items);
		final TextView itemNumber = (TextView) parentView.findViewById(R.id.cart_shop_item_number);
		
		LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout=inflater.inflate(R.layout.cart_del_item_dialog, null);
		
		final Dialog dialog = new AlertDialog.Builder(ctx).create();
		
		//-- 返回 --
		TextView tv = (TextView) layout.findViewById(R.id.cart_item_del_dialog_cancel);
		tv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
			
		});
		
		//-- 确认删除 --
		tv = (TextView) layout.findViewById(R.id.cart_item_del_dialog_ok);
		tv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				itemNumber.setText("0");
				itemList.removeView(itemCartView);
				JSONObject cmd = new JSONObject();
				JSONObject data = new JSONObject();
				try{
					cmd.put("cmd", "cart_add");
					data.put("uid", user.getUid());
					data.put("phone_code", user.getPhoneCode());
					data.put("sid", item.getSid());
					data.put("siid", item.getSiid());
					data.put("number", 0);
					cmd.put("data", data);
				}catch(Exception e){
				}
				
				final AppConnection appConn = appData.getAppConn();
				appConn.dealCmd("cart_add", cmd, new CmdRespListener(){
					@Override
					public void dealResp(Object obj) {
						try{
							JSONObject status = ((JSONObject)obj).getJSONObject("status");
							int code=status.getInt("code");
							String msg=status.getString("msg");
							if(code == 1001){
								init();
							}
							else if(code == 4003){	
								GNWUtil.Alert(act , msg);
								GNWUtil.logOut(act, false);
							}else{
								GNWUtil.Alert(act , msg);
							}
						}catch(JSONException e){
							e.printStackTrace();
						}
				    }
				});
				
				// The dialog closes right after sending, without waiting for the reply.
				dialog.dismiss();
			}
			
		});
		// The custom layout is set after show() because AlertDialog installs its own content when
		// first shown, which would replace it.
		dialog.show();
		dialog.getWindow().setContentView(layout);
	}
	
	//#### 获取购物车数据并显示 ####
	private void setShopItem(final boolean isInit, final int sid, final int itemType, 
			final View shopCartView, final int siid, final View itemCartView ){
		
		// Fetches the cart and applies it. With isInit true the list is redrawn only when the
		// reply differs from the stored cart; with isInit false the ids and views name the shop
		// block and item row that changeItemNumber patches.
		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		try{
			cmd.put("cmd", "cart_get");
			data.put("uid", user.getUid());
			
			// uaid is 0 when the user has no address; coordinates are sent below in either case.
			if(user.getAddr()!=null)
				data.put("uaid", user.getAddr().getUaid());
			else
				data.put("uaid", 0);
			
			data.put("phone_code", user.getPhoneCode());
			if(user.isLogin() && user.getAddr()!=null)
				data.put("uaid", user.getAddr().getUaid());
			
			// Coordinates come from the chosen address when there is one, else from the app's GPS
			// data.
			if(user.getAddr()!=null){
				data.put("lat", user.getAddr().getBaiduPoiLat());
				data.put("lng", user.getAddr().getBaiduPoiLng());
			}
			else{
				data.put("lat", appData.getGps().getLat());
				data.put("lng", appData.getGps().getLng());
			}
			
			cmd.put("data", data);
		}catch(Exception e){
		}
		final AppConnection appConn = appData.getAppConn();
		appConn.dealCmd("cart_get", cmd, new CmdRespListener(){
			@Override
			public void dealResp(Object obj) {
				try{
					
					boolean isCartVary = false;
					
					// Cleared at the start of every reply so they describe only this reply's
					// shops.
					haveInvalidShop = false;
					haveValidShop = false;
					
					Cart newCart = new Cart();
					// With no earlier cart, the reply always counts as a change.
					if(cart == null){
						isCartVary = true;
					}
					
					JSONObject result = ((JSONObject)obj).getJSONObject("result");
					newCart.setSumPrice(result.getInt("sum_price"));
					
					// Once one difference is found the later checks are skipped, since each is
					// guarded by !isCartVary.
					if(!isCartVary && cart.getSumPrice() != newCart.getSumPrice()){
						isCartVary = true;
					}
					
					JSONArray shops = result.getJSONArray("shops");
					List<Shop> shopsCart = new ArrayList<Shop>();
					for(int i=0; i<shops.length(); i++){
						Shop shop = new Shop();
						shop.setName(shops.getJSONObject(i).getString("name"));
						shop.setLogo(shops.getJSONObject(i).getString("logo_url"));
						shop.setId(shops.getJSONObject(i).getInt("sid"));
						shop.setCartSumPrice(shops.getJSONObject(i).getInt("sum_price"));
						shop.setCartFreeDeliMoneyRemain(shops.getJSONObject(i).getInt("free_deli_money_remain"));
						shop.setMinDeliverMoney(shops.getJSONObject(i).getInt("min_delivery_money"));
						shop.setCartItemType(shops.getJSONObject(i).getInt("is_prepare"));
						// can_deli 0 marks a shop that cannot deliver; any other value counts as
						// deliverable.
						if(shops.getJSONObject(i).getInt("can_deli")==0){
							shop.setCanDeli(false);
							haveInvalidShop = true;
						}
						else{
							haveValidShop = true;
							shop.setCanDeli(true);
						}
						
						JSONArray shopItems = shops.getJSONObject(i).getJSONArray("items");
						List<Item> itemsCart = new ArrayList<Item>();
						for(int j=0; j<shopItems.length(); j++){
							Item item = new Item();
							
							// Items carry the parent shop's id, which the add, reduce and delete
							// requests send as sid.
							item.setSid(shop.getId());
							item.setSiid(shopItems.getJSONObject(j).getInt("siid"));
							
							item.setName(shopItems.getJSONObject(j).getString("item_name"));
							item.setSalePrice(shopItems.getJSONObject(j).getInt("price_one"));
							item.setUnit(shopItems.getJSONObject(j).getString("unit"));
							item.setCartId(shopItems.getJSONObject(j).getInt("cart_id"));
							item.setCartNumber(shopItems.getJSONObject(j).getInt("number"));
							item.setCartImg(shopItems.getJSONObject(j).getString("cart_img"));
							item.setItemType(shopItems.getJSONObject(j).getInt("item_type"));
							itemsCart.add(item);
						}
						shop.setItems(itemsCart);
						
						shopsCart.add(shop);
						
						if(!isCartVary){
							// The old shop is looked up with the sid and itemType passed to
							// setShopItem and compared on subtotal, remaining free-delivery
							// amount, minimum, deliverability and item count; per-item numbers are
							// not compared.
							Shop oldShop = cart.findShopBySid(sid, itemType);
							if(oldShop == null){
								isCartVary = true;
							}
							else{
								//-- 检查 --
								if((oldShop.getCartSumPrice() != shop.getCartSumPrice())
										||(oldShop.getCartFreeDeliMoneyRemain() != shop.getCartFreeDeliMoneyRemain())
										||(oldShop.getMinDeliverMoney() != shop.getMinDeliverMoney())
										||(oldShop.isCanDeli() != shop.isCanDeli())
										||(oldShop.getItems().size() != shop.getItems().size())){
									isCartVary = true;
								}
							}
						}
					}
					
					if(!isCartVary){
						if(newCart.getShops()==null || newCart.getShops().isEmpty()|| cart.getShops().size() != newCart.getShops().size()){
							isCartVary = true;
						}
					}
					
					newCart.setShops(shopsCart);
					// With isInit the whole list is rebuilt: newCart holds no shops yet when it is
					// checked above, so every init response counts as changed. Without isInit
					// the new cart always replaces the old one, and only the touched shop and item
					// views are patched by changeItemNumber, so the scroll position and other
					// views are kept.
					if(isInit){
						
						if(isCartVary){
							cart = newCart;
							showShopItem();
						}
					}
					else{
						cart = newCart;
						Log.i("购物车", "非初始化，修改产品显示");
						changeItemNumber(sid, itemType, shopCartView, siid, itemCartView);
					}
					
					// The address bar is made visible only once a reply holds at least one shop.
					if(cart != null && cart.getShops() != null && !cart.getShops().isEmpty()){
						setAddrVisible();
					}
					
				}catch(Exception e){
					// A parse error anywhere, such as a missing field in one item, drops the whole
					// reply: cart and views stay as they were, and the flags keep whatever values
					// were set before the failure.
					e.printStackTrace();
				}
		    }
		});
	}
}
