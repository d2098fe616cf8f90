// Stand-in for the Facebook Android SDK: only what this SDK calls; not the real library.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

/** show() starts the stand-in's request screen for a result; the host forwards it to a CallbackManager. */
public final class GameRequestDialog {
    public static final int REQUEST_CODE = 0xFB02;
    public static final String ACTION_GAME_REQUEST = "com.facebook.stub.action.GAME_REQUEST";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";

    /**
     * The SDK's Result reports the request id and its recipients; this stub's Result carries no
     * data at all.
     */
    public static final class Result {
        private Result() {
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Result());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Game request failed, result code " + resultCode));
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST)
                .putExtra(EXTRA_MESSAGE, content.getMessage())
                .putExtra(EXTRA_TITLE, content.getTitle());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
