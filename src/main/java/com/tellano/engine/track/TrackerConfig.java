package com.tellano.engine.track;

import com.tellano.utils.NotProguard;

import java.util.Map;

/**
 * A tracker named in the run config: "Facebook" runs FacebookTracker with these params.
 */
public class TrackerConfig implements NotProguard {

	private String name;
	private Map<String, String> paramMap;

	public TrackerConfig(String name, Map<String, String> paramMap) {
		this.name = name;
		this.paramMap = paramMap;
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getParamMap() {
		return paramMap;
	}
}
