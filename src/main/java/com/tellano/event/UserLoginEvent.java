/*
 * Login outcome: result is one of the three constants, and TellanoController sends SUCCESS with
 * the activated user. UserLoginHandler switches on result.
 */
package com.tellano.event;

import com.tellano.entity.User;

public final class UserLoginEvent implements Event {
	public final static int SUCCESS = 0;
	public final static int CANCEL = 1;
	public final static int FAILED = 2;
	private User user;
	private int result;

	public UserLoginEvent(int result, User user) {
		this.result = result;
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	public int getResult() {
		return result;
	}

}
