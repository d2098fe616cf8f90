// Stand-in for the VK Android SDK: only what this SDK calls; not the real library.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import java.lang.ref.WeakReference;

/**
 * Weakly holds the last created or resumed activity, for VKSdk.authorize to start login on, until
 * that activity is destroyed; onActivityResult turns a login result into a stored token or denial.
 */
public final class VKUIHelper {
    private static volatile WeakReference<Activity> top = new WeakReference<>(null);

    private VKUIHelper() {
    }

    public static void onCreate(Activity activity) {
        hold(activity);
    }

    public static void onResume(Activity activity) {
        hold(activity);
    }

    public static synchronized void onDestroy(Activity activity) {
        if (activity != null && top.get() == activity) {
            top = new WeakReference<>(null);
        }
    }

    private static synchronized void hold(Activity activity) {
        if (activity != null) {
            top = new WeakReference<>(activity);
        }
    }

    static Activity getTopActivity() {
        return top.get();
    }

    /** Handles only VKSdk.REQUEST_CODE; other results are ignored. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VKSdk.REQUEST_CODE) {
            return;
        }
        String token = data == null ? null : data.getStringExtra(VKSdk.EXTRA_ACCESS_TOKEN);
        String userId = data == null ? null : data.getStringExtra(VKSdk.EXTRA_USER_ID);
        VKSdkListener listener = VKSdk.getListener();
        if (resultCode == Activity.RESULT_OK && notEmpty(token) && notEmpty(userId)) {
            VKAccessToken newToken = new VKAccessToken(token, userId);
            VKSdk.setAccessToken(newToken);
            if (listener != null) {
                listener.onReceiveNewToken(newToken);
            }
        } else if (listener != null) {
            listener.onAccessDenied(resultCode == Activity.RESULT_OK
                    ? new VKError(VKError.CANCELED, "Login result lacks access_token or user_id", "invalid_result")
                    : new VKError(VKError.CANCELED, "User canceled login", "user_denied"));
        }
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
