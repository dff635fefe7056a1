/*
 * Builds and shows the address picker used when nobody is logged in. The current address comes
 * first and closing is all it does. Nearby addresses from the location lookup are appended when
 * they arrive, leaving out the current one, and tapping one makes it current through selectAddr.
 * The search row opens AddressNewSelectCommuActivity with fromPage instead, and that activity
 * saves its own choice. setListHeight resizes the list after each batch of rows is added.
 */
package com.elvelio.homepage;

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
import android.widget.TextView;

import com.elvelio.AddressVaryListener;
import com.elvelio.DeliveryAddr;
import com.elvelio.ElvelioApplication;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.cartpage.AddressNewSelectCommuActivity;
import com.elvelio.gps.GpsDeliveryAddrListener;
import com.elvelio.util.GNWUtil;

import java.util.List;

/**
 * 没登录时选择收货地址：当前地址和定位到的附近地址，也可以去搜索小区。
 * 选了别的地址就保存并通知地址有变化；搜索页选好的地址由搜索页保存并通知首页刷新。
 */
public class AddressDialogNologin {
	/**
	 * Returns a dialog that is already showing. fromPage goes unchanged to the search activity,
	 * where 0 and 1 choose which page is told to refresh.
	 */
	public static Dialog getDialog(final Activity ctx, final ElvelioApplication appData, final AddressVaryListener listener, final int fromPage) {
		final Dialog dialog;
		final User user = appData.getCurrentUser();

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.address_edit, null);
		dialog = new AlertDialog.Builder(ctx).create();

		final LinearLayout addList = (LinearLayout) layout.findViewById(R.id.address_list);
		addList.removeAllViews();
		//先显示当前地址，点了不改变地址
		if (user.getAddr() != null) {
			// Passing true marks this row as the current address.
			View oneAddrView = getOneAddressView(ctx, user.getAddr(), true);
			addList.addView(oneAddrView);
			oneAddrView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Sized now so the dialog has a proper height even if the location lookup never calls
			// back.
			setListHeight(layout, addList);
		}
		//再加上定位到的附近地址
		appData.getGps().getCurrGpsDeliveryAddr(new GpsDeliveryAddrListener() {
			public void dealRst(List<DeliveryAddr> addrList) {
				// The lookup answers later, so it is ignored when it failed or when the dialog was
				// closed in the meantime.
				if (addrList == null || !dialog.isShowing())
					return;
				for (int i = 0; i < addrList.size(); i++) {
					final DeliveryAddr oneAddr = addrList.get(i);
					//排除当前地址
					if (user.getAddr() != null && oneAddr.toString().equals(user.getAddr().toString()))
						continue;
					View oneAddrView = getOneAddressView(ctx, oneAddr, false);
					addList.addView(oneAddrView);
					oneAddrView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectAddr(ctx, user, oneAddr, listener);
							dialog.dismiss();
						}
					});
				}
				// Re-sized after appending, because the row count changed.
				setListHeight(layout, addList);
			}
		});

		//搜索小区或写字楼
		ImageView btnImg = (ImageView) layout.findViewById(R.id.address_edit_btn_img);
		btnImg.setImageResource(R.drawable.icon_home_search_green);
		TextView btnText = (TextView) layout.findViewById(R.id.address_edit_btn_text);
		btnText.setText("搜索小区或写字楼");
		LinearLayout search = (LinearLayout) layout.findViewById(R.id.address_add_one);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ctx, AddressNewSelectCommuActivity.class);
				i.putExtra("fromPage", fromPage);
				ctx.startActivity(i);
				// Closed right away; the search page stores the chosen address and broadcasts it
				// itself.
				dialog.dismiss();
			}
		});

		//对话框显示在操作栏下面
		dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		ActionBar a = ctx.getActionBar();
		// With TOP gravity, y is the offset from the top of the screen, so the dialog opens just
		// under the action bar.
		lp.y = a.getHeight();
		lp.x = 0;

		dialog.show();
		// 对话框显示以后才能换成自己的布局
		dialog.getWindow().setContentView(layout);

		return dialog;
	}

	/**
	 * 选了地址：设为当前地址并保存，通知地址有变化
	 */
	private static void selectAddr(Context ctx, User user, DeliveryAddr addr, AddressVaryListener listener) {
		// Unlike the search page, this path records no last position and sends no broadcast;
		// listener.vary(true) is its only notice.
		user.setAddr(addr);
		GNWUtil.saveLastPosition(ctx, addr.toString());
		listener.vary(true);
	}

	/**
	 * 地址列表的高度按条目数计算，超过3个就要滚动
	 */
	private static void setListHeight(View layout, LinearLayout addList) {
		// With no rows, the layout keeps its default height.
		int childCount = addList.getChildCount();
		if (childCount == 0)
			return;
		for (int i = 0; i < childCount; i++) {
			// Every row except the last shows its bottom separator.
			addList.getChildAt(i).findViewById(R.id.add_address_bottom_split).setVisibility(
					i == childCount - 1 ? View.GONE : View.VISIBLE);
		}
		// measure(0, 0) measures with UNSPECIFIED on both axes, giving the first row's natural
		// height, which stands for every row.
		addList.getChildAt(0).measure(0, 0);
		int childH = addList.getChildAt(0).getMeasuredHeight();
		// With 100px rows, 3 rows give 300px, while 5 rows give 250px: two and a half rows show,
		// so the cut-off row hints that the list scrolls.
		if (childCount <= 3) {
			childH = childH * childCount;
		} else {
			childH = (int) (childH * 2.5);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, childH);
		lp.addRule(RelativeLayout.BELOW, R.id.add_top);
		layout.findViewById(R.id.addr_middle).setLayoutParams(lp);
	}

	/**
	 * 一个地址一行：地点名和地址，当前地址打勾
	 */
	private static View getOneAddressView(Context ctx, DeliveryAddr oneAddr, boolean isChecked) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View oneAddView = inflater.inflate(R.layout.address_one, null);
		TextView tv = (TextView) oneAddView.findViewById(R.id.add_recname);
		tv.setText(oneAddr.getBaiduPoiName());
		tv = (TextView) oneAddView.findViewById(R.id.add_recphone);
		tv.setText("");
		tv = (TextView) oneAddView.findViewById(R.id.add_address);
		tv.setText(oneAddr.getBaiduPoiAddr());
		if (isChecked) {
			ImageView check = (ImageView) oneAddView.findViewById(R.id.add_check);
			check.setImageResource(R.drawable.bg_common_checkbox_off);
		}
		oneAddView.setTag(oneAddr);
		return oneAddView;
	}
}
