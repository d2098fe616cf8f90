/*
 * Checks that Facebook, GoogleGame and VK, each built with a single appId parameter, report an
 * icon resource id that the running game can load as a drawable. The platform's name labels any
 * failure.
 */
package com.tellano.engine.thirdplatform;

import static org.junit.Assert.assertNotNull;

import com.tellano.TestHost;

import java.util.Collections;
import java.util.Map;

import game.GameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconResourceTest {

	@Test
	public void everyPlatformIconLoads() throws Exception {
		GameActivity game = TestHost.start();
		Map<String, String> params = Collections.singletonMap("appId", "1");
		for (ThirdPlatform platform : new ThirdPlatform[]{new Facebook(params), new GoogleGame(params), new VK(params)}) {
			assertNotNull(platform.getName(), game.getDrawable(platform.getIconResource()));
		}
	}
}
