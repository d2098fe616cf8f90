/*
 * Initialises the controller with a fresh activity and a config holding one tracker named by the
 * test. It checks that a tracked event reaches Facebook's AppEventsLogger log, and that an
 * unrecognised tracker name makes init throw.
 */
package com.tellano.engine.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.tellano.engine.TellanoRunConfig;
import com.tellano.engine.controller.TellanoController;
import com.tellano.manager.TrackManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackManagerTest {

	private void init(String trackerName) {
		TellanoRunConfig config = new TellanoRunConfig();
		config.addTracker(new TrackerConfig(trackerName, Collections.<String, String>emptyMap()));
		TellanoController.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), config);
	}

	@Test
	public void trackedEventReachesFacebookLogger() {
		init("Facebook");
		TellanoController.getInstance().getTrackManager().trackEvent(
				new TrackManager.TrackEvent("level_up", Collections.singletonMap("level", "3")));
		// The logged message is the event name, a space, then the parameter map's toString; here
		// that is level_up {level=3}.
		assertEquals("level_up {level=3}", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
	}

	@Test
	public void unknownTrackerFailsInit() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> init("Nothing"));
		// The message carries the tracker name that failed after the colon.
		assertEquals("Cannot init this Tracker : Nothing", e.getMessage());
	}
}
