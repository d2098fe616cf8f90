// Stand-in for Google Play services: only what this SDK calls; not the real library.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
    public static final Api API = new Api("Plus.API");

    private Plus() {
    }

    public static final class AccountApi {
        private AccountApi() {
        }

        /** The name of the account the connected client uses. */
        public static String getAccountName(GoogleApiClient client) {
            String name = client.connectedAccountName();
            if (name == null) {
                throw new IllegalStateException("GoogleApiClient must be connected.");
            }
            return name;
        }
    }
}
