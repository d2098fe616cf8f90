package com.tellano.engine;

import com.tellano.engine.track.TrackerConfig;
import com.tellano.utils.NotProguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the game hands to TellanoController.init: its app id, the base address of each server
 * module ("user", "server", "pay", "bi"), the BI secret and backup host, and the trackers to run.
 */
public class TellanoRunConfig implements NotProguard {

	private String appId;
	private Map<String, String> hostAddressMap = new HashMap<String, String>();
	private String biSecret;
	private String biBackupHost;
	private List<TrackerConfig> trackerList = new ArrayList<TrackerConfig>();

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getHostAddress(String module) {
		return hostAddressMap.get(module);
	}

	// 例如 setHostAddress("user", "http://host:port")
	public void setHostAddress(String module, String address) {
		hostAddressMap.put(module, address);
	}

	public String getBiSecret() {
		return biSecret;
	}

	public void setBiSecret(String biSecret) {
		this.biSecret = biSecret;
	}

	// host[:port]
	public String getBiBackupHost() {
		return biBackupHost;
	}

	public void setBiBackupHost(String biBackupHost) {
		this.biBackupHost = biBackupHost;
	}

	public List<TrackerConfig> getTrackerList() {
		return trackerList;
	}

	public void addTracker(TrackerConfig trackerConfig) {
		trackerList.add(trackerConfig);
	}
}
