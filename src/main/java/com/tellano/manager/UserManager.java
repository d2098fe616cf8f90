/*
 * Account entry points for the UI layer. Most request methods take the calling Activity and a
 * handler that receives the outcome, while isTourist and getActiveUser query the current session.
 */
package com.tellano.manager;

import android.app.Activity;

import com.tellano.entity.User;
import com.tellano.event.handler.SwitchUserHandler;
import com.tellano.event.handler.UserLoginHandler;
import com.tellano.event.handler.UserLogoutHandler;
import com.tellano.event.handler.UserRegisterHandler;
import com.tellano.event.handler.UserUpgradeHandler;
import com.tellano.utils.NotProguard;

public interface UserManager extends NotProguard {

    // 判断是否游客登录
	public boolean isTourist();

	// 获取当前用户
	public User getActiveUser();

	// 注册回调
	public void registerListener(Activity activity, UserRegisterHandler handler);

	// 回调快速登陆
	public void requestFast(Activity activity, UserLoginHandler handler);

	// 必须回调登陆
	public void requestLogin(Activity activity, UserLoginHandler handler);
	
	// 切换用户
	public void requestSwitchUser(Activity activity, SwitchUserHandler handler,boolean checkNetwork);

    // 升级用户
	public void requestUpgrade(Activity activity, UserUpgradeHandler handler);
	
	/**
	 * Unlike the other requests, logout takes no Activity, only the handler.
	 */
	public void requestLogout(UserLogoutHandler handler);
	
	public void enableAutoLogin(boolean enable);
}
