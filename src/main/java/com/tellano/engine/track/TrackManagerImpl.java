/*
 * Builds one Tracker per configured entry by reflection and forwards every tracked event to all of
 * them. init walks the run config's tracker list, and initThirdPlatform turns each name into a
 * class name, for example "Foo" into com.tellano.engine.track.FooTracker. It calls that class's
 * constructor that takes a Map, passing the config's parameter map, and appends the result to
 * trackerList. trackEvent passes the event to each tracker in the order they were added.
 */
package com.tellano.engine.track;

import com.tellano.engine.TellanoRunConfig;
import com.tellano.manager.TrackManager;
import com.tellano.utils.Debug;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackManagerImpl implements TrackManager {

	// ****************************** 生命周期 ********************************************************************//
	private List<Tracker> trackerList = new ArrayList<Tracker>();

	@Override
	public void init(TellanoRunConfig config) {
		for (TrackerConfig trackerConfig : config.getTrackerList()) {
			initThirdPlatform(trackerConfig);
		}
	}

	@Override
	public void release() {
	}

	@SuppressWarnings("unchecked")
	public void initThirdPlatform(TrackerConfig config) {
		try {
			StringBuilder className = new StringBuilder();
			className.append("com.tellano.engine.track.");
			className.append(config.getName()).append("Tracker");
			Class<?> cls = Class.forName(className.toString());
			Constructor<Tracker> constructor = (Constructor<Tracker>) cls
					.getDeclaredConstructor(Map.class);
			Tracker tracker = constructor.newInstance(config.getParamMap());
			trackerList.add(tracker);
		} catch (Exception e) {
			Debug.w(e);
			// Any reflection failure is logged and rethrown unchecked with the tracker's name, so
			// init stops at the first bad entry and later entries are never created.
			throw new RuntimeException("Cannot init this Tracker : "+config.getName());
		}
	}

	// ****************************** 核心功能 ********************************************************************//
	@Override
	public void trackEvent(TrackEvent event) {
		for (Tracker tracker : trackerList) {
			tracker.trackEvent(event);
		}
	}
}
