/*
 * Drives the register screen end to end against the local backend. A handler records success or
 * failure, the form fields are filled and the button is clicked, and the test waits for the
 * handler to report. A fresh name succeeds once and makes the new user active. Registering the
 * same name again fails with the username-exists toast and leaves a login activity in place.
 */
package com.tellano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.tellano.TestHost;
import com.tellano.engine.controller.TellanoController;
import com.tellano.entity.User;
import com.tellano.event.handler.UserRegisterHandler;
import com.tellano.utils.SevengaString;

import java.util.ArrayList;
import java.util.List;

import game.GameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private final List<Object> seen = new ArrayList<Object>();

	private void register(GameActivity game, String username) throws Exception {
		TellanoController.getInstance().getEventManager().registerEventHandler(new UserRegisterHandler() {
			@Override
			protected void onRegisterSuccess(User user) {
				seen.add(user);
			}

			@Override
			protected void onRegisterFailed() {
				seen.add("failed");
			}
		});
		TellanoController.getInstance().getActivityManager().requestRegister(game);
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		assertSame(screen, TellanoController.getInstance().getActivityManager().getLoginActivity());
		// The form is the first child of the content view. Children 0 to 2 are the username,
		// password and email fields and child 3 is the register button, so reordering the layout
		// breaks these indexes.
		ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		String[] values = {username, "secret", username + "@example.com"};
		for (int i = 0; i < values.length; i++) {
			((TextView) form.getChildAt(i)).setText(values[i]);
		}
		// before marks the count, so the wait and the check below look only at this attempt's
		// entry.
		int before = seen.size();
		form.getChildAt(3).performClick();
		TestHost.await(() -> seen.size() > before);
		// The screen must be finishing exactly when the recorded result is a User: success closes
		// it, and failure keeps it open.
		assertEquals(seen.get(before) instanceof User, screen.isFinishing());
	}

	@Test
	public void registerSucceedsThenRejectsTakenUsername() throws Exception {
		GameActivity game = TestHost.start();
		// nanoTime makes the name unique per run, so the first attempt does not hit a name that is
		// already registered.
		String username = "player" + System.nanoTime();
		register(game, username);
		User user = (User) seen.get(0);
		assertEquals(username, user.getDisplayName());
		assertSame(user, TellanoController.getInstance().getUserSession().getActiveUser());

		register(game, username);
		// The second attempt's entry sits at index 1, right after the first attempt's User.
		assertEquals("failed", seen.get(1));
		assertEquals(SevengaString.network_register_username_exists, ShadowToast.getTextOfLatestToast());
		assertTrue(TellanoController.getInstance().getActivityManager().getLoginActivity() != null);
	}
}
