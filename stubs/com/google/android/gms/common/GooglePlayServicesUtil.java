// Stand-in for Google Play services: only what this SDK calls; not the real library.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {
    public static final String GMS_PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtil() {
    }

    /** SUCCESS when the Play services package is installed, SERVICE_MISSING otherwise. */
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
