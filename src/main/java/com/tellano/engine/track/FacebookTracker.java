/*
 * Turns a TrackEvent into a Facebook app event: the name becomes the event name and each value
 * becomes a string Bundle parameter.
 */
package com.tellano.engine.track;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.tellano.engine.controller.TellanoController;
import com.tellano.manager.TrackManager;

import java.util.Map;

/**
 * Logs each tracked event as a Facebook app event.
 */
public class FacebookTracker implements Tracker {

	private AppEventsLogger logger;

	public FacebookTracker(Map<String, String> params) {
		// The logger uses the activity given to TellanoController.init, so build this only after
		// init.
		logger = AppEventsLogger.newLogger(TellanoController.getInstance().getContext());
	}

	@Override
	public void trackEvent(TrackManager.TrackEvent event) {
		Bundle bundle = new Bundle();
		// A null values map logs the event with an empty bundle.
		if (event.getValues() != null) {
			for (Map.Entry<String, String> value : event.getValues().entrySet()) {
				bundle.putString(value.getKey(), value.getValue());
			}
		}
		logger.logEvent(event.getName(), bundle);
	}
}
