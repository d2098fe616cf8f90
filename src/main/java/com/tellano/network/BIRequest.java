/*
 * Base for signed GET requests to the BI service. The constructor sorts the parameters by key,
 * adds an MD5 sign over them and installs a response handler that sends the JSON "code" to
 * onSuccess when it is 0 and to onFailed otherwise. On the first transport failure with code 2, 4
 * or 5, it moves the URL onto the backup BI host and reconnects once.
 */
package com.tellano.network;

import android.util.Log;

import com.tellano.utils.MD5Util;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BIRequest extends Request {

	private boolean firstConnect = true;

	public BIRequest(String urlPath, Map<String, String> map) {
		this.setRequestAddress(urlPath);
		// 对参数进行签名
		TreeMap<String, String> sortedParams = new TreeMap<String, String>();
		// TreeMap orders keys, and both the signature and the order in which parameters are added
		// rely on that order. The sign entry is inserted only after it is computed, so it is not
		// part of its own input.
		sortedParams.putAll(map);
		sortedParams.put("sign", getSign(sortedParams, NetworkUtil.sBiSecret));

		for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
			addParam(entry.getKey(), entry.getValue());
		}

		this.setRequestMethod("GET");
		this.setResponse(new Response() {
			@Override
			public void onResponse(Result result) {
				int code = result.getCode();
				JSONObject data = result.getData();
				if (code == 0) {
					try {
						int resultCode = data.getInt("code");
						String resultMsg = data.getString("message");
						if (resultCode == 0) {
							BIRequest.this.onSuccess(resultCode,resultMsg);
						} else {
							BIRequest.this.onFailed(resultCode, resultMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						  // A reply missing code or message is reported as code 6 with an empty
						  // message.
						  BIRequest.this.onFailed(6,"");
						
					}
				} else {
					// firstConnect belongs to this instance, so if the retried request fails again
					// it goes straight to onFailed.
					if (code != 0 && firstConnect) {
						firstConnect = false;
						if (result.getCode() == 2 || result.getCode() == 4
								|| result.getCode() == 5) { // 只在访问出错的时候进行域名备用
							String url = getRequestAddress();
							int sub = url.indexOf("/bi-agent");
							if (sub > 0) {
								String params = url.substring(sub,
										url.length());
								String host = NetworkUtil.sDebug_bi_host_address_backup;
								url = "http://" + host + params;
							} else {
								BIRequest.this.onFailed(code, "");
								return;
							}
							Log.d("BIRequest", "backup" + url);
							BIRequest.this.setRequestAddress(url);
							BIRequest.this.setRequestMethod("GET");
							BIRequest.this.connect();
						} else {
							BIRequest.this.onFailed(code, "");
						}
					} else {
						BIRequest.this.onFailed(code, "");
					}
				}
			}
		});
	}

	/**
	 * Joins key=value pairs in key order with no separator, so {a=1, b=2} gives a=1b=2, then
	 * hashes that text followed by the secret.
	 */
	private String getSign(TreeMap<String, String> params, String secret) {
		String signText = "";
		for (Map.Entry<String, String> item : params.entrySet()) {
			String key = item.getKey();
			String value = item.getValue();
			if (signText.equals("")) {
				signText = key + "=" + value;
			} else {
				signText += key + "=" + value;
			}
		}
		return MD5Util.md5(signText + secret);
	}

	@Override
	public void connect() {
		NetworkClientHttpClient httpClient = new NetworkClientHttpClient();
		httpClient.connect(this);
	}

	protected abstract void onSuccess(int resultCode, String resultMsg);

	protected abstract void onFailed(int resultCode, String resultMsg);

}
