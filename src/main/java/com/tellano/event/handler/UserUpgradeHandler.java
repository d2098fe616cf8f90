/*
 * One-shot base for upgrade results. EventManager finds its private @Handle method through the
 * superclass walk. That method calls one of three abstract callbacks by result, and a result
 * outside the constants calls none. It is removed after the first upgrade event.
 */
package com.tellano.event.handler;

import com.tellano.engine.controller.TellanoController;
import com.tellano.entity.User;
import com.tellano.event.Handle;
import com.tellano.event.UserUpgradeEvent;
import com.tellano.utils.Debug;

public abstract class UserUpgradeHandler implements OnceEventHandler {

	@Handle(UserUpgradeEvent.class)
	private void onUserUpgrade(UserUpgradeEvent event) {
		Debug.w("UserUpgradeEvent result = " +event.getResult());
		// On the main thread the dialog closes before the callback runs, so a callback may open a
		// new one.
		TellanoController.getInstance().closeProgressDialog();
		switch (event.getResult()) {
		case UserUpgradeEvent.SUCCESS:
			onUpgradeSuccess(event.getUser());
			break;

		case UserUpgradeEvent.CANCEL:
			onUpgradeCancel();
			break;

		case UserUpgradeEvent.FAILED:
			onUpgradeFailed();
			break;

		default:
			break;
		}
	}

	protected abstract void onUpgradeSuccess(User user);

	protected abstract void onUpgradeCancel();

	protected abstract void onUpgradeFailed();

}
