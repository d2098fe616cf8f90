/*
 * Carries a registration's outcome, SUCCESS or FAILED, together with the user; UserRegisterHandler
 * reads both.
 */
package com.tellano.event;

import com.tellano.entity.User;

public final class UserRegisterEvent implements Event {
	public final static int SUCCESS = 0;
	public final static int FAILED = 1;
	private User user;
	private int result;

	/**
	 * This form leaves result at its default 0, which equals SUCCESS.
	 */
	public UserRegisterEvent(User user) {
		this.user = user;
	}
	
	public UserRegisterEvent(int result,User user){
		this.result = result;
		this.user=user;
	}

	public User getUser() {
		return user;
	}
	
	public int getResult(){
		return result;
	}

}
