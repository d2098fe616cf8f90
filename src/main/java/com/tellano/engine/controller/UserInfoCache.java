/*
 * Reads and writes a private SharedPreferences file: a flag that defaults to false, and the last
 * user type, which TellanoController saves on each login, upgrade or register.
 */
package com.tellano.engine.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK remembers of the user between runs.
 */
public class UserInfoCache {

	private static final String PREFS_NAME = "tellano_user_info";
	private static final String KEY_CLICK_NONE_LOGIN = "click_none_login";
	private static final String KEY_USERTYPE = "usertype";

	private SharedPreferences preferences;

	public UserInfoCache(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// 用户是否选择过不登录
	public Boolean getClickNoneLogin() {
		return preferences.getBoolean(KEY_CLICK_NONE_LOGIN, false);
	}

	// 上次登录的用户类型
	public String getUsertype() {
		return preferences.getString(KEY_USERTYPE, null);
	}

	public void setUsertype(String usertype) {
		// apply updates memory at once and writes the file in the background. A null type removes
		// the key.
		preferences.edit().putString(KEY_USERTYPE, usertype).apply();
	}
}
