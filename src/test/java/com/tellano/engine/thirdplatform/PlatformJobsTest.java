/*
 * Exercises Facebook, VK and GoogleGame login, bind, share and invite inside a Robolectric game
 * activity backed by the local server. Each test starts a platform job and answers each screen it
 * opens through reply, with a result code and string extras. The registered handler records every
 * login, bind, share and invite event as its name plus result code in seen. Tests assert the exact
 * sequence of those entries. The last test swaps in its own HTTP server that answers -28001 to
 * everything.
 */
package com.tellano.engine.thirdplatform;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;
import com.tellano.TestHost;
import com.tellano.activity.RegisterActivity;
import com.tellano.engine.controller.TellanoController;
import com.tellano.entity.User;
import com.tellano.event.Handle;
import com.tellano.event.InviteEvent;
import com.tellano.event.ShareEvent;
import com.tellano.event.UserLoginEvent;
import com.tellano.event.UserUpgradeEvent;
import com.tellano.event.handler.EventHandler;
import com.tellano.manager.InviteManager.InviteRequest;
import com.tellano.manager.ShareManager.ShareRequest;
import com.vk.sdk.VKSdk;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each platform job driven as the game host runs it: the platform call, then the activity results it forwards. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

	/**
	 * The token type passed to setAuthToken; the Google tests grant their tokens under it.
	 */
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/plus.login";
	private final Map<String, String> params = Collections.singletonMap("appId", "42");
	/**
	 * Event name with its result code appended, in arrival order; for example, a login event with
	 * result 0 is recorded as login0.
	 */
	private final List<String> seen = new ArrayList<String>();
	/**
	 * The activity that screens are started from and replies are delivered to. host replaces it
	 * when a test re-hosts on another game.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		host(TestHost.start());
	}

	@After
	public void tearDown() {
		TellanoController.getInstance().onDestroy(); // as the host's onDestroy: no dialog left for the next test
	}

	private void host(Activity game) {
		activity = game;
		TellanoController.getInstance().getEventManager().registerEventHandler(new EventHandler() {
			@Handle(UserLoginEvent.class)
			private void login(UserLoginEvent e) {
				seen.add("login" + e.getResult());
			}

			@Handle(UserUpgradeEvent.class)
			private void bind(UserUpgradeEvent e) {
				seen.add("bind" + e.getResult());
			}

			@Handle(ShareEvent.class)
			private void share(ShareEvent e) {
				seen.add("share" + e.getResult());
			}

			@Handle(InviteEvent.class)
			private void invite(InviteEvent e) {
				seen.add("invite" + e.getResult());
			}
		});
	}

	/** Waits for the next screen started for a result (Google starts them from its own threads). */
	private void awaitScreen() throws Exception {
		TestHost.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
	}

	/** The host's answer from that screen: result code and string extras. */
	private void reply(int resultCode, String... extras) throws Exception {
		awaitScreen();
		Intent data = new Intent();
		// extras are read in pairs, key then value, so callers must pass an even count. For
		// example, reply(RESULT_OK, "access_token", "t") adds one extra.
		for (int i = 0; i < extras.length; i += 2) {
			data.putExtra(extras[i], extras[i + 1]);
		}
		// Takes the started intent off the queue and delivers the result code and data to the
		// activity as the answer to that intent.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
	}

	/**
	 * Logs in with the given token and user id 7 and waits for login0. It returns the user the
	 * session then holds.
	 */
	private User login(ThirdPlatform platform, String token) throws Exception {
		platform.requestLogin(null);
		reply(RESULT_OK, "access_token", token, "user_id", "7");
		TestHost.await(() -> seen.contains("login0"));
		return activeUser();
	}

	private static User activeUser() {
		return TellanoController.getInstance().getUserSession().getActiveUser();
	}

	/**
	 * Adds a com.google account to the shadow AccountManager, giving the Google flow an account to
	 * use.
	 */
	private Account googleAccount() {
		Account account = new Account("player@example.com", "com.google");
		shadowOf(AccountManager.get(activity)).addAccount(account);
		return account;
	}

	@Test
	public void facebookLoginSetsActiveUserAndLogoutDropsToken() throws Exception {
		Facebook facebook = new Facebook(params);
		User user = login(facebook, "fb-login");
		// The Facebook user reports facebook as its platform name, while the platform's own
		// getName is Facebook.
		assertEquals("facebook", user.getThirdPlatformName());
		assertNotNull(user.getToken());
		assertEquals("Facebook", facebook.getName());
		assertFalse(facebook.isSupportGoogle());
		facebook.requestLogout();
		// Logout must clear the Facebook SDK's current access token.
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void facebookBindAttachesToActiveUser() throws Exception {
		Facebook facebook = new Facebook(params);
		facebook.requestBind(); // no user yet: the server refuses
		reply(RESULT_OK, "access_token", "fb-bind");
		// The first bind runs with no one logged in, and the test waits for bind2.
		TestHost.await(() -> seen.contains("bind2"));
		// A VK login first makes a user active. The Facebook bind then reports bind0, keeps that
		// user's id and changes the platform name to Facebook.
		User user = login(new VK(params), "vk-for-facebook");
		facebook.requestBind();
		reply(RESULT_OK, "access_token", "fb-bind");
		TestHost.await(() -> seen.contains("bind0"));
		assertEquals(user.getUserId(), activeUser().getUserId());
		assertEquals("Facebook", activeUser().getThirdPlatformName());
	}

	@Test
	public void facebookShareAuthorisesFirstThenSharesWithHeldToken() throws Exception {
		Facebook facebook = new Facebook(params);
		ShareRequest request = new ShareRequest();
		request.setCaption("caption");
		request.setTargetLink("https://example.com/game");
		facebook.requestShare(request);
		reply(RESULT_OK, "access_token", "fb-share");
		// The first share reports share0 once the authorisation reply arrives.
		assertEquals(asList("share0"), seen);
		facebook.requestShare(request);
		// With the token already held, the second share starts no screen and still reports share0.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(asList("share0", "share0"), seen);
	}

	@Test
	public void facebookInviteAuthorisesFirstThenOpensDialog() throws Exception {
		Facebook facebook = new Facebook(params);
		InviteRequest request = new InviteRequest();
		request.setCaption("caption");
		request.setMessage("join me");
		facebook.requestInvite(request);
		reply(RESULT_OK, "access_token", "fb-invite"); // authorisation
		reply(RESULT_OK); // request dialog
		facebook.requestInvite(request); // token held: straight to the dialog
		reply(RESULT_CANCELED);
		// The OK answer on the request dialog gives invite0, and the cancelled one gives invite1.
		assertEquals(asList("invite0", "invite1"), seen);
	}

	@Test
	public void facebookCancelOrErrorAtAuthorisationReachesTheJobThatAskedAndClosesDialog() throws Exception {
		Facebook facebook = new Facebook(params);
		facebook.requestLogin(null);
		reply(RESULT_CANCELED);
		facebook.requestBind();
		reply(RESULT_OK); // no token: an error
		facebook.requestShare(new ShareRequest());
		reply(RESULT_CANCELED);
		facebook.requestInvite(new InviteRequest());
		reply(RESULT_OK);
		// Each failure reaches the job that started it: a cancelled login gives login1, an OK
		// without a token at bind gives bind2, a cancelled share gives share4, and an OK without a
		// token at invite gives invite2.
		assertEquals(asList("login1", "bind2", "share4", "invite2"), seen);
		// Runs pending main-thread work, then checks that the most recent dialog is no longer
		// showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void googleLoginThroughAccountAndConsentScreens() throws Exception {
		GoogleGame google = new GoogleGame(params);
		assertEquals("GoogleGame", google.getName());
		// Before the package named com.google.android.gms is installed, isSupportGoogle is false;
		// afterwards it is true.
		assertFalse(google.isSupportGoogle());
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(activity.getPackageManager()).installPackage(gms);
		assertTrue(google.isSupportGoogle());
		shadowOf(Looper.getMainLooper()).idle(); // no account on the device: connection fails
		google.requestLogin(null);
		Account account = googleAccount(); // picked on the account screen
		shadowOf(AccountManager.get(activity)).addAccount(new Account("friend@example.com", "com.google")); // the pick must not be asked again
		reply(RESULT_OK);
		awaitScreen(); // consent screen, as no token is granted yet
		// The token is granted between the two screens, so answering the consent screen OK lets
		// the login find it.
		AccountManager.get(activity).setAuthToken(account, SCOPE, "g-login");
		reply(RESULT_OK);
		TestHost.await(() -> seen.contains("login0"));
		assertEquals("googlegame", activeUser().getThirdPlatformName());
	}

	@Test
	public void googleBindThroughConsentScreenAttachesToActiveUser() throws Exception {
		User user = login(new Facebook(params), "fb-for-google");
		Account account = googleAccount();
		GoogleGame google = new GoogleGame(params);
		shadowOf(Looper.getMainLooper()).idle(); // connected
		// Logging out first makes the bind start from a disconnected client.
		google.requestLogout(); // a bind while disconnected connects first
		google.requestBind();
		reply(RESULT_CANCELED); // consent refused
		google.requestBind();
		awaitScreen();
		AccountManager.get(activity).setAuthToken(account, SCOPE, "g-bind");
		reply(RESULT_OK);
		TestHost.await(() -> seen.contains("bind0"));
		// login0 is the Facebook login, bind1 the refused consent and bind0 the granted one.
		assertEquals(asList("login0", "bind1", "bind0"), seen);
		// After the Google bind, the user id stays the same and the platform name becomes
		// googlegame.
		assertEquals(user.getUserId(), activeUser().getUserId());
		assertEquals("googlegame", activeUser().getThirdPlatformName());
	}

	@Test
	public void vkCancelledAuthorisationReachesTheJobThatAskedThenLogin() throws Exception {
		VK vk = new VK(params);
		vk.requestLogin(null);
		reply(RESULT_CANCELED);
		vk.requestShare(new ShareRequest());
		reply(RESULT_CANCELED);
		vk.requestInvite(new InviteRequest());
		reply(RESULT_CANCELED);
		// Cancelled VK authorisations give login1, share4 and invite1, each reported to the job
		// that asked.
		assertEquals(asList("login1", "share4", "invite1"), seen);
		User user = login(vk, "vk-login");
		assertEquals("VK", user.getThirdPlatformName());
		assertEquals("VK", vk.getName());
		vk.requestLogout();
		// Logout must leave the VK SDK holding no access token.
		assertNull(VKSdk.getAccessToken());
	}

	@Test
	public void vkShareAuthorisesFirstThenPostsWithHeldToken() throws Exception {
		VK vk = new VK(params);
		ShareRequest request = new ShareRequest();
		request.setCaption("caption");
		request.setDescription("text");
		request.setPictureLink("https://example.com/p.png");
		vk.requestShare(request);
		reply(RESULT_OK, "access_token", "vk-share", "user_id", "7");
		vk.requestShare(request);
		// The second share posts with the held token, so no screen is queued.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(asList("share0", "share0"), seen);
	}

	@Test
	public void vkInviteAuthorisesThenPosts() throws Exception {
		VK vk = new VK(params);
		InviteRequest request = new InviteRequest();
		request.setCaption("caption");
		request.setTargetLink("https://example.com/game");
		vk.requestInvite(request);
		reply(RESULT_OK, "access_token", "vk-invite", "user_id", "7");
		// After logout, the second invite authorises again and still reports just one result.
		vk.requestLogout(); // the held token is now refused: one result, after authorising again
		vk.requestInvite(request);
		reply(RESULT_OK, "access_token", "vk-invite-2", "user_id", "7");
		assertEquals(asList("invite0", "invite0"), seen);
	}

	@Test
	public void tpLoginMinus28001RetriesThreeTimesThenOpensRegisterOnEachLogin() throws Exception {
		AtomicInteger tpLogins = new AtomicInteger();
		// Port 0 on the loopback address lets the system choose a free port, which is read back
		// through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().endsWith("/tp_login")) {
				tpLogins.incrementAndGet();
			}
			// Every path gets the same answer, so any request the client makes sees code -28001
			// with empty data.
			byte[] body = "{\"code\":-28001,\"message\":\"no account\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			host(TestHost.start("http://127.0.0.1:" + server.getAddress().getPort()));
			// The Google token is granted up front, which is why the Google rounds skip the reply.
			AccountManager.get(activity).setAuthToken(googleAccount(), SCOPE, "g-unknown");
			Facebook facebook = new Facebook(params);
			VK vk = new VK(params);
			GoogleGame google = new GoogleGame(params);
			// Each platform runs twice, so the checks also cover a second login on the same
			// object.
			for (ThirdPlatform platform : asList(facebook, vk, google, facebook, vk, google)) {
				// seen and the call counter are reset per round, so each assertion covers one
				// login only.
				seen.clear();
				tpLogins.set(0);
				platform.requestLogin(null);
				if (platform != google) {
					reply(RESULT_OK, "access_token", "unknown", "user_id", "7");
				}
				// Clears everything started so far, so the checks below see only screens opened
				// after the failure.
				shadowOf(activity).clearNextStartedActivities(); // the login screen
				TestHost.await(() -> seen.contains("login2"));
				// The pause gives a late fifth call time to arrive before the counter is read.
				Thread.sleep(200); // time for a fifth request, which must not come
				shadowOf(Looper.getMainLooper()).idle();
				// Four calls: the first plus three retries.
				assertEquals(platform.getName(), 4, tpLogins.get());
				assertEquals(platform.getName(), asList("login2"), seen);
				Intent register = shadowOf(activity).getNextStartedActivity();
				assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
				// Exactly one register screen is started per login.
				assertNull(shadowOf(activity).getNextStartedActivity());
			}
		} finally {
			// Stops at once without waiting on open exchanges; finally makes it run even when an
			// assertion fails.
			server.stop(0);
		}
	}
}
