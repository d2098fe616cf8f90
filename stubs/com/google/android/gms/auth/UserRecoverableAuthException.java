// Stand-in for Google Play services: only what this SDK calls; not the real library.
package com.google.android.gms.auth;

import android.content.Intent;

/** The user can fix this by going through the screen getIntent() opens (e.g. a consent screen). */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
