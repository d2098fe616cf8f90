// Stand-in for Google Play services: only what this SDK calls; not the real library.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
