/*
 * Defines what one login platform supplies: an icon resource and a name, a Google support flag,
 * and requests to log in, bind, log out, share and invite.
 */
package com.tellano.engine.thirdplatform;

import com.tellano.manager.InviteManager;
import com.tellano.manager.ShareManager;
import com.tellano.utils.NotProguard;

/**
 * A third-party platform through which a user logs in, binds, shares and invites.
 */
public interface ThirdPlatform extends NotProguard {

	public boolean isSupportGoogle();

	public int getIconResource();

	public String getName();

	public void requestLogin(LoginCallback callBack);

	public void requestBind();

	public void requestLogout();

	public void requestShare(ShareManager.ShareRequest request);

	public void requestInvite(InviteManager.InviteRequest request);

	/**
	 * Declares only a failure method, with no success callback here.
	 */
	public interface LoginCallback extends NotProguard {
		public void onLoginFailed();
	}
}
