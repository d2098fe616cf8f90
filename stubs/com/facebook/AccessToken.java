// Stand-in for the Facebook Android SDK: only what this SDK calls; not the real library.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(permissions == null
                ? new LinkedHashSet<String>() : new LinkedHashSet<String>(permissions));
    }

    public String getToken() {
        return token;
    }

    /** The permissions asked for at login. */
    public Set<String> getPermissions() {
        return permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
