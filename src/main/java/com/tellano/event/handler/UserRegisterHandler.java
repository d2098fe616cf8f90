/*
 * Base handler that turns a UserRegisterEvent into a subclass's onRegisterSuccess or
 * onRegisterFailed callback.
 */
package com.tellano.event.handler;

import com.tellano.engine.controller.TellanoController;
import com.tellano.entity.User;
import com.tellano.event.Handle;
import com.tellano.event.UserRegisterEvent;
import com.tellano.utils.Debug;

public abstract class UserRegisterHandler implements OnceEventHandler {

	/**
	 * The Handle annotation names the event class this private method receives. For SUCCESS and
	 * FAILED it closes the controller's progress dialog before calling the subclass. Any other
	 * result code is logged and ignored.
	 */
	@Handle(UserRegisterEvent.class)
	private void onUserRegister(UserRegisterEvent event) {
		Debug.w("UserRegisterEvent result = " +event.getResult());
		switch (event.getResult()) {
		case UserRegisterEvent.SUCCESS:
			TellanoController.getInstance().closeProgressDialog();
			onRegisterSuccess(event.getUser());
			break;

		case UserRegisterEvent.FAILED:
			TellanoController.getInstance().closeProgressDialog();
			onRegisterFailed();
			break;

		default:
			break;
		}
	}

	protected abstract void onRegisterSuccess(User user);

	protected abstract void onRegisterFailed();

}
