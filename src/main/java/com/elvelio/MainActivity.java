/*
 * Hosts five tab fragments declared in the layout and switches among them from a bottom radio
 * group or from broadcasts. onCreate initializes the map SDK before inflating the layout,
 * registers a receiver for seven actions, looks the fragments up by id, wires the radio buttons,
 * then shows tab 0. showView hides all five, shows one, and checks the matching radio button,
 * which can also fire the group's listener and repeat the same hide/show. onDestroy unregisters
 * the receiver.
 */
package com.elvelio;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mapapi.SDKInitializer;
import com.elvelio.util.AppLog;

public class MainActivity extends FragmentActivity  {
	private MyReceiver myReceiver;
	private static final int MSG_GUIDE_OVER = 1180305;
	private Fragment[] mFragments;
	private FragmentManager fragmentManager;
	/**
	 * Shared by showView and the radio listener; each switch overwrites it and commits it at once,
	 * so no transaction stays pending between calls.
	 */
	private FragmentTransaction fragmentTransaction;
	private RadioGroup bottomRg;
	private RadioButton rbHomePage,rbCart,rbOrder,rbWallet,rbUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		//注意该方法要在setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_main);
		ActionBar actionBar=getActionBar();
		// Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the bar shows just
		// the custom view set next.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_homepage);
		AppLog.init(this);
		//初始化广播接收器
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(LocalBroadcastMsg.item_info_click_tocart);
		intentFilter.addAction(LocalBroadcastMsg.cart_place_order_touser);
		intentFilter.addAction(LocalBroadcastMsg.order_pay_over_toorder);
		intentFilter.addAction(LocalBroadcastMsg.cart_blank_tohomepage);
		intentFilter.addAction(LocalBroadcastMsg.refresh_tohomepage);
		intentFilter.addAction(LocalBroadcastMsg.refresh_tocart);
		intentFilter.addAction(LocalBroadcastMsg.login_success_to_usercenter);
		myReceiver = new MyReceiver();
		registerReceiver(myReceiver, intentFilter);
		// The index order (0 home, 1 cart, 2 order, 3 wallet, 4 user) must match both the radio
		// ids in the listener switch and the order of bottomRg's children, because showView picks
		// the button with getChildAt(pos).
		mFragments=new Fragment[5];
	    fragmentManager = getSupportFragmentManager();
	    mFragments[0] = fragmentManager.findFragmentById(R.id.main_homepage);
	    mFragments[1] = fragmentManager.findFragmentById(R.id.main_cart);
	    mFragments[2] = fragmentManager.findFragmentById(R.id.main_order);
	    mFragments[3] = fragmentManager.findFragmentById(R.id.main_wallet);
	    mFragments[4] = fragmentManager.findFragmentById(R.id.main_user);
		// Must run before showView(0), since showView reads bottomRg before it calls this method
		// again.
		setFragmentIndicator();
		showView(0);
	}

	@Override
	public void onDestroy(){
		try{
			unregisterReceiver(myReceiver);
		}catch(IllegalArgumentException e){
			Log.i("注销出错", "err"+e.getMessage());
		}
		super.onDestroy();
	}


	private void showView(int pos){
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0])
				.hide(mFragments[1])
				.hide(mFragments[2])
				.hide(mFragments[3])
				.hide(mFragments[4]);
		fragmentTransaction
		.show(mFragments[pos])
		.commitAllowingStateLoss();
		((RadioButton) bottomRg.getChildAt(pos)).setChecked(true);
		// Finds the views, rebuilds the icons and replaces the listener again on every switch.
		setFragmentIndicator();
	}
	
	private void setFragmentIndicator() {
		bottomRg=(RadioGroup)findViewById(R.id.bottomRg);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int max_height = wm.getDefaultDisplay().getHeight();
		int menuHeight=(int)(max_height *0.088);
		// Each tab icon is drawn as a square with this dimension as its side.
		int imgTopHeight=(int)(getResources().getDimension(R.dimen.menu_bottom_radio_img_height));
		rbHomePage=(RadioButton)findViewById(R.id.rb_homepage);
		Drawable top_drawable=getResources().getDrawable(R.drawable.rb_homepage_selector);
		// setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon would
		// have empty bounds and not show.
		top_drawable.setBounds(0, 0, imgTopHeight, imgTopHeight);
		rbHomePage.setCompoundDrawables(null, top_drawable, null, null);
		rbCart=(RadioButton)findViewById(R.id.rb_cart);
		top_drawable=getResources().getDrawable(R.drawable.rb_cart_selector);
		top_drawable.setBounds(0, 0, imgTopHeight, imgTopHeight);
		rbCart.setCompoundDrawables(null, top_drawable, null, null);
		rbOrder=(RadioButton)findViewById(R.id.rb_order);
		top_drawable=getResources().getDrawable(R.drawable.rb_order_selector);
		top_drawable.setBounds(0, 0, imgTopHeight, imgTopHeight);
		rbOrder.setCompoundDrawables(null, top_drawable, null, null);
		rbWallet=(RadioButton)findViewById(R.id.rb_wallet);
		top_drawable=getResources().getDrawable(R.drawable.rb_wallet_selector);
		top_drawable.setBounds(0, 0, imgTopHeight, imgTopHeight);
		rbWallet.setCompoundDrawables(null, top_drawable, null, null);
		rbUser=(RadioButton)findViewById(R.id.rb_user);
		top_drawable=getResources().getDrawable(R.drawable.rb_user_selector);
		top_drawable.setBounds(0, 0, imgTopHeight, imgTopHeight);
		rbUser.setCompoundDrawables(null, top_drawable, null, null);

		bottomRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				fragmentTransaction = fragmentManager.beginTransaction()
						.hide(mFragments[0])
						.hide(mFragments[1])
						.hide(mFragments[2])
						.hide(mFragments[3])
						.hide(mFragments[4]);

				// Ids other than the five tabs fall to default, which commits nothing, so that
				// transaction is dropped.
				switch (checkedId) {
					case R.id.rb_homepage:
						fragmentTransaction.show(mFragments[0]).commitAllowingStateLoss();
						break;
					case R.id.rb_cart:
						fragmentTransaction.show(mFragments[1]).commitAllowingStateLoss();
						break;
					case R.id.rb_order:
						fragmentTransaction.show(mFragments[2]).commitAllowingStateLoss();
						break;
					case R.id.rb_wallet:
						fragmentTransaction.show(mFragments[3]).commitAllowingStateLoss();
						break;
					case R.id.rb_user:
						fragmentTransaction.show(mFragments[4]).commitAllowingStateLoss();
						break;
					default:
						break;
				}
			}
		});
	}

	@Override 
	public void onAttachFragment (Fragment fragment){
		// Logs the class name of every fragment attached, including the five layout fragments
		// during setContentView.
		AppLog.i("onAttachFragment"+fragment.getClass().getName());
		super.onAttachFragment(fragment);
	}
	
	//广播接收器，根据广播切换底部页面
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("框架", "收到广播"+intent.getAction());
			// Maps each action to a tab: item click to cart 1, place order to user 4, payment done
			// to order 2, empty cart and home refresh to home 0, cart refresh to cart 1, login
			// success to user 4; other actions change nothing.
			if(intent.getAction().equals(LocalBroadcastMsg.item_info_click_tocart)){
				showView(1);
				
			}else if(intent.getAction().equals(LocalBroadcastMsg.cart_place_order_touser)){
				showView(4);
				
			}else if(intent.getAction().equals(LocalBroadcastMsg.order_pay_over_toorder)){
				showView(2);
				
			}else if(intent.getAction().equals(LocalBroadcastMsg.cart_blank_tohomepage)){
				showView(0);
				
			}else if(intent.getAction().equals(LocalBroadcastMsg.refresh_tohomepage)){
				showView(0);
				
			}else if(intent.getAction().equals(LocalBroadcastMsg.refresh_tocart)){
				showView(1);
				
			}else if(intent.getAction().equals(LocalBroadcastMsg.login_success_to_usercenter)){
				showView(4);
				
			}
		}
		
	}

}
