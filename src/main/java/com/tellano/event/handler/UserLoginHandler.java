/*
 * One-shot base for login results. EventManager finds its private @Handle method through the
 * superclass walk. That method calls one of three abstract callbacks by result, and a result
 * outside the constants calls none. It is removed after the first login event.
 */
package com.tellano.event.handler;

import com.tellano.engine.controller.TellanoController;
import com.tellano.entity.User;
import com.tellano.event.Handle;
import com.tellano.event.UserLoginEvent;
import com.tellano.utils.Debug;

public abstract class UserLoginHandler implements OnceEventHandler {

	@Handle(UserLoginEvent.class)
	private void onUserLogin(UserLoginEvent event) {
		Debug.w("UserLoginEvent result = " +event.getResult());
		// On the main thread the dialog closes before the callback runs, so a callback may open a
		// new one.
		TellanoController.getInstance().closeProgressDialog();
		switch (event.getResult()) {
		case UserLoginEvent.SUCCESS:
			onLoginSuccess(event.getUser());
			break;

		case UserLoginEvent.CANCEL:
			onLoginCancel();
			break;

		case UserLoginEvent.FAILED:
			onLoginFailed();
			break;

		default:
			break;
		}
	}

	protected abstract void onLoginSuccess(User user);

	protected abstract void onLoginCancel();

	protected abstract void onLoginFailed();

}
