// Stand-in for the Facebook Android SDK: only what this SDK calls; not the real library.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

/** Writes each event to the log under the tag "AppEventsLogger" as "name {key=value, ...}". */
public final class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    @SuppressWarnings("deprecation") // Bundle.get(String) is the only untyped read
    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder text = new StringBuilder("{");
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                if (text.length() > 1) {
                    text.append(", ");
                }
                text.append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i(TAG, eventName + " " + text.append('}'));
    }
}
