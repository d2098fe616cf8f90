// Stand-in for the Facebook Android SDK: only what this SDK calls; not the real library.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Login starts the stand-in's login screen for a result. The host forwards the result to a
 * CallbackManager; RESULT_OK with an "access_token" extra is a success.
 */
public final class LoginManager {
    public static final int REQUEST_CODE = 0xFB01;
    public static final String ACTION_LOGIN = "com.facebook.stub.action.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_APP_ID = "app_id";

    private static final LoginManager INSTANCE = new LoginManager();

    private volatile ArrayList<String> askedPermissions = new ArrayList<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
            if (resultCode == Activity.RESULT_OK && token != null && !token.isEmpty()) {
                // Unlike the real SDK, whose token lists the permissions the user actually
                // granted, this stub grants exactly the ones last asked for.
                AccessToken accessToken = new AccessToken(token, askedPermissions);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException(resultCode == Activity.RESULT_OK
                        ? "Login result carries no access_token" : "Login failed, result code " + resultCode));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        ArrayList<String> asked = permissions == null ? new ArrayList<String>() : new ArrayList<>(permissions);
        askedPermissions = asked;
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra(EXTRA_APP_ID, FacebookSdk.getApplicationId())
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(asked));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        // Only the token is cleared here; the real LoginManager also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
