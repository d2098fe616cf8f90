// Stand-in for the VK Android SDK: only what this SDK calls; not the real library.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

/**
 * authorize() starts the stand-in's login screen for a result on the activity VKUIHelper holds;
 * VKUIHelper.onActivityResult turns the result into a listener call.
 */
public final class VKSdk {
    public static final int REQUEST_CODE = 0x7C01;
    public static final String ACTION_LOGIN = "com.vk.sdk.stub.action.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_APP_ID = "app_id";

    private static volatile VKSdkListener listener;
    private static volatile String appId;
    private static volatile VKAccessToken accessToken;

    private VKSdk() {
    }

    public static void initialize(VKSdkListener sdkListener, String applicationId) {
        listener = sdkListener;
        appId = applicationId;
    }

    public static void authorize(String... scope) {
        Activity activity = VKUIHelper.getTopActivity();
        if (activity == null) {
            VKSdkListener l = listener;
            if (l != null) {
                l.onAccessDenied(new VKError(VKError.CANCELED, "No activity to show the login screen on", "no_activity"));
            }
            return;
        }
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra(EXTRA_APP_ID, appId)
                .putExtra(EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void logout() {
        accessToken = null;
    }

    /** The token from the last successful login, or null. */
    public static VKAccessToken getAccessToken() {
        return accessToken;
    }

    static void setAccessToken(VKAccessToken token) {
        accessToken = token;
    }

    static VKSdkListener getListener() {
        return listener;
    }
}
