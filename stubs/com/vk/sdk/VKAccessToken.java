// Stand-in for the VK Android SDK: only what this SDK calls; not the real library.
package com.vk.sdk;

public final class VKAccessToken {
    public final String accessToken;
    public final String userId;

    public VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }
}
