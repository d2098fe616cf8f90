/*
 * Read-only view of a logged-in account: its id, login token, display name, user type and linked
 * third-party identity.
 */
package com.tellano.entity;

import com.tellano.utils.NotProguard;

public interface User extends NotProguard {
	
	/**
	 * User-type strings. FastLoginRequest compares the cached type with USERTYPE_GUEST, and
	 * GuestUpgradeRequest reports USERTYPE_SEVENGA after an upgrade.
	 */
	public final static String USERTYPE_SEVENGA = "rayjoy";
	public final static String USERTYPE_GUEST = "rayjoy_guest";
	public final static String USERTYPE_FACEBOOK = "facebook";

	// 获取用户ID
	public String getUserId();

	// 获取loginToken
	public String getToken();

	// 获取用户名
	public String getDisplayName();

	// 获取用户类型
	public String getUserType();

	// 获取第三方平台ID
	public String getThirdPlatfromUserId();

	// 获取第三方平台名字
	public String getThirdPlatformName();
}
