/*
 * The tracking layer that TellanoController initialises from the run config and releases on
 * destroy. TrackEvent pairs a name with a string map that may be null, and FacebookTracker accepts
 * a null map.
 */
package com.tellano.manager;

import com.tellano.engine.TellanoRunConfig;
import com.tellano.utils.NotProguard;

import java.util.Map;

public interface TrackManager extends NotProguard {

	public void init(TellanoRunConfig config);

	public void release();

	public void trackEvent(TrackEvent event);

	public class TrackEvent implements NotProguard {
		private String name;
		private Map<String, String> values;

		public TrackEvent(String name, Map<String, String> values) {
			this.name = name;
			this.values = values;
		}

		public String getName() {
			return name;
		}

		public Map<String, String> getValues() {
			return values;
		}
	}
}
