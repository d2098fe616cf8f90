package game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tellano.network.GuestLoginRequest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the game's activity under Robolectric (the host here), makes one guest login against the
 * server that the system property tellano.server names and prints what it got. Not a test:
 * started by `mvn exec:exec@example`.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginExample {

	public static void main(String[] args) {
		org.junit.runner.Result result = JUnitCore.runClasses(GuestLoginExample.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void guestLogin() throws InterruptedException {
		Robolectric.buildActivity(GameActivity.class).setup();
		final String[] printed = new String[1];
		new GuestLoginRequest() {
			@Override
			protected void onLoginSuccess(String userName, String passWord, String userId, String displayName, String token, String type) {
				printed[0] = "Guest login: user id " + userId + ", display name " + displayName + ", username " + userName;
			}

			@Override
			protected void onLoginFailed(int code, String message) {
				printed[0] = "Guest login failed (" + code + "): " + message;
			}
		}.connect();
		while (printed[0] == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println(printed[0]);
	}
}
