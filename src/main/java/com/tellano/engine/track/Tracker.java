/*
 * Implementations are built by TrackManagerImpl through reflection and receive each tracked event.
 */
package com.tellano.engine.track;

import com.tellano.manager.TrackManager;
import com.tellano.utils.NotProguard;

public interface Tracker extends NotProguard {
	public void trackEvent(TrackManager.TrackEvent event);
}
