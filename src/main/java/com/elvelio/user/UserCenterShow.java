package com.elvelio.user;

import android.view.View;

import com.elvelio.ElvelioApplication;

/**
 * 个人中心展示
 */
public class UserCenterShow {
	private ElvelioApplication appData;
	private View parentView;
	
	public UserCenterShow(View parentView){
		this.parentView = parentView;
		// init runs after parentView is set, so it may use it.
		init();
	}
	
	private void init(){
	}

	public void showUserInfo(){
	}
}
