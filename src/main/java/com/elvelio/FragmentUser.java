/*
 * Shows the user-centre tab: the fragment inflates its layout, hands the inflated root to a
 * UserCenterShow once the activity exists, and calls showUserInfo on it each time the tab becomes
 * visible again. It also resets the shared action-bar title view to this tab's text and style at
 * that moment. onHiddenChanged depends on onActivityCreated having already run, because userCenter
 * is only assigned there.
 */
package com.elvelio;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.user.UserCenterShow;
import com.elvelio.util.AppLog;

/**
 * 个人中心tab，内容由UserCenterShow展示；每次显示（包括登录、注销后切回本tab）都刷新登录状态
 */
public class FragmentUser extends Fragment {
	private UserCenterShow userCenter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.i("FragmentUser onActivityCreated");
		// getView() returns the root inflated in onCreateView, so this cannot move into the
		// constructor, where there is no view yet.
		userCenter = new UserCenterShow(getView());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_user, container, false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden==false){//进入当前视图
			ActionBar mActionBar=getActivity().getActionBar();
			LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			titleLP.gravity = Gravity.CENTER;
			// The title TextView belongs to the activity's custom action bar rather than to this
			// fragment, so each attribute is set explicitly instead of relying on whatever state
			// it was left in.
			TextView nowTitle=(TextView)mActionBar.getCustomView().findViewById(R.id.menu_top_string);
			nowTitle.setClickable(false);
			nowTitle.setText(getResources().getString(R.string.main_user_name));
			// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
			// avoid scaling it a second time.
			nowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.global_font_size_title_page));
			nowTitle.setCompoundDrawables(null, null, null, null);
			nowTitle.setGravity(Gravity.CENTER);
			nowTitle.setLayoutParams(titleLP);
			userCenter.showUserInfo();
		}
	}
}
