package com.tellano.engine.controller;

import android.app.Activity;
import android.content.Intent;

import com.tellano.activity.RegisterActivity;

/**
 * Knows the game activity last started and the SDK's register screen while it is open.
 */
public class ActivityManager {

	private Activity activeActivity;
	private Activity loginActivity;

	public Activity getActiveActivity() {
		return activeActivity;
	}

	void setActiveActivity(Activity activity) {
		activeActivity = activity;
	}

	public Activity getLoginActivity() {
		return loginActivity;
	}

	public void setLoginActivity(Activity activity) {
		loginActivity = activity;
	}

	// 打开注册界面
	public void requestRegister(Activity activity) {
		activity.startActivity(new Intent(activity, RegisterActivity.class));
	}
}
