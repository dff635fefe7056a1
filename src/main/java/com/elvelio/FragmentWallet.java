/*
 * Runs the wallet tab: it shows the user's balance, opens the scanner or the account list, and
 * turns scanned card codes into recharge requests. onAttach registers MyReceiver for the
 * scan-result broadcast. Each code it receives goes out as a recharge_card_scan command through
 * the application's AppConnection, and the reply goes to dealRechargeRst, which updates the cached
 * money and opens a result dialog. Each time the tab is shown, onHiddenChanged resets the shared
 * action-bar title and re-fetches the balance through setUserMoney. One User reference, taken in
 * onActivityCreated, is shared by every handler.
 */
package com.elvelio;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelio.user.LoginActivity;
import com.elvelio.util.AppLog;
import com.elvelio.util.GNWUtil;
import com.elvelio.wallet.AccountListActivity;
import com.elvelio.zxing.CaptureActivity;

import org.json.JSONObject;

public class FragmentWallet extends Fragment {
	private ElvelioApplication appData;
	private MyReceiver receiver;
	/**
	 * Read from the application once in onActivityCreated, so a different User object set on the
	 * application later is not seen by this field.
	 */
	private User user;
	
    @Override  
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState);  
        AppLog.i("FragmentWallet onActivityCreated");
        appData=(ElvelioApplication)getActivity().getApplication();
        user=((ElvelioApplication)getActivity().getApplication()).getCurrentUser();
        // Views are looked up through the activity's hierarchy, which works because
        // onActivityCreated runs after onCreateView has inflated main_wallet.
        LinearLayout scan=(LinearLayout)getActivity().findViewById(R.id.main_wallet_scan_line);
        scan.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View arg0) {
    			// When offline, the scanner is not opened and a centered toast is shown instead.
    			if(!GNWUtil.isNetworkConnected(FragmentWallet.this.getActivity())){
    				showNoNetworkAlert();
    			}else{
	    			Intent intent=new Intent(FragmentWallet.this.getActivity(),CaptureActivity.class);
	    			startActivity(intent);
    			}
    		}
        });
        
        TextView account=(TextView)getActivity().findViewById(R.id.main_wallet_account);
        account.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View arg0) {
    			// Logged-in users go to the account list; anyone else is sent to LoginActivity and
    			// also gets a login-prompt toast.
    			if(user.isLogin()){
    				Intent intent=new Intent(FragmentWallet.this.getActivity(),AccountListActivity.class);
        			startActivity(intent);
    			}else {
    				Intent intent=new Intent(FragmentWallet.this.getActivity(),LoginActivity.class);
    				getActivity().startActivity(intent);
    	            Log.i("广播","购物车发送要求登录");
    	            Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.main_cart_login_please), Toast.LENGTH_SHORT).show();
    			}
		}});        
    }  
    
	/**
	 * Builds a custom toast from the address_change_alert layout at half opacity and reuses its
	 * alterinfo text view for the no-network message, centered on screen.
	 */
	private void showNoNetworkAlert(){
    	@SuppressWarnings("deprecation")
		LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertView=factory.inflate(R.layout.address_change_alert,null);
        alertView.setAlpha(0.5f);
    	TextView tv=(TextView)alertView.findViewById(R.id.alterinfo);
    	tv.setText(getActivity().getResources().getString(R.string.public_page_no_network));
    	Toast toast = new Toast(getActivity());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(alertView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show(); 
    }
    
    @Override  
	public void onAttach(Activity activity) {
		Log.i("FragmentWallet", "onAttach");
		// Registered on the host activity, so delivery depends on the activity; onDestroyView
		// unregisters this same receiver from that activity.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(LocalBroadcastMsg.scan_barrqcode_result_back);
		activity.registerReceiver(receiver, filter);
		super.onAttach(activity);
	}
    
	@SuppressWarnings("deprecation")
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
                Bundle savedInstanceState) {  
        return inflater.inflate(R.layout.main_wallet, container, false);  
    }
	
	@Override  
	public void onHiddenChanged(boolean hidden) {  
	    super.onHiddenChanged(hidden);     
	    // When the tab becomes visible, the action bar's custom title view is reset in full (text,
	    // size, drawables, gravity, layout params), so whatever state it was left in is
	    // overwritten.
	    if(hidden==false){//进入当前视图  
	    	ActionBar mActionBar=getActivity().getActionBar(); 
			LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			titleLP.gravity = Gravity.CENTER;
			TextView nowTitle=(TextView)mActionBar.getCustomView().findViewById(R.id.menu_top_string);
			nowTitle.setClickable(false);
			nowTitle.setText(getResources().getString(R.string.main_wallet_name));
			nowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.global_font_size_title_page));
			nowTitle.setCompoundDrawables(null, null, null, null);
			nowTitle.setGravity(Gravity.CENTER);
			nowTitle.setLayoutParams(titleLP);
	    	// The balance is re-fetched on every show rather than cached across visits.
	    	setUserMoney();
			if(!GNWUtil.isNetworkConnected(getActivity()))
				showNoNetworkAlert();
	    }
	}
	
	/**
	 * Shows only the cached money on the User; a logged-out user sees 0.
	 */
	private void showUserMoney(){
		TextView remainMoney=(TextView)getActivity().findViewById(R.id.main_wallet_remain);
        if(user.isLogin())
        	remainMoney.setText(GNWUtil.getPriceText(user.getMoney()));
        else{
        	remainMoney.setText("0");
        }
	}
	
	private void setUserMoney(){
		try{
			// A logged-out user gets 0 with no request; a logged-in user's balance is asked for
			// with get_my_money and the uid.
			if(!user.isLogin()){
        		showUserMoney();
        	}else{
        		JSONObject jsonObject=new JSONObject();
				JSONObject data=new JSONObject();
				jsonObject.put("cmd", "get_my_money");
				data.put("uid", user.getUid());
				jsonObject.put("data", data);
				appData.getAppConn().dealCmd("get_my_money", jsonObject, new CmdRespListener(){
					public void dealResp(Object obj){
						try {
							// A status other than 1001, or a reply that fails to parse, sets the
							// cached balance to 0 instead of keeping the old value; showUserMoney
							// runs afterward in every case.
							if(((JSONObject) obj).getJSONObject("status").getInt("code")==1001){
								JSONObject result=((JSONObject) obj).getJSONObject("result");
								user.setMoney(result.getInt("money"));
							}else{
								user.setMoney(0);
							}
						} catch (Exception e) {
							user.setMoney(0);
						}
						showUserMoney();
					}
				});
        	}
		}catch(Exception e){}		
	}
	
	public void onDestroyView(){
		// Pairs with the registerReceiver call in onAttach on the same activity.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
    
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The scanned value is sent as card_key together with the user's uid and phone code,
			// and the reply is passed to dealRechargeRst.
			if (intent.getAction().equals(LocalBroadcastMsg.scan_barrqcode_result_back)) {
				String cardKey=intent.getStringExtra("scan_result");
	    		try{
		    		Log.i("二维码扫描", "码值："+cardKey);
		            JSONObject jsonObject=new JSONObject();
		            jsonObject.put("cmd", "recharge_card_scan");
		            JSONObject data=new JSONObject();
		            data.put("card_key", cardKey);
		            data.put("uid", user.getUid());
		            data.put("phone_code", user.getPhoneCode());
		            jsonObject.put("data", data);
		            appData.getAppConn().dealCmd("recharge_card_scan"
		    				, jsonObject, new CmdRespListener() {
								public void dealResp(Object obj){
									dealRechargeRst((JSONObject)obj);
								}
		    				});
		        }catch (Exception e) {
	                 e.printStackTrace();
	            }
			}
		}
	}
	
	/**
	 * Branches on the status code: 1001 opens the dialog, which counts as success only when
	 * recharge_rst_code is 0, and success also stores user_money and redraws the balance; 4007
	 * opens the dialog as a failure with the server's msg; any other code shows a plain alert with
	 * msg. Example: code 1001, recharge_rst_code 0, card_money 500, user_money 1500 sets the
	 * balance to 1500 and the dialog shows getPriceText(500). The result object is read before the
	 * code is checked, so a reply without it throws, the exception is swallowed, and nothing is
	 * shown.
	 */
	private void dealRechargeRst(JSONObject rst){
		try{
			JSONObject status = rst.getJSONObject("status");
            JSONObject result = rst.getJSONObject("result");
            String msg = getResources().getString(R.string.main_wallet_recharge_fail);
            int resultCode = status.getInt("code");
            int cardMoney=0;
            if(resultCode==1001){
            	int rechargeRst=result.getInt("recharge_rst_code");
            	if(rechargeRst==0){
            		cardMoney=result.getInt("card_money");
            		int userMoney=result.getInt("user_money");
            		msg="您成功充值"+GNWUtil.getPriceText(cardMoney);
            		user.setMoney(userMoney);
            		showUserMoney();
            	}
            	getDialogRechargeOver(rechargeRst==0, result.getString("result_desc"), cardMoney);
            }else if(resultCode==4007){
            	msg = status.getString("msg");
            	// The first argument is false here because the code is 4007, so the money line is
            	// hidden.
            	getDialogRechargeOver(resultCode==1001, msg, 0);
            }else {
            	msg = status.getString("msg");
            	GNWUtil.Alert(getActivity(), msg);
            }
		}catch(Exception e){}
	}
	
	/**
	 * Builds the recharge dialog from recharge_over_dialog. On success the money line shows the
	 * formatted amount and the OK button gets the scan-finished text. On failure the line is
	 * INVISIBLE, so it still takes space. Close and OK both just dismiss.
	 */
	public Dialog getDialogRechargeOver(boolean isSuccess, String resultDesc, int money) {
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = factory.inflate(R.layout.recharge_over_dialog, null);
        
        TextView descTV=(TextView)layout.findViewById(R.id.recharge_over_desc);
        descTV.setText(resultDesc);
        TextView moneyTV=(TextView)layout.findViewById(R.id.recharge_money);
        LinearLayout moneyLine=(LinearLayout)layout.findViewById(R.id.recharge_money_line);
        if(isSuccess){
        	moneyLine.setVisibility(View.VISIBLE);
        	moneyTV.setText(GNWUtil.getPriceText(money));
        }else moneyLine.setVisibility(View.INVISIBLE);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        final ImageView close=(ImageView)layout.findViewById(R.id.recharge_over_close);
        final Button ok=(Button)layout.findViewById(R.id.recharge_over_ok);
        if(isSuccess)
        	ok.setText(getResources().getString(R.string.scan_qrcode_over_ok));
        else ok.setText(getResources().getString(R.string.ok));
        close.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View arg0) {
    			dialog.dismiss();
    		}
        });
        ok.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View arg0) {
    			dialog.dismiss();
    		}
        });
        // The window sits at the top, offset 150 on y, and is half the display width. Example: a
        // display 1080 pixels wide gives a width of 540.
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);  
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.y = 150;
        WindowManager wm = (WindowManager)getView().getContext().getSystemService(Context.WINDOW_SERVICE);
      	int max_width = wm.getDefaultDisplay().getWidth();
        lp.width=max_width/2;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        // The custom layout replaces the AlertDialog's content only after show(), and the window
        // attributes set above stay in effect.
        dialog.getWindow().setContentView(layout);
        Log.i("debug日志", "进入dialog set view");
        return dialog;
    }
}
