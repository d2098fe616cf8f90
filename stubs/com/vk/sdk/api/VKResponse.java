// Stand-in for the VK Android SDK: only what this SDK calls; not the real library.
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public final JSONObject json;

    VKResponse(JSONObject json) {
        this.json = json;
    }
}
