// Stand-in for Google Play services: only what this SDK calls; not the real library.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/** Tokens come from the device's "com.google" accounts (AccountManager auth tokens per scope). */
public final class GoogleAuthUtil {
    public static final String ACCOUNT_TYPE = "com.google";
    public static final String ACTION_CONSENT = "com.google.android.gms.stub.action.AUTH_CONSENT";
    public static final String EXTRA_ACCOUNT_NAME = AccountManager.KEY_ACCOUNT_NAME;
    public static final String EXTRA_SCOPE = "scope";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || scope == null) {
            throw new IllegalArgumentException("accountName and scope are required");
        }
        AccountManager manager = AccountManager.get(context);
        for (Account account : manager.getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                // Only a token already cached by AccountManager is returned; the real
                // GoogleAuthUtil fetches one over the network and refuses to run on the main
                // thread.
                String token = manager.peekAuthToken(account, scope);
                if (token != null) {
                    return token;
                }
                Intent consent = new Intent(ACTION_CONSENT)
                        .putExtra(EXTRA_ACCOUNT_NAME, accountName)
                        .putExtra(EXTRA_SCOPE, scope);
                throw new UserRecoverableAuthException("NeedPermission", consent);
            }
        }
        throw new GoogleAuthException("BadUsername: no such account on the device");
    }
}
