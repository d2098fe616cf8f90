/*
 * Drives each request class through connect() against a local BackendServer and checks what
 * reaches its callbacks. Each anonymous request here appends one value to the shared seen list,
 * either a success payload or the failure code. run() waits for the list to grow and returns that
 * entry, so requests run one at a time. activeGuest() makes a new guest the controller's signed-in
 * user, which orders and third-party binding need.
 */
package com.tellano.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.sun.net.httpserver.HttpServer;
import com.tellano.TestHost;
import com.tellano.engine.controller.TellanoController;
import com.tellano.manager.PaymentManager.PaymentRequest;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each request job against the stand-in backend, as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class RequestJobsTest {

	/**
	 * JUnit builds a new instance for each test, so the list starts empty in every test; entries
	 * are never removed, and run() reads them by index.
	 */
	private final List<Object> seen = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		TestHost.start();
	}

	// connects and runs the main looper until the request's callback has answered
	private Object run(Request request) throws Exception {
		// The answer is the first entry added after this size: with two earlier results, n is 2
		// and seen.get(2) is returned.
		int n = seen.size();
		request.connect();
		TestHost.await(() -> seen.size() > n);
		return seen.get(n);
	}

	// {username, password, userId, token, type}, or the failure code
	private Object guest() throws Exception {
		return run(new GuestLoginRequest() {
			protected void onLoginSuccess(String u, String p, String id, String d, String t, String type) {
				// The fourth callback argument is skipped, so index 3 holds the token, as
				// activeGuest and the length check expect.
				seen.add(new String[] {u, p, id, t, type});
			}
			protected void onLoginFailed(int code, String message) {
				seen.add(code);
			}
		});
	}

	private String[] activeGuest() throws Exception {
		String[] g = (String[]) guest();
		// Passes userId, username, token and type; without this step, calls that need a login get
		// -16 from the backend, as the first order attempt shows.
		TellanoController.getInstance().notifyRegisterSuccess(g[2], g[0], g[3], g[4]);
		return g;
	}

	@Test
	public void guestLoginGetsANewAccount() throws Exception {
		String[] a = (String[]) guest(), b = (String[]) guest();
		// BackendServer names a guest "guest" plus its counter id and makes the token from 16
		// random bytes in hex, hence 32 characters; the counter also makes the two ids differ.
		assertEquals("guest" + a[2], a[0]);
		assertEquals("rayjoy_guest", a[4]);
		assertEquals(32, a[3].length());
		assertNotEquals(a[2], b[2]);
	}

	private Object fastLogin() throws Exception {
		return run(new FastLoginRequest() {
			protected void onFastLoginSuccess(String u, String p, String id, String d, String t, String type) {
				seen.add(u + " " + type);
			}
			protected void onFastLoginFailed(int code, String message) {
				seen.add(code);
			}
		});
	}

	@Test
	public void fastLoginSucceedsWithDialogChosenFromUserInfoCache() throws Exception {
		TellanoController.getInstance().getContext().getSharedPreferences("tellano_user_info", 0).edit()
				.putBoolean("click_none_login", true).commit();
		// The username form shows the request reached guest_login, yet the type reported is
		// sevenga_guest rather than the rayjoy_guest that BackendServer sends.
		assertTrue(((String) fastLogin()).matches("guest\\d+ sevenga_guest"));
		assertNull(ShadowDialog.getLatestDialog());
		TellanoController.getInstance().getUserInfoCache().setUsertype("rayjoy");
		assertTrue(((String) fastLogin()).endsWith(" sevenga_guest"));
		// Once the cached user type is rayjoy, a ProgressDialog is created, and it must already be
		// dismissed by the time the callback has run.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void guestUpgradeHandsBindingsToController() throws Exception {
		String[] g = activeGuest();
		// With the guest active, the backend binds facebook to that account; its tp_user_id is the
		// first 16 hex digits of the MD5 of "facebook:fb-token", the value checked below.
		Object tpUserId = run(new TPLoginRequest("facebook", "fb-token", null, true) {
			protected void onLoginSuccess(String id, String d, String t, String tpName, String tpUserId) {
				seen.add(tpUserId);
			}
			protected void onLoginFailed(int code, String message) {
				seen.add(code);
			}
		});
		// Username and email carry the guest id so no other account holds them, avoiding -107 and
		// -117; the upgrade keeps the user id and switches the type to rayjoy.
		Object upgraded = run(new GuestUpgradeRequest("neo" + g[2], "pw", "neo" + g[2] + "@x.org", g[3], g[2]) {
			protected void onGuestUpgradeSuccess(String u, String p, String id, String d, String t, String account) {
				seen.add(u + " " + id + " " + account);
			}
			protected void onGuestUpgradeFailed(int code, String message) {
				seen.add(code);
			}
		});
		assertEquals("neo" + g[2] + " " + g[2] + " rayjoy", upgraded);
		JSONArray bindings = TellanoController.getInstance().getBinding_arr();
		assertEquals(1, bindings.length());
		assertEquals(tpUserId, bindings.getJSONObject(0).getString("tp_user_id"));
	}

	private Object bindEmail(String[] g, String password, String email) throws Exception {
		return run(new BindEmailRequest(g[0], password, email) {
			protected void onBindEmailSuccess(String email) {
				seen.add(email);
			}
			protected void onBindEmailFailed(int code, String message) {
				seen.add(code);
			}
		});
	}

	@Test
	public void bindEmailSucceedsOnceAndNamesEachError() throws Exception {
		String[] g = (String[]) guest(), other = (String[]) guest();
		String email = g[0] + "@x.org";
		assertEquals(-104, bindEmail(g, "wrong", email));
		assertEquals(-116, bindEmail(g, g[1], "not-an-email"));
		// This succeeds with the plain password although the backend compares it with the stored
		// MD5, so BindEmailRequest must send the hash. The -104 above came first because the
		// password is checked before the email format.
		assertEquals(email, bindEmail(g, g[1], email));
		// Once an email is bound, any further one gives -120, and another account offering the
		// same email gets -117.
		assertEquals(-120, bindEmail(g, g[1], "b" + email));
		assertEquals(-117, bindEmail(other, other[1], email));
	}

	private Object checkVersion() throws Exception {
		return run(new CheckVersionRequest() {
			protected void onLastestVersion() {
				seen.add("latest");
			}
			protected void onNewVersion(JSONObject result) {
				seen.add(result.optInt("version_code") + " " + result.optString("version_name"));
			}
			protected void onCheckVersionFailed(int code, String message) {
				seen.add(code);
			}
		});
	}

	@Test
	public void checkVersionTellsLatestAndNewVersion() throws Exception {
		assertEquals("latest", checkVersion());
		// Port 0 takes a free port that getPort reads back after start(); check_update reports a
		// new version whenever this latest code, 2, exceeds the version_code sent.
		BackendServer newer = new BackendServer(0, "demo-app", "demo-secret", 2, "2.0");
		newer.start();
		try {
			TestHost.start("http://127.0.0.1:" + newer.getPort());
			assertEquals("2 2.0", checkVersion());
		} finally {
			// Stopped in finally so that a failed assertion still frees the port.
			newer.stop();
		}
	}

	private Object order(PaymentRequest payment) throws Exception {
		return run(new CreateOrderRequest("google", payment) {
			protected void onCreateOrderSuccess(String orderId, JSONObject extraData) {
				seen.add(new Object[] {orderId, extraData});
			}
			protected void onCreateOrderFailed(int code, String message) {
				seen.add(code);
			}
		});
	}

	@Test
	public void createOrderNeedsActiveUserAndSendsExtras() throws Exception {
		PaymentRequest payment = new PaymentRequest();
		payment.setProductId("gems");
		payment.setCurrency("USD");
		payment.setAmount(0.99f);
		payment.setCount(1);
		// No guest is active yet, so the backend's user_id and login_token check fails with -16.
		assertEquals(-16, order(payment));
		activeGuest();
		Object[] plain = (Object[]) order(payment);
		assertTrue(((String) plain[0]).startsWith("order-"));
		// Without extras the answer has no extra_data; order ids come from a counter, so the next
		// order gets a different id.
		assertNull(plain[1]);
		payment.putExtra("level", "7");
		Object[] extra = (Object[]) order(payment);
		assertNotEquals(plain[0], extra[0]);
		assertEquals("7", ((JSONObject) extra[1]).getString("level"));
	}

	private Object bi(String url) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event", "level up");
		params.put("uid", "42");
		return run(new BIRequest(url, params) {
			protected void onSuccess(int resultCode, String resultMsg) {
				seen.add("ok " + resultCode);
			}
			protected void onFailed(int resultCode, String resultMsg) {
				seen.add(resultCode);
			}
		});
	}

	@Test
	public void biReportIsSignedAndFallsBackToBackupHost() throws Exception {
		// "ok 0" means the backend accepted the sign: the MD5 of the key=value pairs sorted by
		// key, with sign left out, followed by its secret.
		assertEquals("ok 0", bi(TestHost.address() + "/bi-agent/report"));
		// Nothing listens on port 1, yet the report still succeeds through the backup host.
		assertEquals("ok 0", bi("http://127.0.0.1:1/bi-agent/report"));
		// A path outside /bi-agent gets no such success and ends with 4, the same code an
		// unreachable host gives below.
		assertEquals(4, bi("http://127.0.0.1:1/report"));
	}

	@Test
	public void transportCodesReachTheFailureCallback() throws Exception {
		// Port 1 refuses the connection, which the request reports as 4.
		TestHost.start("http://127.0.0.1:1");
		assertEquals(4, guest());
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", exchange -> {
			// 7 is the byte length of "no json"; an HTTP 200 whose body is not JSON gives 6.
			exchange.sendResponseHeaders(200, 7);
			exchange.getResponseBody().write("no json".getBytes());
			exchange.close();
		});
		plain.start();
		try {
			TestHost.start("http://127.0.0.1:" + plain.getAddress().getPort());
			assertEquals(6, guest());
		} finally {
			plain.stop(0);
		}
	}
}
