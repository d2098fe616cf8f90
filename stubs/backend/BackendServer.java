// A stand-in for the game's backend (user centre, server, pay and BI hosts), kept in memory, for
// development and tests; it is not the real backend.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tellano.utils.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the SDK's requests with {"code", "message", "data"}, always with HTTP 200.
 */
public class BackendServer {

	private static class Account {
		String userId, username, passwordMd5, email, userType, displayName, loginToken;
		Map<String, String> bindings = new LinkedHashMap<String, String>(); // tp_name -> tp_user_id
	}

	// an error answer: thrown by the checks, turned into {code, message}
	private static class Fail extends Exception {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final int port;
	private final String appId;
	private final String biSecret;
	private final int latestVersionCode;
	private final String latestVersionName;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 1;
	private int nextOrderId = 1;
	private HttpServer server;

	public BackendServer(int port, String appId, String biSecret, int latestVersionCode, String latestVersionName) {
		this.port = port;
		this.appId = appId;
		this.biSecret = biSecret;
		this.latestVersionCode = latestVersionCode;
		this.latestVersionName = latestVersionName;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				JSONObject answer;
				try {
					answer = answer(exchange.getRequestURI().getPath(), params(exchange));
				} catch (RuntimeException e) {
					answer = reply(-1, "server error", null);
				}
				byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public int getPort() {
		return server == null ? port : server.getAddress().getPort();
	}

	private synchronized JSONObject answer(String path, Map<String, String> p) {
		try {
			if (path.startsWith("/bi-agent")) {
				String sign = need(p, "sign");
				TreeMap<String, String> sorted = new TreeMap<String, String>(p);
				sorted.remove("sign");
				StringBuilder text = new StringBuilder();
				for (Map.Entry<String, String> entry : sorted.entrySet()) {
					text.append(entry.getKey()).append('=').append(entry.getValue());
				}
				boolean ok = MD5Util.md5(text + biSecret).equals(sign);
				return ok ? reply(0, "ok", null) : reply(-1, "sign error", null);
			}
			if (!path.startsWith("/api/")) {
				throw new Fail(-5, "unknown path");
			}
			if (!appId.equals(p.get("app_id"))) {
				throw new Fail(-6, "bad app_id");
			}
			JSONObject data = new JSONObject();
			switch (path) {
			case "/api/usercenter/guest_login": {
				Account a = newAccount("rayjoy_guest");
				String password = hex(6);
				a.username = "guest" + a.userId;
				a.passwordMd5 = MD5Util.md5(password);
				a.displayName = "Guest " + a.userId;
				data.put("username", a.username).put("password", password);
				return login(a, data);
			}
			case "/api/usercenter/register": {
				String username = need(p, "username");
				String password = need(p, "password");
				String email = need(p, "email");
				if (byUsername(username) != null) {
					throw new Fail(-107, "username taken");
				}
				Account a = newAccount("rayjoy");
				a.username = username;
				a.passwordMd5 = MD5Util.md5(password);
				a.email = email;
				a.displayName = username;
				data.put("username", username);
				return login(a, data);
			}
			case "/api/usercenter/guest_upgrade": {
				String username = need(p, "username");
				String password = need(p, "password");
				String email = need(p, "email");
				Account a = auth(p);
				if (!"rayjoy_guest".equals(a.userType)) {
					throw new Fail(-8001, "already upgraded");
				}
				Account other = byUsername(username);
				if (other != null && other != a) {
					throw new Fail(-107, "username taken");
				}
				other = byEmail(email);
				if (other != null && other != a) {
					throw new Fail(-117, "email already used");
				}
				a.username = username;
				a.passwordMd5 = MD5Util.md5(password);
				a.email = email;
				a.userType = "rayjoy";
				a.displayName = username;
				JSONArray bindings = new JSONArray();
				for (Map.Entry<String, String> entry : a.bindings.entrySet()) {
					bindings.put(new JSONObject().put("tp_name", entry.getKey()).put("tp_user_id", entry.getValue()));
				}
				data.put("binding_arr", bindings);
				return login(a, data);
			}
			case "/api/usercenter/bind_email": {
				String username = need(p, "username");
				String password = need(p, "password");
				String email = need(p, "email");
				Account a = byUsername(username);
				if (a == null || !a.passwordMd5.equalsIgnoreCase(password)) {
					throw new Fail(-104, "wrong username or password");
				}
				if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					throw new Fail(-116, "bad email");
				}
				if (a.email != null) {
					throw new Fail(-120, "email already bound");
				}
				if (byEmail(email) != null) {
					throw new Fail(-117, "email already used");
				}
				a.email = email;
				return reply(0, "ok", data);
			}
			case "/api/usercenter/tp_login": {
				String tpName = need(p, "tp_name");
				String tpUserId = MD5Util.md5(tpName + ":" + need(p, "tp_token")).substring(0, 16);
				Account bound = null;
				for (Account a : accounts.values()) {
					if (tpUserId.equals(a.bindings.get(tpName))) {
						bound = a;
						break;
					}
				}
				data.put("tp_name", tpName).put("tp_user_id", tpUserId);
				if (p.containsKey("user_id") || p.containsKey("login_token")) {
					Account a = auth(p);
					if (bound != null && bound != a) {
						throw new Fail(-28003, "already bound to another account");
					}
					a.bindings.put(tpName, tpUserId);
					data.put("user_id", a.userId).put("display_name", a.displayName).put("login_token", a.loginToken);
					return reply(0, "ok", data);
				}
				if (bound == null) {
					bound = newAccount(tpName);
					bound.displayName = tpName + " " + bound.userId;
					bound.bindings.put(tpName, tpUserId);
				}
				return login(bound, data);
			}
			case "/api/server/check_update": {
				int versionCode;
				try {
					versionCode = Integer.parseInt(need(p, "version_code").trim());
				} catch (NumberFormatException e) {
					throw new Fail(-5, "bad version_code");
				}
				if (latestVersionCode > versionCode) {
					data.put("version_code", latestVersionCode).put("version_name", latestVersionName);
					return reply(1, "new version", data);
				}
				return reply(0, "up to date", data);
			}
			case "/api/pay/create_order": {
				for (String key : new String[] {"product_id", "currency", "amount", "count", "payment_type"}) {
					need(p, key);
				}
				auth(p);
				String extra = p.get("extra_data");
				if (extra != null && !extra.isEmpty()) {
					try {
						data.put("extra_data", new JSONObject(extra));
					} catch (JSONException e) {
						throw new Fail(-5, "bad extra_data");
					}
				}
				data.put("sevenga_order_id", "order-" + nextOrderId++);
				return reply(0, "ok", data);
			}
			default:
				throw new Fail(-5, "unknown path");
			}
		} catch (Fail f) {
			return reply(f.code, f.getMessage(), null);
		} catch (JSONException e) {
			return reply(-1, "server error", null);
		}
	}

	private Account newAccount(String userType) {
		Account a = new Account();
		a.userId = String.valueOf(nextUserId++);
		a.userType = userType;
		accounts.put(a.userId, a);
		return a;
	}

	// gives the account a new login token and answers with it
	private JSONObject login(Account a, JSONObject data) throws JSONException {
		a.loginToken = hex(16);
		data.put("user_id", a.userId).put("display_name", a.displayName).put("login_token", a.loginToken)
				.put("user_type", a.userType);
		return reply(0, "ok", data);
	}

	private Account auth(Map<String, String> p) throws Fail {
		String userId = need(p, "user_id");
		String token = p.get("login_token"); // none or empty (signed out) is a bad token, not a missing parameter
		Account a = accounts.get(userId);
		if (a == null || token == null || !token.equals(a.loginToken)) {
			throw new Fail(-16, "bad login token");
		}
		return a;
	}

	private Account byUsername(String username) {
		for (Account a : accounts.values()) {
			if (username.equals(a.username)) {
				return a;
			}
		}
		return null;
	}

	private Account byEmail(String email) {
		for (Account a : accounts.values()) {
			if (email.equalsIgnoreCase(a.email)) {
				return a;
			}
		}
		return null;
	}

	private static String need(Map<String, String> p, String key) throws Fail {
		String value = p.get(key);
		if (value == null || value.isEmpty()) {
			throw new Fail(-5, "missing " + key);
		}
		return value;
	}

	private static JSONObject reply(int code, String message, JSONObject data) {
		try {
			return new JSONObject().put("code", code).put("message", message)
					.put("data", data == null ? new JSONObject() : data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// the query string, then the form body
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), p);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			body.write(buffer, 0, n);
		}
		parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parse(String form, Map<String, String> p) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return toHex(b);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	// args: port [appId [biSecret [latestVersionCode [latestVersionName]]]]
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		String appId = args.length > 1 ? args[1] : "demo-app";
		String biSecret = args.length > 2 ? args[2] : "demo-secret";
		int versionCode = args.length > 3 ? Integer.parseInt(args[3]) : 1;
		String versionName = args.length > 4 ? args[4] : "1.0";
		BackendServer backend = new BackendServer(port, appId, biSecret, versionCode, versionName);
		backend.start();
		System.out.println("BackendServer listening on http://127.0.0.1:" + backend.getPort() + " (app_id " + appId + ")");
	}
}
