/*
 * Outcome of an authorization attempt: type is SUCCESS, ERROR or CANCEL, with the platform name,
 * access token and extra parameters. The constructor sets all four fields, and afterwards only
 * getters read them.
 */
package com.tellano.event.exevent;

import com.tellano.event.Event;

import java.util.Map;

public final class AuthorizeEvent implements Event {
	public final static int SUCCESS = 0;
	public final static int ERROR = 1;
	public final static int CANCEL = 2;

	private int type;
	private String platformName;
	private String accessToken;
	private Map<String,String> paramMap;
	
	public AuthorizeEvent(int type,String platformName,String accessToken,Map<String,String> paramMap){
		this.type = type;
		this.platformName=platformName;
		this.accessToken=accessToken;
		this.paramMap=paramMap;
	}
	
	public int getType() {
		return type;
	}
	
	public String getPlatformName(){
		return platformName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Returns the same map object the constructor received, so a change made through either
	 * reference is seen by the other.
	 */
	public Map<String, String> getParamMap() {
		return paramMap;
	}
}
