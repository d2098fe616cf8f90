// Stand-in for the Facebook Android SDK: only what this SDK calls; not the real library.
package com.facebook;

public abstract class AccessTokenTracker {
    public void stopTracking() {
    }
}
