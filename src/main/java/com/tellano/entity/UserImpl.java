/*
 * Stores a user as six strings set once by the constructor, with no setters, and each getter
 * returns its field as stored. TellanoController builds it on login, upgrade and register, and
 * passes null third-platform fields for a register.
 */
package com.tellano.entity;

/**
 * The user that the controller creates on a login.
 */
public class UserImpl implements User {

	private String userId;
	private String token;
	private String displayName;
	private String userType;
	private String thirdPlatformUserId;
	private String thirdPlatformName;

	/**
	 * The token comes second, before the display name, and callers must keep this order.
	 */
	public UserImpl(String userId, String token, String displayName, String userType,
			String thirdPlatformUserId, String thirdPlatformName) {
		this.userId = userId;
		this.token = token;
		this.displayName = displayName;
		this.userType = userType;
		this.thirdPlatformUserId = thirdPlatformUserId;
		this.thirdPlatformName = thirdPlatformName;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String getUserType() {
		return userType;
	}

	@Override
	public String getThirdPlatfromUserId() {
		return thirdPlatformUserId;
	}

	@Override
	public String getThirdPlatformName() {
		return thirdPlatformName;
	}
}
