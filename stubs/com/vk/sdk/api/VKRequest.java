// Stand-in for the VK Android SDK: only what this SDK calls; not the real library.
package com.vk.sdk.api;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/** A wall post (the only request this SDK makes). Listener calls happen on the caller's thread. */
public class VKRequest {
    public enum VKProgressType {
        Download,
        Upload
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }

        public void onError(VKError error) {
        }

        public void onProgress(VKProgressType progressType, long bytesLoaded, long bytesTotal) {
        }
    }

    private static final AtomicLong lastPostId = new AtomicLong();

    public int attempts = 1;

    VKRequest() {
    }

    public void executeWithListener(VKRequestListener listener) {
        VKAccessToken token = VKSdk.getAccessToken();
        if (token == null) {
            listener.onError(new VKError(VKError.NOT_AUTHORIZED, "User authorization failed", "no access token"));
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject().put("response", new JSONObject().put("post_id", lastPostId.incrementAndGet()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(new VKResponse(json));
    }
}
