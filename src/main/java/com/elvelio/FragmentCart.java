/*
 * Shows the cart page. onCreateView inflates main_cart, and onActivityCreated wraps that view in a
 * CartInfoShow built with the application's current user. The same step registers a local
 * broadcast receiver for the item-to-cart action, which onDestroyView unregisters. The cart is
 * reloaded through cartShow.init() each time the fragment is unhidden, which also retitles the
 * action bar. It is also reloaded on every resume after the first unhide, and isFirstOpen holds
 * back onResume until then.
 */
package com.elvelio;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.cartpage.CartInfoShow;
import com.elvelio.util.AppLog;

public class FragmentCart extends Fragment {

	/**
	 * Set true on each view creation and false on the first unhide; while true, onResume skips
	 * cartShow.init().
	 */
	private boolean isFirstOpen;
	
	private CartInfoShow cartShow;
	
	private MyReceiver receiver;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("FragmentCart", "FragmentCart onActivityCreated");
		isFirstOpen = true;

		
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(LocalBroadcastMsg.item_info_click_tocart);
		LocalBroadcastManager  broadcastManager=LocalBroadcastManager.getInstance(this.getActivity());
		receiver = new MyReceiver();
		broadcastManager.registerReceiver(receiver, intentFilter);
		
		// getView() already returns the main_cart layout here, because onCreateView runs before
		// onActivityCreated.
		cartShow=new CartInfoShow(this.getView(),((ElvelioApplication)this.getActivity().getApplication()).getCurrentUser(),((ElvelioApplication)this.getActivity().getApplication()),getActivity());

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			ActionBar actionBar = getActivity().getActionBar();
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lParams.gravity = Gravity.CENTER;
			// Requires the activity's action bar to use a custom view that contains
			// menu_top_string.
			TextView nowTitle = (TextView) (actionBar.getCustomView().findViewById(R.id.menu_top_string));
			nowTitle.setClickable(false);
			nowTitle.setText(getResources().getString(R.string.main_cart_cartname));
			// getDimension already returns pixels, so the PX unit keeps the size from being scaled
			// a second time.
			nowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.global_font_size_title_page));
			nowTitle.setGravity(Gravity.CENTER);
			nowTitle.setLayoutParams(lParams);
			
			isFirstOpen = false;
			cartShow.init();
		
			
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppLog.i("FragmentCart onResume  ");
		
		if (!isFirstOpen) {//如果不是第一次打开
			cartShow.init();
		}

	}
	@Override
	public void onStart() {
		super.onStart();
		AppLog.i("FragmentCart onStart");
	}
	@Override
	public void onStop() {
		super.onStop();
		AppLog.i("FragmentCart onStop");
	}
	@Override
	public void onDestroyView() {
		// Pairs with the register in onActivityCreated, which runs again for each new view.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		super.onDestroyView();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_cart, container, false);
	}

	/**
	 * Receives only the item_info_click_tocart action, and only between onActivityCreated and
	 * onDestroyView.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(LocalBroadcastMsg.item_info_click_tocart)){
				
				
			}
		}
	}
	
	
}
