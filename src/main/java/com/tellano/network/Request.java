/*
 * Base for an outgoing request: it collects an address, a method that defaults to POST and string
 * parameters. Subclasses send it in connect. onResult passes the outcome to the Response given to
 * setResponse, so setResponse must be called before a result can arrive.
 */
package com.tellano.network;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request {

	private String requestAddress;
	private String requestMethod = "POST";
	/**
	 * The LinkedHashMap keeps parameters in insertion order. Adding an existing key replaces its
	 * value but keeps its first position.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();
	private Response response;

	public String getRequestAddress() {
		return requestAddress;
	}

	public void setRequestAddress(String requestAddress) {
		this.requestAddress = requestAddress;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setResponse(Response response) {
		this.response = response;
	}

	// NetworkClientHttpClient hands the result here, on the main thread
	protected void onResult(Result result) {
		response.onResponse(result);
	}

	public abstract void connect();
}
