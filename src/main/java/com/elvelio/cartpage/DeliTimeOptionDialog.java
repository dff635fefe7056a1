/*
 * Bottom popup for choosing a delivery time, shown as soon as it is constructed. Tapping a day
 * calls showDay, which swaps in that day's periods and clears any earlier choice. Tapping a period
 * records it in selectPeriod, and OK passes it to the listener only when one is set. Every close
 * path goes through the overridden dismiss, so the listener's viewDismiss is called however the
 * popup ends.
 */
package com.elvelio.cartpage;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送时间选择框：左边日期，右边所选日期的时间段，底部取消/确定。
 * 构造即显示；每种关闭方式都会调用listener.viewDismiss()。
 */
public class DeliTimeOptionDialog {
	
	private Context ctx;
	private List<DeliTimeDay> deliDays;
	private DeliTimeSelectRstListener listener;
	//显示窗口PopWindow
	private final PopupWindow showWindow;
	//时间段列表
	private ListView periodList;
	//标题
	private TextView title;
	//当前显示的时间段
	private List<DeliTimePeriod> periods;
	//当前选中的时间段
	private DeliTimePeriod selectPeriod;
	
	public DeliTimeOptionDialog(final Context ctx,final List<DeliTimeDay> deliDays,final DeliTimeSelectRstListener listener,final View anchorV,int x,int y){
		this.ctx = ctx;
		this.deliDays = deliDays;
		this.listener = listener;
		
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.deli_time_option_dialog,null);
		// viewDismiss runs before super.dismiss on every close: cancel, OK, a touch outside, or
		// back.
		showWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT){
			@Override
			public void dismiss() {
				listener.viewDismiss();
				super.dismiss();
			}
		};
		title = (TextView)layout.findViewById(R.id.view_top);
		periodList = (ListView)layout.findViewById(R.id.deli_time_select_period);
		periodList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		periodList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions in the looping period list run far past the day's size, so the chosen
				// object is mapped back with periods.indexOf. If two periods are equal, indexOf
				// reports the first one.
				selectPeriod = (DeliTimePeriod)parent.getItemAtPosition(position);
				//列表循环显示，回传在该天时间段中的位置
				DeliTimeOptionDialog.this.listener.onClick(1, periods.indexOf(selectPeriod));
			}
		});
		
		//日期列表
		List<String> dayNames = new ArrayList<String>();
		for(int i = 0;i < deliDays.size();i++){
			dayNames.add(deliDays.get(i).getName());
		}
		ListView dayList = (ListView)layout.findViewById(R.id.deli_time_select_day);
		dayList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		dayList.setAdapter(new ArrayAdapter<String>(ctx, R.layout.delitime_option_item, R.id.item_name, dayNames));
		dayList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDay(position);
				DeliTimeOptionDialog.this.listener.onClick(0, position);
			}
		});
		// With no days, no period adapter is set and selectPeriod stays null, so OK just closes
		// the popup.
		if(deliDays.size() > 0){
			dayList.setItemChecked(0, true);
			showDay(0);
		}
		
		//弹出框取消
		TextView cancel = (TextView)layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showWindow.dismiss();
			}
		});
		//弹出框确认：有选中的时间段才回传
		TextView ok = (TextView)layout.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(selectPeriod != null){
					DeliTimeOptionDialog.this.listener.onClick(selectPeriod);
				}
				showWindow.dismiss();
			}
		});
		
		showWindow.setFocusable(true);
		showWindow.setOutsideTouchable(true);
		// A background drawable lets outside touches and back close the popup.
		showWindow.setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(android.R.color.transparent)));
		showWindow.setAnimationStyle(R.style.popupAnimation);
		showWindow.update();
		// x and y offset the popup from the bottom-centre of the anchor's window.
		showWindow.showAtLocation(anchorV, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, x, y);
	}
	
	//显示某天的时间段，清除之前的选择
	private void showDay(int pos){
		// Clearing the selection stops OK from returning a period that belongs to the previously
		// shown day.
		selectPeriod = null;
		periodList.clearChoices();
		periods = deliDays.get(pos).getPeriods();
		if(periods.size() == 0){
			// SubAdapter wraps positions by the list size, so an empty day gets no adapter.
			periodList.setAdapter(null);
			title.setText(ctx.getResources().getString(R.string.place_order_selecttime_no));
			return;
		}
		title.setText(ctx.getResources().getString(R.string.place_order_selecttime_pls));
		periodList.setAdapter(new SubAdapter(ctx, periods));
		//从中间开始，上下都可以循环滚动
		int middle = Integer.MAX_VALUE / 2;
		// Starts at a multiple of the list size near the middle, so the first period shows and the
		// user can scroll both ways. With 4 periods, 1073741823 % 4 = 3, so the selection is
		// 1073741820, which maps to index 0.
		periodList.setSelection(middle - middle % periods.size());
	}
}
