/*
 * Connects the app's login, account binding, sharing and invites to the VK SDK. Each request
 * either posts to the wall at once or asks for authorization first. The int field state records
 * which job asked for the token (1 for login or bind, 2 for share, 3 for invite), and
 * loginVKListener reads it when onReceiveNewToken fires to continue that job. isBind decides
 * whether a server login and a cancel are reported as a login or as an upgrade. Activity result,
 * start and release events reach VKUIHelper through a handler registered in the constructor, and
 * outcomes go to the rest of the program as dispatched events.
 */
package com.tellano.engine.thirdplatform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tellano.engine.controller.TellanoController;
import com.tellano.event.Handle;
import com.tellano.event.InviteEvent;
import com.tellano.event.PlatformReleaseEvent;
import com.tellano.event.ShareEvent;
import com.tellano.event.UserLoginEvent;
import com.tellano.event.UserUpgradeEvent;
import com.tellano.event.exevent.ActivityResultEvent;
import com.tellano.event.exevent.ActivityStartEvent;
import com.tellano.event.handler.EventHandler;
import com.tellano.manager.InviteManager;
import com.tellano.manager.ShareManager;
import com.tellano.network.TPLoginRequest;
import com.tellano.utils.Debug;
import com.tellano.utils.ResourcesUtil;
import com.tellano.utils.SevengaString;
import com.tellano.utils.VerifyUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class VK extends BaseThirdPlatform {
    private String vkAppId;
    /**
     * Only onReceiveNewToken assigns vkToken and vkUserId; share and invite post directly only
     * when both are non-empty.
     */
    private String vkToken;
    private String vkUserId;
    /**
     * The request is kept so the post can be built after authorization returns a token.
     */
    private ShareManager.ShareRequest shareRequest;
    private InviteManager.InviteRequest inviteRequest;
    /**
     * state is 0 until a job starts, then 1, 2 or 3. It stays set after the job ends, so a later
     * token with no new request continues the last job.
     */
    private int state = 0;
    /**
     * isBind is true only after requestBind; requestLogin, requestShare and requestInvite set it
     * back to false.
     */
    private Boolean isBind = false;
    /**
     * failedCount is shared across requestVKLogin calls and counts the -28001 retries; it is reset
     * to 0 on success and when registration is opened.
     */
    private int failedCount = 0;
    private Boolean first_login = false;
    /**
     * Every VKSdk.authorize call in this class asks for these three scopes.
     */
    private static final String[] VK_SCOPE_ARR = new String[]{"offline", "wall", "friends"};

    /**
     * paramMap must hold the "appId" key; its value is handed to VKSdk.initialize.
     */
    public VK(Map<String, String> paramMap) {
        super(paramMap);

        // Listen to activity events:
        TellanoController.getInstance().getEventManager().registerEventHandler(new EventHandler() {
            @Handle(ActivityResultEvent.class)
            private void onActivityResult(ActivityResultEvent event) {
                Debug.w("VK", "event.getRequestCode() = " + event.getRequestCode());
                Debug.w("VK", "event.getResultCode() = " + event.getResultCode());
                Debug.w("VK", "event.getData() = " + event.getData());

                // VKUIHelper gets every result, GoogleGame codes included, before the filter
                // below, so the SDK can finish its own authorization and later call
                // onReceiveNewToken.
                VKUIHelper.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());

                // Only results for request codes other than GoogleGame's sign-in and bind are
                // handled here. Activity.RESULT_CANCELED closes the login screen and reports the
                // cancel to the job that asked: share in state 2, invite in state 3, else CANCEL
                // for login, and also for upgrade while binding.
                if ((event.getRequestCode() != GoogleGame.REQUEST_CODE_SIGN_IN) && (event.getRequestCode() != GoogleGame.REQUEST_CODE_BIND)) {
                    if (event.getResultCode() == Activity.RESULT_CANCELED) {
                        Activity loginActivity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                        if (loginActivity != null) {
                            loginActivity.finish();
                        }

                        if (state == 2) {
                            TellanoController.getInstance().getEventManager().dispatchEvent(new ShareEvent(4, null));
                        } else if (state == 3) {
                            TellanoController.getInstance().getEventManager().dispatchEvent(new InviteEvent(1, null));
                        } else {
                            if (isBind) {
                                TellanoController.getInstance().getEventManager().dispatchEvent(new UserUpgradeEvent(UserUpgradeEvent.CANCEL, null));
                            }
                            TellanoController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(UserLoginEvent.CANCEL, null));
                        }
                        // This closes the progress dialog opened by requestLogin, requestBind or a
                        // post.
                        TellanoController.getInstance().closeProgressDialog();
                    }
                }
            }

            @Handle(ActivityStartEvent.class)
            private void onResumeEvent(ActivityStartEvent event) {
                // The activity comes from getActiveActivity: the login screen first, then the
                // active activity, then the context.
                VKUIHelper.onResume(VK.getActiveActivity());
            }

            @Handle(PlatformReleaseEvent.class)
            private void onActivityDestroyEvent(PlatformReleaseEvent event) {
                VKUIHelper.onDestroy(VK.getActiveActivity());
            }
        });
        VKUIHelper.onCreate(VK.getActiveActivity());
        vkAppId = paramMap.get("appId");
        // loginVKListener is already set here even though it is declared below, because instance
        // field initializers run before the constructor body.
        VKSdk.initialize(loginVKListener, vkAppId);
    }

    /**
     * Only onReceiveNewToken acts on its input; onTokenExpired, onCaptchaError and onAccessDenied
     * only log, so those outcomes dispatch no event.
     */
    private VKSdkListener loginVKListener = new VKSdkListener() {
        @Override
        public void onTokenExpired(VKAccessToken expiredToken) {
            Debug.i("onTokenExpired");
        }

        @Override
        public void onCaptchaError(VKError captchaError) {
            Debug.i("onCaptchaError");
        }

        @Override
        public void onAccessDenied(VKError authorizationError) {
            Debug.i("onAccessDenied");
        }

        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {

            // The token and user id are saved before branching so that later shares and invites
            // can post without authorizing again.
            vkToken = newToken.accessToken;
            vkUserId = newToken.userId;
            Log.e("VK", "onReceiveNewToken   state : " + state);

            //如果是登陆请求Token，则这里进行登陆流程
            if (state == 1) {
                Log.e("VK login", "state ============ 1");
                Map<String, String> extraParams = new HashMap<>();
                extraParams.put("tp_uid", newToken.userId);
                // For a bind, logout runs after the token string has been copied into vkToken, so
                // the server login below still has the new token.
                if (isBind) {
                    requestLogout();
                }
                requestVKLogin(vkToken, isBind, first_login);
            }

            //如果是分享请求Token，则这里进行分享进行流程
            else if (state == 2) {
                Log.e("VK share", "state ============== 2");

                ArrayList<String> attachments = new ArrayList<String>();
                // The picture link is the only attachment. The message joins caption, description
                // and target link with "\n"; caption "Hi", description "Level 5" and link "L" give
                // "Hi\nLevel 5\nL".
                attachments.add(shareRequest.getPictureLink());
                String postMessage = shareRequest.getCaption() + "\n" + shareRequest.getDescription() + "\n" + shareRequest.getTargetLink();

                VKRequest post = VKApi.wall().post(VKParameters.from(
                        "owner_id", vkUserId,
                        "message", postMessage,
                        "attachments", attachments));
                // The SDK may retry the post up to 10 times, and attemptFailed is called once for
                // each failed attempt.
                post.attempts = 10;
                TellanoController.getInstance().showProgressDialog(SevengaString.network_loading_loading);
                post.executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        TellanoController.getInstance().closeProgressDialog();
                        // ShareEvent code 0 carries the response JSON as a string. This branch
                        // sends code 1 on error, and the activity result handler sends 4 on
                        // cancel.
                        TellanoController.getInstance().getEventManager().dispatchEvent(new ShareEvent(0, response.json.toString()));
                    }

                    @Override
                    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                        TellanoController.getInstance().closeProgressDialog();
                        Debug.i("VK requestAuthorizeAndShare attemptFailed : " + attemptNumber + "/" + totalAttempts);
                    }

                    @Override
                    public void onError(VKError error) {
                        Debug.i("VK requestAuthorizeAndShare onError : " + error.errorCode);
                        Debug.i("VK requestAuthorizeAndShare onError : " + error.errorMessage);
                        Debug.i("VK requestAuthorizeAndShare onError : " + error.errorReason);

                        TellanoController.getInstance().closeProgressDialog();
                        // This error only reports the failure; no new authorization is asked for.
                        TellanoController.getInstance().getEventManager().dispatchEvent(new ShareEvent(1, null));
                    }

                    @Override
                    public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
                        TellanoController.getInstance().closeProgressDialog();
                    }
                });
            } else if (state == 3) {

                ArrayList<String> attachments = new ArrayList<String>();
                attachments.add(inviteRequest.getTargetLink());
                // An invite attaches only its target link, and its message is the caption and the
                // link on two lines.
                String postMessage = inviteRequest.getCaption() + "\n" + inviteRequest.getTargetLink();

                VKRequest post = VKApi.wall().post(VKParameters.from(
                        "owner_id", vkUserId,
                        "message", postMessage,
                        "attachments", attachments));
                post.attempts = 10;
                TellanoController.getInstance().showProgressDialog(SevengaString.network_loading_loading);
                post.executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        TellanoController.getInstance().closeProgressDialog();
                        // InviteEvent code 0 carries the response JSON. Code 2 is sent on error
                        // and code 1 on cancel.
                        TellanoController.getInstance().getEventManager().dispatchEvent(new InviteEvent(0, response.json.toString()));
                    }

                    @Override
                    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                        Debug.i("VK requestShare attemptFailed : " + attemptNumber + "/" + totalAttempts);
                        TellanoController.getInstance().closeProgressDialog();
                    }

                    @Override
                    public void onError(VKError error) {
                        TellanoController.getInstance().closeProgressDialog();
                        // Unlike the direct post in requestInvite, this error path does not ask
                        // for authorization again, so a failing post ends the invite here.
                        TellanoController.getInstance().getEventManager().dispatchEvent(new InviteEvent(2, null));
                        Debug.i("VK requestShare onError : " + error.errorCode);
                        Debug.i("VK requestShare onError : " + error.errorMessage);
                        Debug.i("VK requestShare onError : " + error.errorReason);

                        Debug.i("Try authorize and share again.");
                    }

                    @Override
                    public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
                        TellanoController.getInstance().closeProgressDialog();
                    }
                });

            }

        }

        // requestVKLogin sends the name "vk", the field vkToken and the bind flag to
        // TPLoginRequest, which connect() starts. The final isBind and first_login parameters hide
        // the fields, so the callbacks keep the values from the time of the call.
        private void requestVKLogin(String vkToken, final Boolean isBind, final Boolean first_login) {
            new TPLoginRequest("vk", VK.this.vkToken, null, isBind) {
                @Override
                protected void onLoginSuccess(String userId, String displayName, String loginToken, String tpName, String tpUserId) {
                    failedCount = 0;
                    // A plain login is reported as TP login success; a bind is reported as an
                    // upgrade success under the same user data.
                    if (!isBind) {
                        TellanoController.getInstance().notifyTPLoginSuccess(userId, displayName, loginToken, tpName, tpUserId, "VK");
                    } else {
                        TellanoController.getInstance().notifyTPUpgradeSuccess(userId, displayName, loginToken, tpName, tpUserId, "VK");
                    }
                    Activity loginActivity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                    if (loginActivity != null) {
                        loginActivity.finish();
                    } else {
                        Debug.w("VK", "Cannot get LoginActivity From Reference.");
                    }
                    TellanoController.getInstance().closeProgressDialog();
                }

                @Override
                protected void onLoginFailed(int statusCode, String errorMessage) {
                    TellanoController.getInstance().closeProgressDialog();
                    // The context is cast without a check when there is no active activity; this
                    // activity is used only to open registration.
                    Activity activity = TellanoController.getInstance().getActivityManager().getActiveActivity();
                    if (activity == null) {
                        activity = (Activity) TellanoController.getInstance().getContext();
                    }
                    // Status -28001 is retried while failedCount is below 3. Failures at counts 0,
                    // 1 and 2 each start a new request and report nothing. The failure after the
                    // third retry opens registration and resets the count, as a success does.
                    if (failedCount < 3 && statusCode == -28001) {
                        // A retry reuses the saved token and the captured bind flag, so one token
                        // can reach the server up to four times.
                        requestVKLogin(VK.this.vkToken, isBind, first_login);
                        failedCount++;
                        return;
                    }
                    if (failedCount == 3 && statusCode == -28001) {
                        failedCount = 0;
                        TellanoController.getInstance().getActivityManager().requestRegister(activity);
                    }
                    // A failure with no retry left shows the toast, dispatches the failure events
                    // and closes the login screen.
                    TellanoController.getInstance().showToast(errorMessage);
                    if(isBind){
                        TellanoController.getInstance().getEventManager().dispatchEvent(new UserUpgradeEvent(UserUpgradeEvent.FAILED, null));
                    }
                    TellanoController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(UserLoginEvent.FAILED, null));    //登陆失败
                    Activity loginActivity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                    if (loginActivity != null) {
                        loginActivity.finish();
                    }
                }
            }.connect();
        }
    };

    @Override
    public void requestLogin(ThirdPlatform.LoginCallback callBack) {
        // requestLogin logs out first so that authorize asks for a fresh token, then sets state to
        // 1 so that the token callback runs the server login.
        isBind = false;
        requestLogout();
        VKSdk.authorize(VK_SCOPE_ARR);
        state = 1;
        TellanoController.getInstance().showProgressDialog(SevengaString.network_loading_login);
    }

    @Override
    public void requestShare(ShareManager.ShareRequest shareRequest) {
        isBind = false;
        this.shareRequest = shareRequest;
        if (VerifyUtil.notEmpty(vkToken) && VerifyUtil.notEmpty(vkUserId)) {
            ArrayList<String> attachments = new ArrayList<String>();
            attachments.add(shareRequest.getPictureLink());
            String postMessage = shareRequest.getCaption() + "\n" + shareRequest.getDescription() + "\n" + shareRequest.getTargetLink();

            VKRequest post = VKApi.wall().post(VKParameters.from(
                    "owner_id", this.vkUserId,
                    "message", postMessage,
                    "attachments", attachments));
            post.attempts = 10;
            TellanoController.getInstance().showProgressDialog(SevengaString.network_loading_loading);
            post.executeWithListener(new VKRequest.VKRequestListener() {
                @Override
                public void onComplete(VKResponse response) {
                    TellanoController.getInstance().closeProgressDialog();
                    TellanoController.getInstance().getEventManager().dispatchEvent(new ShareEvent(0, response.json.toString()));
                }

                @Override
                public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                    Debug.i("VK requestShare attemptFailed : " + attemptNumber + "/" + totalAttempts);
                    TellanoController.getInstance().closeProgressDialog();
                }

                @Override
                public void onError(VKError error) {
                    TellanoController.getInstance().closeProgressDialog();
                    Debug.i("VK requestShare onError : " + error.errorCode);
                    Debug.i("VK requestShare onError : " + error.errorMessage);
                    Debug.i("VK requestShare onError : " + error.errorReason);

                    Debug.i("Try authorize and share again.");
                    requestAuthorizeAndShare(shareRequest);
                }

                @Override
                public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
                    TellanoController.getInstance().closeProgressDialog();
                }
            });
        } else {
            // With no cached token the share waits for authorization; the post itself is built in
            // onReceiveNewToken.
            requestAuthorizeAndShare(shareRequest);
        }

    }

    /**
     * requestAuthorizeAndShare sets state to 2 and stores the request, so the next token runs the
     * share branch of the listener.
     */
    protected void requestAuthorizeAndShare(ShareManager.ShareRequest shareRequest) {
        VKSdk.authorize(VK_SCOPE_ARR);
        state = 2;
        this.shareRequest = shareRequest;
    }

    @Override
    public String getName() {
        return "VK";
    }

    @Override
    public int getIconResource() {
        // The icon is looked up by its drawable name at run time, not through a generated resource
        // constant.
        return ResourcesUtil.getDrawableId(TellanoController.getInstance().getContext(),"sevenga_vk_icon");
    }

    /**
     * getActiveActivity may return null when there is no login screen, no active activity and the
     * context is not an Activity.
     */
    public static Activity getActiveActivity() {
        Activity activity = TellanoController.getInstance().getActivityManager().getLoginActivity();
        if (activity == null) {
            activity = TellanoController.getInstance().getActivityManager().getActiveActivity();
        }
        if (activity == null) {
            Context context = TellanoController.getInstance().getContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }
        return activity;
    }

    @Override
    public void requestLogout() {
        // Only the SDK session is ended; vkToken and vkUserId keep their values, so shares and
        // invites still try a direct post first.
        VKSdk.logout();
    }

    @Override
    public void requestInvite(InviteManager.InviteRequest inviteRequest) {
        isBind = false;

        this.inviteRequest = inviteRequest;

        // Unlike requestShare, state is set to 3 before posting, so any token that arrives later,
        // from either authorize call below, re-posts this invite.
        state = 3;

        Log.e("VK", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        if (VerifyUtil.notEmpty(vkToken) && VerifyUtil.notEmpty(vkUserId)) {
            ArrayList<String> attachments = new ArrayList<String>();
            attachments.add(inviteRequest.getTargetLink());
            String postMessage = inviteRequest.getCaption() + "\n" + inviteRequest.getTargetLink();

            VKRequest post = VKApi.wall().post(VKParameters.from(
                    "owner_id", this.vkUserId,
                    "message", postMessage,
                    "attachments", attachments));
            post.attempts = 10;
            TellanoController.getInstance().showProgressDialog(SevengaString.network_loading_loading);
            post.executeWithListener(new VKRequest.VKRequestListener() {
                @Override
                public void onComplete(VKResponse response) {
                    TellanoController.getInstance().closeProgressDialog();
                    // A successful direct post dispatches InviteEvent code 0 with the response
                    // JSON, as the token path does.
                    TellanoController.getInstance().getEventManager().dispatchEvent(new InviteEvent(0, response.json.toString()));
                }

                @Override
                public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                    Debug.i("VK requestShare attemptFailed : " + attemptNumber + "/" + totalAttempts);
                    TellanoController.getInstance().closeProgressDialog();
                }

                @Override
                public void onError(VKError error) {
                    TellanoController.getInstance().closeProgressDialog();
                    Debug.i("VK requestShare onError : " + error.errorCode);
                    Debug.i("VK requestShare onError : " + error.errorMessage);
                    Debug.i("VK requestShare onError : " + error.errorReason);

                    Debug.i("Try authorize and share again.");
                    // Authorization is asked for again, and its outcome is the invite's result: a
                    // new token re-posts the invite, because state is still 3.
                    VKSdk.authorize(VK_SCOPE_ARR);

                }

                @Override
                public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
                    TellanoController.getInstance().closeProgressDialog();
                }
            });
        } else {
            // With no cached token the invite continues in onReceiveNewToken once authorization
            // returns.
            VKSdk.authorize(VK_SCOPE_ARR);
        }
    }

    @Override
    public void requestBind() {
        // requestBind follows requestLogin except that isBind is true. The server login then
        // reports an upgrade, and a failure or cancel also dispatches UserUpgradeEvent.
        isBind = true;
        requestLogout();
        VKSdk.authorize(VK_SCOPE_ARR);
        state = 1;
        TellanoController.getInstance().showProgressDialog(SevengaString.network_loading_login);
    }

    @Override
    public boolean isSupportGoogle() {
        // Always returns false for this platform.
        return false;
    }
}
