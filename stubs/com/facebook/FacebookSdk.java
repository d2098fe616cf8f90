// Stand-in for the Facebook Android SDK: only what this SDK calls; not the real library.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void sdkInitialize(Context context) {
    }
}
