/*
 * Checks event dispatch through the controller's EventManager once the game host is running. A
 * handler's private @Handle method receives only events of its declared class. A
 * UserRegisterHandler takes one success and is then dropped. An event dispatched on a worker
 * thread is delivered later, on the main looper thread. Each test records in seen what its handler
 * receives.
 */
package com.tellano.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tellano.TestHost;
import com.tellano.engine.controller.TellanoController;
import com.tellano.entity.User;
import com.tellano.entity.UserImpl;
import com.tellano.event.handler.EventHandler;
import com.tellano.event.handler.UserRegisterHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

	private final List<Object> seen = new ArrayList<Object>();
	private EventManager eventManager;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		eventManager = TellanoController.getInstance().getEventManager();
	}

	private class RegisterHandler extends UserRegisterHandler {
		@Override
		protected void onRegisterSuccess(User user) {
			seen.add(user);
		}

		@Override
		protected void onRegisterFailed() {
			seen.add("failed");
		}
	}

	@Test
	public void privateHandleMethodGetsOnlyItsOwnEventClass() {
		eventManager.registerEventHandler(new EventHandler() {
			@Handle(ShareEvent.class)
			private void onShare(ShareEvent event) {
				seen.add(event);
			}
		});
		// The InviteEvent is dispatched first and must not reach the ShareEvent handler, so seen
		// ends up holding only the share.
		eventManager.dispatchEvent(new InviteEvent(0, null));
		ShareEvent share = new ShareEvent(0, "post");
		eventManager.dispatchEvent(share);
		assertEquals(1, seen.size());
		assertSame(share, seen.get(0));
	}

	@Test
	public void registerHandlerGetsSuccessOnceThenIsDropped() {
		// The user is built directly, so no server call is involved.
		User user = new UserImpl("7", "token", "name", User.USERTYPE_SEVENGA, null, null);
		eventManager.registerEventHandler(new RegisterHandler());
		eventManager.dispatchEvent(new UserRegisterEvent(UserRegisterEvent.SUCCESS, user));
		// The FAILED event after the success is not delivered because the handler has been
		// dropped, so seen keeps only the user.
		eventManager.dispatchEvent(new UserRegisterEvent(UserRegisterEvent.FAILED, null));
		assertEquals(1, seen.size());
		assertSame(user, seen.get(0));
	}

	@Test
	public void dispatchFromWorkerThreadReachesMainThread() throws Exception {
		eventManager.registerEventHandler(new EventHandler() {
			@Handle(UserLogoutEvent.class)
			private void onLogout(UserLogoutEvent event) {
				seen.add(Thread.currentThread());
			}
		});
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				eventManager.dispatchEvent(new UserLogoutEvent());
			}
		});
		worker.start();
		worker.join();
		// Right after join nothing has arrived yet: delivery waits for the main looper, which only
		// await idles.
		assertTrue(seen.isEmpty());
		TestHost.await(() -> !seen.isEmpty());
		// The handler ran on the main looper's thread, not on the worker.
		assertSame(Looper.getMainLooper().getThread(), seen.get(0));
	}
}
