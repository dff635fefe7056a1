/*
 * Shows a centred confirmation popup built from a layout, with either ok and cancel buttons or ok
 * alone, and reports its lifecycle to a PublicAlertListener. Each constructor calls showBefore
 * first and builds a PopupWindow whose width is the screen width less twice global_width_35. It
 * then shows the popup at once over the anchor view. The PopupWindow subclass calls
 * listener.dismiss on every dismissal, so a button press reaches the listener as dismiss and then
 * ok or cancel. The static getDialogAlertOk variants show the same ok layout in an AlertDialog
 * instead.
 */
package com.elvelio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelio.R;

public class PublicAlert{
	
	/**
	 * Needed by getDrawable, so it is assigned before the window is configured.
	 */
	private Context ctx;
	//显示窗口PopWindow
	private final PopupWindow showWindow;
	
	private final PublicAlertListener listener;
	
	public PublicAlert(final Context ctx,final String alertInfo,final String cancelS,final String okS,final View anchorV,final PublicAlertListener listener){
		this.ctx = ctx;
		this.listener = listener;
		this.listener.showBefore();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		// For example, a 1080-pixel-wide display with global_width_35 at 50 pixels gives a
		// 980-pixel popup.
		int popupW = wm.getDefaultDisplay().getWidth()-ctx.getResources().getDimensionPixelSize(R.dimen.global_width_35)*2;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.public_alert_query,null);
        // Because dismiss is overridden, closings from outside touches notify the listener as well
        // as the buttons do.
        showWindow = new PopupWindow(layout, popupW, ViewGroup.LayoutParams.WRAP_CONTENT){
        	@Override
			public void dismiss() {
        		listener.dismiss();
				super.dismiss();
			}
        };
        //弹出窗口中的提示内容
        TextView infoTV = (TextView) layout.findViewById(R.id.alert_info);
        infoTV.setText(alertInfo);
        //弹出框取消
        TextView cancel = (TextView)layout.findViewById(R.id.cancel);
        cancel.setText(cancelS);
        cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View arg0) {
				// Dismissing first runs listener.dismiss through the override, and cancel follows
				// it.
				showWindow.dismiss();
				listener.cancel();
			}
        	
        });
        //弹出框确认
        TextView ok = (TextView)layout.findViewById(R.id.ok);
        ok.setText(okS);
        ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View arg0) {
				showWindow.dismiss();
				listener.ok();
			}
        	
        });
        // Focusable plus outside-touchable lets a touch outside the popup close it, which also
        // goes through the overridden dismiss.
        showWindow.setFocusable(true);
        showWindow.setOutsideTouchable(true);
        showWindow.setBackgroundDrawable(getDrawable());
        showWindow.update();
        showWindow.showAtLocation(anchorV, Gravity.CENTER, 0, 0);
	}
	
/**
 * Same flow as the two-button constructor, but with the public_alert_ok layout and no cancel
 * callback.
 */
public PublicAlert(final Context ctx,final String alertInfo,final String okS,final View anchorV,final PublicAlertListener listener){
		this.ctx = ctx;
		this.listener = listener;
		this.listener.showBefore();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	    int popupW = wm.getDefaultDisplay().getWidth()-ctx.getResources().getDimensionPixelSize(R.dimen.global_width_35)*2;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.public_alert_ok,null);
        showWindow = new PopupWindow(layout, popupW, ViewGroup.LayoutParams.WRAP_CONTENT){
        	@Override
			public void dismiss() {
        		listener.dismiss();
				super.dismiss();
			}
        };
        //弹出窗口中的提示内容
        TextView infoTV = (TextView) layout.findViewById(R.id.alert_info);
        infoTV.setText(alertInfo);
        //弹出框确认
        TextView ok = (TextView)layout.findViewById(R.id.ok);
        ok.setText(okS);
        ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View arg0) {
				showWindow.dismiss();
				listener.ok();
			}
        	
        });
        showWindow.setFocusable(true);
        showWindow.setOutsideTouchable(true);
        showWindow.setBackgroundDrawable(getDrawable());
        showWindow.update();
        showWindow.showAtLocation(anchorV, Gravity.CENTER, 0, 0);
	}
	
	public static Dialog getDialogAlertOk(final Activity ctx,final String alertInfo,final String okS){
	    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.public_alert_ok,null);
        //弹出窗口中的提示内容
        TextView infoTV = (TextView) layout.findViewById(R.id.alert_info);
        infoTV.setText(alertInfo);
        //弹出框确认
        TextView ok = (TextView)layout.findViewById(R.id.ok);
        ok.setText(okS);
        // No listener here; ok only dismisses the dialog, which is already showing when it is
        // returned.
        final Dialog dialog = new AlertDialog.Builder(ctx).create();// 创建alertDialog
        ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View arg0) {
				dialog.dismiss();
			}
        	
        });
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().getAttributes();
		dialog.show();
		// Set after show(), replacing the content the AlertDialog installs when it is shown.
		dialog.getWindow().setContentView(layout);
        return dialog;
	}
	
	public static Dialog getDialogAlertOk(final Activity ctx,final String alertInfo,final String okS,final PublicAlertListener listener){
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.public_alert_ok,null);
        //弹出窗口中的提示内容
        TextView infoTV = (TextView) layout.findViewById(R.id.alert_info);
        infoTV.setText(alertInfo);
        //弹出框确认
        TextView ok = (TextView)layout.findViewById(R.id.ok);
        ok.setText(okS);
        final Dialog dialog = new AlertDialog.Builder(ctx).create();// 创建alertDialog
        ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View arg0) {
				// Unlike the popup, ok runs before dismissal here, and showBefore, cancel and
				// dismiss are never called.
				listener.ok();
				dialog.dismiss();
			}
        	
        });
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().getAttributes();
		dialog.show();
		dialog.getWindow().setContentView(layout);
        return dialog;
	}
	
	//得到弹出窗口背景
	private Drawable getDrawable(){
		// A transparent oval, so the popup adds no visible background of its own around the
		// layout.
		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(ctx.getResources().getColor(android.R.color.transparent));
        return bgdrawable;
	}
	
}
