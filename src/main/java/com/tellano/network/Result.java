package com.tellano.network;

import org.json.JSONObject;

/**
 * code 0 with the answer's data, or an error code: the server's, or one of the transport's
 * (2 time-out, 4 host unreachable, 5 other I/O or HTTP status, 6 answer not JSON).
 */
public class Result {
	private int code;
	private JSONObject data;

	public Result(int code, JSONObject data) {
		this.code = code;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public JSONObject getData() {
		return data;
	}
}
