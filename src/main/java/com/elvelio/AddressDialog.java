/*
 * Shows the delivery-address picker for a logged-in user, or sends a logged-out user to the
 * community selection screen. loginDialog fills the list through setAddressOption, which builds
 * each row with getOneAddressView. It then sizes the scroll area from the row count and pins the
 * dialog under the action bar. Tapping an unselected row makes it the user's address, saves its
 * toString form through GNWUtil.saveLastPosition, calls the listener with true and closes the
 * dialog. The fromPage value is passed on as an extra to whichever screen gets opened.
 */
package com.elvelio;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvelio.cartpage.AddressNewActivity;
import com.elvelio.cartpage.AddressNewSelectCommuActivity;
import com.elvelio.util.GNWUtil;

import java.util.List;

public class AddressDialog {

	/**
	 * Returns null when the user is not logged in, because that path starts an activity instead,
	 * so callers must allow for a null dialog.
	 */
	public static Dialog getDialog(Activity ctx,ElvelioApplication appData,AddressVaryListener listener,int fromPage){
		Dialog dialog=null;
		if(appData.getCurrentUser().isLogin()){
			dialog=loginDialog(ctx,appData,listener,fromPage);
		}else{
			//如果没登录，则转去选择社区页面
			Intent i=new Intent(ctx,AddressNewSelectCommuActivity.class);
			i.putExtra("fromPage", fromPage);
			ctx.startActivity(i);
		}
		return dialog;
	}
	
	private static Dialog loginDialog(final Activity ctx,final ElvelioApplication appData,final AddressVaryListener listener,final int fromPage){
		final Dialog dialog;
		
		final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout =inflater.inflate(R.layout.address_edit, null);
		dialog=new AlertDialog.Builder(ctx).create();
		
		LinearLayout addList=(LinearLayout)layout.findViewById(R.id.address_list);
		addList.removeAllViews();
		setAddressOption(dialog,ctx,addList,appData.getCurrentUser().getAddrs(),appData.getCurrentUser(),listener,fromPage);
		
		ScrollView scroll=(ScrollView)layout.findViewById(R.id.addr_middle);
		//地址列表的高度按条目数计算，放在顶部栏下面
		int childCount=addList.getChildCount();
		if(childCount>0){
			// measure(0, 0) passes UNSPECIFIED specs, giving the first row's natural height before
			// any layout pass, and every row is sized as if it matched it.
			addList.getChildAt(0).measure(0, 0);
			int childH=addList.getChildAt(0).getMeasuredHeight();
			//超过3个就要滚动
			if(childCount<=3){
				childH=childH*childCount;
			}else{
				childH=(int)(childH*2.5);
			}
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, childH);
			// The BELOW rule is added again because these params replace those from the layout
			// file.
			lp.addRule(RelativeLayout.BELOW,R.id.add_top);
			scroll.setLayoutParams(lp);
		}
		//加地址
		LinearLayout add=(LinearLayout)layout.findViewById(R.id.address_add_one);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//新增地址
				Intent i=new Intent(ctx,AddressNewActivity.class);
				i.putExtra("fromPage", fromPage);
				ctx.startActivity(i);
				dialog.dismiss();
			}
		});
		
		//对话框显示在操作栏下面
		dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		// lp is the window's own attributes object, edited before show(); with TOP gravity, y is
		// an offset from the top edge equal to the action bar height.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		ActionBar a=ctx.getActionBar();
		lp.y=a.getHeight();
		lp.x=0;
		
		dialog.show();
		// Content is set after show() so the inflated layout replaces the content the AlertDialog
		// builds when first shown.
		dialog.getWindow().setContentView(layout);
		
		return dialog;
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Puts the user's chosen address first and checked; if none is chosen, the entry at index 0 is
	 * checked instead.
	 */
	private static void setAddressOption(final Dialog dialog,final Activity ctx,final LinearLayout addList,List<DeliveryAddr> adds,final User user,final AddressVaryListener listener,final int fromPage)
	{
		if(adds!=null){
			View oneAddrView=null;
			
			boolean isShowChecked=false;
			//先将用户选择的地址显示出来，在添加其余可供选择的地址
			//如果用户有选择地址
			if(user.getAddr()!=null&&user.getAddr().getUaid()>0){
				oneAddrView=getOneAddressView(ctx,user.getAddr(),true);
				isShowChecked=true;
				addList.addView(oneAddrView);
				//选中了点击不让改变地址
				oneAddrView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			
			//如果这个地址不是当前用户选择的地址，就加上
			for(int i=0;i<adds.size();i++)
			{
				final DeliveryAddr oneAddr=adds.get(i);
				//排除已经选择的。
				if(user.getAddr()!=null&&oneAddr.getUaid()==user.getAddr().getUaid())continue;
				//第一个作为默认的，但是如果是前面设置了选中地址，则不走这里了。
				if(i==0&&!isShowChecked)
				{
					oneAddrView=getOneAddressView(ctx,oneAddr,true);
					isShowChecked=true;
					addList.addView(oneAddrView);
					oneAddrView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							user.setAddr(oneAddr);
							//保存当前地址
							GNWUtil.saveLastPosition(ctx, oneAddr.toString());
							//有变化
							listener.vary(true);
							dialog.dismiss();
						}
					});
				}else
				{
					oneAddrView=getOneAddressView(ctx,oneAddr,false);
					addList.addView(oneAddrView);
					oneAddrView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//保存当前地址
							GNWUtil.saveLastPosition(ctx, oneAddr.toString());
							user.setAddr(oneAddr);
							listener.vary(true);
							dialog.dismiss();
						}
					});
				}
			}
			//地址列表这里，去掉最后一个的分隔线
			if(oneAddrView!=null)
				oneAddrView.findViewById(R.id.add_address_bottom_split).setVisibility(View.GONE);
		}
	}
	
	
	private static View getOneAddressView(Context ctx,DeliveryAddr oneAddr,boolean isChecked)
	{
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View oneAddView=inflater.inflate(R.layout.address_one, null);
		TextView tv=(TextView)oneAddView.findViewById(R.id.add_recname);
		tv.setText(oneAddr.getRecName());
		tv=(TextView)oneAddView.findViewById(R.id.add_recphone);
		tv.setText(oneAddr.getRecPhone());
		tv=(TextView)oneAddView.findViewById(R.id.add_address);
		tv.setText(oneAddr.getBaiduPoiName()+oneAddr.getRoomInfo());
		
		ImageView check=(ImageView)oneAddView.findViewById(R.id.add_check);
		//已经选择了的地址，换图标
		if(isChecked){
			check.setImageResource(R.drawable.bg_common_checkbox_off);
		}
		
		oneAddView.setTag(oneAddr);
		return oneAddView;
	}
	
	
	
}
