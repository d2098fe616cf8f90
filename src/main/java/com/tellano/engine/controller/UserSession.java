/*
 * Holds the user that TellanoController last activated. getLoginToken returns null until one is
 * set.
 */
package com.tellano.engine.controller;

import com.tellano.entity.User;

/**
 * The user logged in now.
 */
public class UserSession {

	private User activeUser;

	public User getActiveUser() {
		return activeUser;
	}

	public void setActiveUser(User activeUser) {
		this.activeUser = activeUser;
	}

	public String getLoginToken() {
		return activeUser == null ? null : activeUser.getToken();
	}
}
