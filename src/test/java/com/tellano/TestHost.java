/*
 * Test helper that starts the backend server at most once, keeping it in a static field, and reads
 * back its port with getPort. It launches the game activity with the server address as a "server"
 * intent extra. await pumps the main looper, so callbacks posted there run while a test waits.
 */
package com.tellano;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import backend.BackendServer;
import game.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in backend once, and the example game's activity against it. */
public final class TestHost {

	private static BackendServer server;

	public static GameActivity start() throws Exception {
		if (server == null) {
			server = new BackendServer(0, "demo-app", "demo-secret", 1, "1.0");
			server.start();
		}
		return start(address());
	}

	/**
	 * Lets a test point the game at its own server instead of the shared backend.
	 */
	public static GameActivity start(String serverAddress) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("server", serverAddress);
		return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	public static String address() {
		return "http://127.0.0.1:" + server.getPort();
	}

	/** Runs the main looper until the condition holds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds: the assertion fails at the first check past the deadline.
		// Each round idles the main looper, then sleeps 5 ms so worker threads can make progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}
}
