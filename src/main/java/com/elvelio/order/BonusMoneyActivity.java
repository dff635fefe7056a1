/*
 * Shows a bonus amount under a header image scaled to the screen width. The amount comes from the
 * int extra bonus_money and defaults to 0. A custom action bar supplies a back control that
 * finishes the activity. onCreate requests the action bar feature before setContentView and reads
 * the amount before initView formats it with GNWUtil.getPriceText.
 */
package com.elvelio.order;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.R;
import com.elvelio.util.GNWUtil;

public class BonusMoneyActivity extends Activity {
	private int money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.order_bonus_money);
		
		money = getIntent().getIntExtra("bonus_money", 0);
		
		bundleActionbar();
		initView();
	}

	private void bundleActionbar() {
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_bonus);
		LinearLayout bk = (LinearLayout) bar.getCustomView().findViewById(
				R.id.page_bk);
		bk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	
	private void initView() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int max_width = wm.getDefaultDisplay().getWidth();
		// background image keeps its 1125x429 aspect ratio
		int height = (int) (max_width / 1125.0f * 429.0f);
		ImageView iv = (ImageView)findViewById(R.id.bonus_bg_img);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		TextView tv = (TextView)findViewById(R.id.bonus_money);
		tv.setText(GNWUtil.getPriceText(money));
		
	}
}
