/*
 * Provides Google sign-in as a third-party provider for both login and account binding, built on a
 * Google API client that carries the Games and Plus APIs. Each login or bind runs on a background
 * thread. If the last connection failure has a resolution, the thread launches it; otherwise, on a
 * connected client, it fetches an OAuth token for the current account and passes it to a server
 * request that logs in or binds. Activity results for the two request codes and the connection
 * callback pick the flow up again, using the pendingLogin, pendingBind, isBind, token,
 * connectionResult and callBack fields to carry state between steps. Outcomes are reported through
 * the controller, the event manager, the login callback and the login activity.
 */
package com.tellano.engine.thirdplatform;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.tellano.engine.controller.TellanoController;
import com.tellano.event.Handle;
import com.tellano.event.UserLoginEvent;
import com.tellano.event.UserUpgradeEvent;
import com.tellano.event.exevent.ActivityResultEvent;
import com.tellano.event.exevent.ActivityStartEvent;
import com.tellano.event.exevent.ActivityStopEvent;
import com.tellano.event.handler.EventHandler;
import com.tellano.manager.InviteManager;
import com.tellano.manager.ShareManager;
import com.tellano.network.TPLoginRequest;
import com.tellano.utils.Debug;
import com.tellano.utils.ResourcesUtil;
import com.tellano.utils.SevengaString;

import java.io.IOException;
import java.util.Map;

/**
 * Each instance registers its own activity-event handler and starts connecting as soon as it is
 * built.
 */
public class GoogleGame extends BaseThirdPlatform {

    private static final String TAG = GoogleGame.class.getSimpleName();


    /**
     * Request code for the sign-in resolution and for the token recovery intent raised during
     * login; onActivityResult matches it to resume the login.
     */
    static final int REQUEST_CODE_SIGN_IN = 1001;

    /**
     * Holds the last failure seen by onConnectionFailed, and is cleared to null only when a
     * resolution returns RESULT_OK. While it is non-null and has a resolution, requestLogin and
     * requestBind launch that resolution instead of fetching a token.
     */
    private ConnectionResult connectionResult;
    /**
     * Bind counterpart of REQUEST_CODE_SIGN_IN, used for both the resolution and the recovery
     * intent of requestBind.
     */
    static final int REQUEST_CODE_BIND = 1002;
    private ThirdPlatform.LoginCallback callBack;

    /**
     * Set to 1 by requestLogin and reset to 0 only by requestLogout on a connected client.
     */
    private int state = 0;//0 : 登出  1 ： 登录

    /**
     * Login and bind successes both reset this count, but only the login failure path increments
     * it.
     */
    private int failedCount = 0 ;//連續登入失敗次數
    /**
     * Decides whether the token fetched in requestLogin's thread goes to a bind or a login
     * request. requestLogin sets it to false and requestBind sets it to true.
     */
    private boolean isBind = false;

    /**
     * Written from the background threads. It is set to null before each fetch, so it stays null
     * when the fetch throws.
     */
    private String token = null;

    /**
     * Set by requestLogin and requestBind; a request made while the client is disconnected is
     * therefore re-run once the connection comes up. onConnected consumes pendingBind, while
     * pendingLogin stays set until the login ends, so the re-run keeps the account chosen.
     */
    private boolean pendingLogin = false;
    private boolean pendingBind = false;


    /**
     * The map goes to the base class. By the time this body runs, the field initializers below
     * have already built mGoogleApiClient, so the handler and the connect call use a ready client.
     */
    public GoogleGame(Map<String, String> map) {
        super(map);


        TellanoController.getInstance().getEventManager().registerEventHandler(new EventHandler() {

            @Handle(ActivityStartEvent.class)
            private void onActivityStart(ActivityStartEvent event) {
                Debug.w(TAG, "onActivityStart");
                Debug.w(TAG, "plusClient.connect");
                // Every activity start issues another connect. When a connection comes up,
                // onConnected may resume a pending login or bind.
                mGoogleApiClient.connect();
            }

            @Handle(ActivityStopEvent.class)
            private void onActivityStop(ActivityStopEvent event) {
                Debug.w(TAG, "onActivityStop");
                Debug.w(TAG, "plusClient.disconnect");
            }


            @Handle(ActivityResultEvent.class)
            private void onActivityResult(ActivityResultEvent event) {
                Debug.w(TAG, "onActivityResult");
                Debug.w(TAG, "event.getRequestCode() = " + event.getRequestCode());
                Debug.w(TAG, "event.getResultCode() = " + event.getResultCode());
                Debug.w(TAG, "event.getData() = " + event.getData());

                // A sign-in result arrives here whether it came from a resolution or a recovery
                // intent.
                if (event.getRequestCode() == REQUEST_CODE_SIGN_IN) {
                    if (event.getResultCode() == Activity.RESULT_OK) {
                        // Clearing the stored failure keeps the re-run login from launching the
                        // same resolution again.
                        connectionResult = null;
                        TellanoController.getInstance().showProgressDialog(SevengaString.network_loading_login);
                        if (!mGoogleApiClient.isConnected()) {
                            Debug.w(TAG, "plusClient not connected.");
                            // pendingLogin is still true at this point, so onConnected calls
                            // requestLogin once the client connects.
                            mGoogleApiClient.connect();
                        } else {
                            Debug.w(TAG, "onActivityResult   plusClient connected.");
                            // Because pendingLogin is still set, this call skips
                            // clearDefaultAccountAndReconnect and keeps the account just chosen.
                            requestLogin(callBack);
                        }
                    } else {
                        Log.e("", "login  \u02a7\ufffd\ufffd");
                        // A cancelled or failed sign-in closes the login screen and reports
                        // failure through the callback, or as a CANCEL event when there is none.
                        Activity activity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        notifyLoginFailed();
                    }
                } else if (event.getRequestCode() == REQUEST_CODE_BIND) {
                    if (event.getResultCode() == Activity.RESULT_OK) {
                        connectionResult = null;
                        // Same as the sign-in branch, except that when the client is disconnected,
                        // onConnected resumes the bind through pendingBind, which requestBind left
                        // true.
                        TellanoController.getInstance().showProgressDialog(SevengaString.network_loading_login);
                        if (!mGoogleApiClient.isConnected()) {
                            Debug.w(TAG, "plusClient not connected.");
                            mGoogleApiClient.connect();
                        } else {
                            Debug.w(TAG, "onActivityResult   plusClient connected.");
                            // In the bind path, the login activity is closed before the bind
                            // request starts, not after it succeeds.
                            Activity activity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                            requestBind();

                        }
                    } else {
                        // A cancelled bind resolution ends the bind through notifyBindFailed,
                        // which clears pendingBind.
                        Activity activity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        notifyBindFailed();
                    }
                }
            }
        });
        mGoogleApiClient.connect();
    }

    /**
     * Resumes whatever request was waiting for a connection. A pending login is checked before a
     * pending bind.
     */
    private GoogleApiClient.ConnectionCallbacks connectionCallback = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle connectionHint){
            Debug.w(TAG, "onConnected");

            if(pendingLogin){
                requestLogin(callBack);
            } else if(pendingBind){
                // Cleared here only for a moment, since requestBind sets it to true again at once.
                pendingBind = false;
                requestBind();
            }

        }

        @Override
        public void onConnectionSuspended(int cause){

        }
    };

    /**
     * Only stores the failure. Nothing is launched until the next requestLogin or requestBind
     * reads it.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Debug.w(TAG, "onConnectionFailed : " + connectionResult);
            Debug.w("connectionResult.getErrorCode() : " + connectionResult.getErrorCode());


            // Assigned to the outer field by name because the parameter shadows it.
            GoogleGame.this.connectionResult = connectionResult;

        }
    };

    /**
     * Field initializers run in textual order, so connectionCallback and connectionFailedListener
     * are already set when they are passed to the builder.
     */
    private GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(TellanoController.getInstance().getContext(), connectionCallback, connectionFailedListener)   // connection callback and failed listener
            .addApi(Games.API)         //  Games API
            .addApi(Plus.API)         //   Plus API
            .addScope(Games.SCOPE_GAMES)
            .build();


    /**
     * Sends the token to the server as a login (the final flag is false). The final parameter
     * shadows the token field, so every retry resends this same token.
     */
    private void requestGoogleGameLogin(final String token) {
        TPLoginRequest request = new TPLoginRequest("googlegame", token, null, false) {
            @Override
            protected void onLoginSuccess(String userId, String displayName, String loginToken, String tpName, String tpUserId) {
                // A success resets the retry count, clears pendingLogin, reports the user to the
                // controller, then closes the login screen and progress dialog.
                failedCount = 0;
                pendingLogin = false;

                TellanoController.getInstance().notifyTPLoginSuccess(userId, displayName, loginToken, tpName, tpUserId, "googlegame");
                Activity activity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                if (activity != null) {
                    activity.finish();
                } else {
                    Debug.w("GoogleGame", "Cannot get LoginActivity From Reference.");
                }
                TellanoController.getInstance().closeProgressDialog();
            }

            @Override
            protected void onLoginFailed(int errorCode, String errorMessage) {
                Debug.i("GoogleGame TPLogin Failed.");
                pendingLogin = false;
                TellanoController.getInstance().closeProgressDialog();
                // The Google session is signed out and disconnected before the retry decision, so
                // a retry runs against a disconnected client.
                requestLogout();
                // Falls back to the application context cast to Activity when no activity is
                // active; this activity is used only to open registration.
                Activity activity = TellanoController.getInstance().getActivityManager().getActiveActivity();
                if(activity == null){
                    activity = (Activity) TellanoController.getInstance().getContext();
                }
                // Retry up to three times on -28001, then fall back to registration
                if(failedCount < 3 && errorCode == -28001) {
                    requestGoogleGameLogin(token);
                    failedCount++ ;
                    return;
                }
                // Failures seen with counts 0, 1 and 2 each resend and report nothing else. The
                // failure after the third retry opens registration. That, or any success, resets
                // the count to 0, and a failure with no retry left is reported as UserLoginEvent.FAILED.
                if(failedCount  == 3 && errorCode == -28001){
                    failedCount = 0;
                    TellanoController.getInstance().getActivityManager().requestRegister(activity);
                }
                TellanoController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(UserLoginEvent.FAILED, null));
                Activity loginActivity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                if (loginActivity != null) {
                    loginActivity.finish();
                }
                TellanoController.getInstance().showToast(errorMessage);
            }
        };
        // Starts the server request, whose outcome arrives in one of the two overrides above.
        request.connect();
    }

    @Override
    public int getIconResource() {
        // Resolves the drawable named sevenga_gg_icon through ResourcesUtil and the controller's
        // context.
        return ResourcesUtil.getDrawableId(TellanoController.getInstance().getContext(), "sevenga_gg_icon");
    }

    @Override
    public String getName() {
        // Returns the runtime class's simple name, so a subclass would report its own name.
        return this.getClass().getSimpleName();
    }

    @Override
    public void requestLogin(ThirdPlatform.LoginCallback callBack) {
        // clearDefaultAccountAndReconnect drops the remembered account and reconnects. The token
        // step below then works against whatever account is chosen after that. A login re-run by
        // onConnected or the sign-in result still has pendingLogin set and keeps that account.
        if (mGoogleApiClient.isConnected()) {
            if (!pendingLogin) {
                mGoogleApiClient.clearDefaultAccountAndReconnect();
            }
        }else {
            Log.e("", "requestLogin  not connected");
        }
        // These fields are set before the thread starts, because the thread reads isBind, and
        // onConnected reads pendingLogin and pendingBind, to decide what to do.
        isBind = false;
        this.callBack = callBack;
        state = 1;
        pendingLogin = true;
        pendingBind = false;
        Debug.w(TAG, "requestLogin : " + (token != null));

        // GoogleAuthUtil.getToken blocks on network I/O and must not run on the main thread, so
        // the whole step runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("", "connectionResult code"+connectionResult);
                if (connectionResult != null
                        && connectionResult.hasResolution()) {
                    try {
                        Log.e(TAG, "\u0461\ufffd\ufffd\ufffd\u02ba\ufffd");
                        // The user's answer comes back through onActivityResult with
                        // REQUEST_CODE_SIGN_IN.
                        connectionResult.startResolutionForResult(TellanoController.getInstance().getTopActivity(), REQUEST_CODE_SIGN_IN);
                    } catch (IntentSender.SendIntentException e) {
                        // The intent was canceled before it was sent.  Return to the default
                        // state and attempt to connect to get an updated ConnectionResult.
                        mGoogleApiClient.connect();
                        notifyLoginFailed();
                    }
                } else {
                    if (mGoogleApiClient.isConnected()) {
                        try {
                            // Needs a connected client, which the check just above ensures. A
                            // token from an earlier fetch is dropped first.
                            token = null;
                            String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
                            token = GoogleAuthUtil.getToken(TellanoController.getInstance().getTopActivity(), accountName, "oauth2:https://www.googleapis.com/auth/plus.login");
                        } catch (UserRecoverableAuthException e) {
                            e.printStackTrace();
                            // The recovery result lands in the sign-in branch of onActivityResult,
                            // which runs the login again. The return skips failure reporting, so
                            // the login stays pending.
                            TellanoController.getInstance().getTopActivity().startActivityForResult(e.getIntent(), REQUEST_CODE_SIGN_IN);
                            return;
                        } catch (IOException e) {
                            // I/O and auth errors leave token null, which is reported as a login
                            // failure below.
                            e.printStackTrace();
                        } catch (GoogleAuthException e) {
                            e.printStackTrace();
                        }
                        Debug.w(TAG, "GoogleGame get token = " + (token != null));
                        if (token != null) {
                            // The token is routed by isBind, which is read when the fetch
                            // completes, not when the login was requested.
                            if (isBind) {
                                requestGoogleGameBind(token);
                            } else {
                                requestGoogleGameLogin(token);
                            }
                        } else {
                            Log.e("", "token = null");
                            notifyLoginFailed();
                        }
                    } else {
                        Log.e("", "mGoogleApiClient not connected");
                        // pendingLogin is still true, so onConnected restarts requestLogin once
                        // the client connects.
                        mGoogleApiClient.connect();
                    }
                }
            }
        }).start();
    }

    /**
     * With no callback, failure is reported as UserLoginEvent.CANCEL through the event manager
     * instead.
     */
    private void notifyLoginFailed() {
        // Clearing pendingLogin keeps a later connection from restarting a login that has already
        // failed.
        Log.e(TAG, "notifyLoginFailed"+ callBack);
        pendingLogin = false;
        if(callBack != null) {
            callBack.onLoginFailed();
        } else {
            TellanoController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(UserLoginEvent.CANCEL, null));
        }
    }

    /**
     * Clears pendingBind and reports a bind failure before the server request as
     * UserUpgradeEvent.CANCEL, as notifyLoginFailed does for a login with no callback.
     */
    private void notifyBindFailed() {
        Log.e(TAG, "notifyBindFailed");
        pendingBind = false;
        TellanoController.getInstance().getEventManager().dispatchEvent(new UserUpgradeEvent(UserUpgradeEvent.CANCEL, null));
    }

    @Override
    public void requestLogout() {
        // Does nothing on a disconnected client. On a connected one it signs out of Games, forgets
        // the default account, and then disconnects, so no reconnect stays in place.
        if (mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.clearDefaultAccountAndReconnect();
            state = 0;
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void requestShare(ShareManager.ShareRequest request) {

    }

    @Override
    public void requestInvite(InviteManager.InviteRequest request) {

    }

    @Override
    public void requestBind() {
        // Unlike requestLogin, this does not clear the default account or change callBack or
        // pendingLogin.
        isBind = true;
        pendingBind = true;
        Debug.w(TAG, "requestBind");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connectionResult != null && connectionResult.hasResolution()) {
                    try {
                        Log.e(TAG, "\u0461\ufffd\ufffd\ufffd\u02ba\ufffd");
                        connectionResult.startResolutionForResult(TellanoController.getInstance().getTopActivity(), REQUEST_CODE_BIND);
                    } catch (IntentSender.SendIntentException e) {
                        // The intent was canceled before it was sent.  Return to the default
                        // state and attempt to connect to get an updated ConnectionResult.
                        mGoogleApiClient.connect();
                        notifyBindFailed();
                    }
                } else if (!mGoogleApiClient.isConnected()) {
                    // pendingBind is still true, so onConnected calls requestBind again once
                    // connected.
                    mGoogleApiClient.connect();
                } else {
                    // As in requestLogin, the account name is read only on a connected client, and
                    // a token from an earlier fetch is dropped first.
                    try {
                        token = null;
                        String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
                        token = GoogleAuthUtil.getToken(TellanoController.getInstance().getTopActivity(), accountName, "oauth2:https://www.googleapis.com/auth/plus.login");
                    } catch(UserRecoverableAuthException e){
                        e.printStackTrace();
                        // The result returns to the REQUEST_CODE_BIND branch of onActivityResult,
                        // which calls requestBind again once connected.
                        TellanoController.getInstance().getTopActivity().startActivityForResult(e.getIntent(), REQUEST_CODE_BIND);
                        return;
                    }catch (IOException e) {
                        e.printStackTrace();
                    } catch (GoogleAuthException e) {
                        e.printStackTrace();
                    }

                    Debug.w(TAG, "GoogleGame get token = " + (token != null));

                    if (token != null) {
                        requestGoogleGameBind(token);
                    } else {
                        notifyBindFailed();
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the token as a bind (the final flag is true). Unlike login, a failure here is never
     * retried.
     */
    private void requestGoogleGameBind(final String token) {
        TPLoginRequest request = new TPLoginRequest("googlegame", token, null, true) {

            @Override
            protected void onLoginSuccess(String userId, String displayName, String loginToken, String tpName, String tpUserId) {
                failedCount = 0;
                pendingBind = false;
                // A successful bind is reported as an upgrade, not a login.
                TellanoController.getInstance().notifyTPUpgradeSuccess(userId, displayName, loginToken, tpName, tpUserId, "googlegame");
                Activity activity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                if (activity != null) {
                    activity.finish();
                } else {
                    Debug.w("GoogleGame", "Cannot get LoginActivity From Reference.");
                }
                TellanoController.getInstance().closeProgressDialog();
            }

            @Override
            protected void onLoginFailed(int errorCode, String errorMessage) {
                Debug.i("GoogleGame TPLogin Failed.");
                pendingBind = false;
                // Bind failures from the server are announced as UserUpgradeEvent.FAILED before
                // the Google session is dropped.
                TellanoController.getInstance().getEventManager().dispatchEvent(new UserUpgradeEvent(UserUpgradeEvent.FAILED, null));
                TellanoController.getInstance().closeProgressDialog();
                requestLogout();
                Activity activity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                if (activity != null) {
                    activity.finish();
                }
                TellanoController.getInstance().showToast(errorMessage);
            }
        };
        request.connect();
    }

    @Override
    public boolean isSupportGoogle() {
        // Any status other than SUCCESS counts as unsupported, including cases Play services could
        // resolve itself, such as an update being required.
        int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(TellanoController.getInstance().getContext());
        if (available != ConnectionResult.SUCCESS) {
            Debug.w("Devices not support Google Plus , Guest Login");
            return false;
        } else {
            Debug.w("GoogleGame", "GooglePlayServices is Available");
            return true;
        }

    }

}
