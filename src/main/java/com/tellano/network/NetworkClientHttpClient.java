/*
 * Starts a new thread for each connect. execute form-encodes the request's params, sends them as a
 * GET query or a POST body, and turns the outcome into a Result: code 0 with the parsed JSON body,
 * or an error code with null. The Result is posted to the main looper, where the request's
 * onResult runs.
 */
package com.tellano.network;

import android.os.Handler;
import android.os.Looper;

import com.tellano.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a Request over HTTP on a worker thread and hands its Result back on the main thread.
 */
public class NetworkClientHttpClient {

	/**
	 * In milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	public void connect(final Request request) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Result result = execute(request);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						request.onResult(result);
					}
				});
			}
		}).start();
	}

	private Result execute(Request request) {
		try {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> param : request.getParams().entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				// A null value is sent empty, so b=null becomes "b=". URLEncoder turns a space
				// into '+', so a="x y" becomes "a=x+y".
				String value = param.getValue() == null ? "" : param.getValue();
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			String address = request.getRequestAddress();
			boolean get = "GET".equalsIgnoreCase(request.getRequestMethod());
			if (get && query.length() > 0) {
				address += (address.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any method other than GET, in any letter case, is sent as POST.
			if (get) {
				connection.setRequestMethod("GET");
			} else {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			// Any status other than 200, including other 2xx codes, gives code 5 without reading
			// the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Debug.w("NetworkClientHttpClient", address + " answered " + connection.getResponseCode());
				return new Result(5, null);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new Result(0, new JSONObject(body.toString("UTF-8")));
		} catch (SocketTimeoutException e) {
			return new Result(2, null);
		} catch (UnknownHostException | ConnectException | NoRouteToHostException e) {
			return new Result(4, null);
		} catch (IOException e) {
			Debug.w(e);
			return new Result(5, null);
		} catch (JSONException e) {
			return new Result(6, null);
		}
	}
}
