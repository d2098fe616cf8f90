// Stand-in for Google Play services: only what this SDK calls; not the real library.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    /**
     * The real class holds a PendingIntent as its resolution and launches it through an
     * IntentSender; this stub holds and starts a plain Intent.
     */
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    /** Starts the resolution screen for a result on activity. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null || activity == null) {
            throw new IntentSender.SendIntentException("no resolution or no activity");
        }
        try {
            activity.startActivityForResult(new Intent(resolution), requestCode);
        } catch (ActivityNotFoundException e) {
            throw new IntentSender.SendIntentException(e);
        }
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
