/*
 * Connects login, account binding, link sharing and game-request invites to the Facebook SDK, and
 * reports each outcome as an event on the controller's event manager. The constructor registers a
 * handler that forwards activity results to one CallbackManager, sets the app id from ext,
 * initialises the SDK and registers a single login callback. The requests set the state field
 * before authorization, and that shared callback reads it once a token arrives to resume the right
 * job: server login, share or invite. Server login goes through requestFBLogin, which retries on
 * one error code before reporting failure.
 */
package com.tellano.engine.thirdplatform;

import android.app.Activity;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.tellano.engine.controller.TellanoController;
import com.tellano.event.Handle;
import com.tellano.event.InviteEvent;
import com.tellano.event.PlatformReleaseEvent;
import com.tellano.event.ShareEvent;
import com.tellano.event.UserLoginEvent;
import com.tellano.event.UserLogoutEvent;
import com.tellano.event.UserUpgradeEvent;
import com.tellano.event.exevent.ActivityResultEvent;
import com.tellano.event.handler.EventHandler;
import com.tellano.manager.InviteManager;
import com.tellano.manager.ShareManager;
import com.tellano.network.TPLoginRequest;
import com.tellano.utils.Debug;
import com.tellano.utils.ResourcesUtil;
import com.tellano.utils.SevengaString;

import java.util.Arrays;
import java.util.Map;

public class Facebook extends BaseThirdPlatform {

    /**
     * The login callback acts only on 0, 1 and 3. Value 2 is set by requestInvite when a token is
     * already held, and the invite dialog then opens at once. Each request overwrites the value,
     * and the callback reads it when the result arrives, not when authorization started.
     */
    private int state = 0;//0:默认登录, 1:授权后分享, 2:邀请, 3:授权后邀请
    /**
     * Created in the constructor. The login callback and every GameRequestDialog register with it,
     * and the ActivityResultEvent handler feeds it every activity result, so each result reaches
     * whichever of them is waiting.
     */
    private CallbackManager callbackManager;
    /**
     * Set only in the login callback's onSuccess. requestShare and requestInvite test it to decide
     * whether they must authorize before acting.
     */
    private AccessToken accessToken;
    private Activity activity;
    private AccessTokenTracker accessTokenTracker;
    /**
     * The pending share request, kept so the login callback can build the share content after
     * authorization in state 1.
     */
    private ShareManager.ShareRequest request;
    /**
     * The pending invite request, kept so the login callback can fill the game request dialog
     * after authorization in state 3.
     */
    private InviteManager.InviteRequest inviteRequest;
    /**
     * The most recently built share content. It is rebuilt on every share, both directly and after
     * authorization.
     */
    private ShareLinkContent content;

    public Facebook(Map<String, String> ext){
        super(ext);

        //监听生命周期
        TellanoController.getInstance().getEventManager().registerEventHandler(new EventHandler() {
            // Facebook login and its dialogs return through the host activity's result. This
            // forwards the request code, result code and data to callbackManager, which hands them
            // to the registered login or game-request callback.
            @Handle(ActivityResultEvent.class)
            private void onActivityResult(ActivityResultEvent event) {
                // The activity is chosen in order: the login activity, then the active activity,
                // then the controller's context cast to Activity.
                activity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                if (activity == null) {
                    activity = TellanoController.getInstance().getActivityManager().getActiveActivity();
                }
                if (activity == null) {
                    activity = (Activity) TellanoController.getInstance().getContext();
                }
                Debug.e("","event.getRequestCode(): " + event.getRequestCode());
                Debug.e("","event.getResultCode(): " + event.getResultCode());
                Debug.e("","event.getData(): "+ event.getData());
                callbackManager.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
            }

            @Handle(UserLogoutEvent.class)
            private void onUserLogout(UserLogoutEvent event) {
            }

            @Handle(PlatformReleaseEvent.class)
            private void onActivityDestroyEvent(PlatformReleaseEvent event) {
                Debug.e("Facebook","onActivityDestroyEvent ===============>>>>>"+ accessTokenTracker);
                // Stops the token tracker when the platform is released. The null check covers a
                // tracker that was never created.
                if(accessTokenTracker!=null){
                    accessTokenTracker.stopTracking();
                }
            }
        });

        // The app id comes from the ext map under key "appId". It is set before sdkInitialize so
        // the SDK starts with it.
        FacebookSdk.setApplicationId(ext.get("appId"));
        FacebookSdk.sdkInitialize(TellanoController.getInstance().getContext().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // A single login callback serves login, bind, share-after-auth and invite-after-auth. It
        // reads state and isBind when the result is delivered.
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Stored so that later shares and invites can skip authorization.
                    accessToken = loginResult.getAccessToken();
                    // State 0 covers both login and bind. The token goes to the server with the
                    // current isBind, which decides between the login and upgrade notifications.
                    if(state == 0){
                        requestFBLogin(accessToken.getToken(), isBind, first_login);
                    } else if(state == 1){
                        TellanoController.getInstance().showProgressDialog(SevengaString.network_loading_loading);
                        // The content is chosen by which links exist. With no picture link it gets
                        // title, description and content URL. With no target link it gets title,
                        // description and image URL. With both, it gets both URLs.
                        if(request.getPictureLink() == null){
                            content = new ShareLinkContent.Builder()
                                    .setContentDescription(request.getDescription())
                                    .setContentTitle(request.getCaption())
                                    .setContentUrl(Uri.parse(request.getTargetLink()))
                                    .build();
                        } else if(request.getTargetLink() == null){
                            content = new ShareLinkContent.Builder()
                                    .setContentDescription(request.getDescription())
                                    .setContentTitle(request.getCaption())
                                    .setImageUrl(Uri.parse(request.getPictureLink()))
                                    .build();
                        } else {
                            content = new ShareLinkContent.Builder()
                                    .setContentDescription(request.getDescription())
                                    .setContentTitle(request.getCaption())
                                    .setImageUrl(Uri.parse(request.getPictureLink()))
                                    .setContentUrl(Uri.parse(request.getTargetLink()))
                                    .build();
                        }
                        // ShareApi posts through the current token without a dialog. The outcomes
                        // dispatch ShareEvent code 0 for success, 4 for cancel and 1 for error.
                        // Each outcome closes the progress dialog opened just above.
                        ShareApi.share(content, new FacebookCallback<Sharer.Result>() {

                            @Override
                            public void onSuccess(Sharer.Result result) {
                                TellanoController.getInstance().getEventManager().dispatchEvent(new ShareEvent(0, null));
                                TellanoController.getInstance().closeProgressDialog();
                            }

                            @Override
                            public void onCancel() {
                                TellanoController.getInstance().getEventManager().dispatchEvent(new ShareEvent(4, null));
                                TellanoController.getInstance().closeProgressDialog();
                            }

                            @Override
                            public void onError(FacebookException error) {
                                Debug.e("FacebookShare", "FacebookShare error : " + error);
                                TellanoController.getInstance().getEventManager().dispatchEvent(new ShareEvent(1, null));
                                TellanoController.getInstance().closeProgressDialog();
                            }
                        });
                    } else if(state == 3){
                        // State 3 builds a new dialog on the controller context and registers it
                        // with callbackManager, so its result returns through the same
                        // activity-result forwarding. InviteEvent codes are 0 for success, 1 for
                        // cancel and 2 for error.
                        requestDialog = new GameRequestDialog((Activity)TellanoController.getInstance().getContext());
                        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                            @Override
                            public void onSuccess(GameRequestDialog.Result result) {
                                TellanoController.getInstance().getEventManager().dispatchEvent(new InviteEvent(0,null));
                            }

                            @Override
                            public void onCancel() {
                                TellanoController.getInstance().getEventManager().dispatchEvent(new InviteEvent(1,null));
                            }

                            @Override
                            public void onError(FacebookException error) {
                                TellanoController.getInstance().getEventManager().dispatchEvent(new InviteEvent(2,null));
                            }
                        });

                        // Message and title come from inviteRequest, which requestInvite stored
                        // before starting authorization.
                        GameRequestContent content = new GameRequestContent.Builder()
                                .setMessage(inviteRequest.getMessage())
                                .setTitle(inviteRequest.getCaption())
                                .build();
                        requestDialog.show(content);
                    }
                }

                @Override
                public void onCancel() {
                    //用户取消
                    Debug.e("Facebook onCancel" , "Facebook   onCancel");
                    // A cancelled authorization is reported to the job that asked for it: a share
                    // cancel in state 1, an invite cancel in state 3, else an upgrade cancel when
                    // binding and a login cancel otherwise. The progress dialog and the open login
                    // activity are then closed.
                    if(state == 1){
                        TellanoController.getInstance().getEventManager().dispatchEvent(new ShareEvent(4, null));
                    }else if(state == 3){
                        TellanoController.getInstance().getEventManager().dispatchEvent(new InviteEvent(1,null));
                    }else if(isBind){
                        TellanoController.getInstance().getEventManager().dispatchEvent(new UserUpgradeEvent(UserUpgradeEvent.CANCEL, null));
                    }else{
                        TellanoController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(UserLoginEvent.CANCEL, null));
                    }
                    TellanoController.getInstance().closeProgressDialog();
                    Activity activity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                    if(activity != null){
                        activity.finish();
                    }
                }

                @Override
                public void onError(FacebookException exception) {
                    Debug.e("Facebook Error","FacebookException  Message : " + exception.getMessage());
                    Debug.e("Facebook Error","FacebookException  Localized : " + exception.getLocalizedMessage());
                    // Errors go to the job that asked for the authorization, as a cancel does, with
                    // each event's error code. The progress dialog is then closed.
                    if(state == 1){
                        TellanoController.getInstance().getEventManager().dispatchEvent(new ShareEvent(1, null));
                    }else if(state == 3){
                        TellanoController.getInstance().getEventManager().dispatchEvent(new InviteEvent(2,null));
                    }else if(isBind){
                        TellanoController.getInstance().getEventManager().dispatchEvent(new UserUpgradeEvent(UserUpgradeEvent.FAILED, null));
                    }else{
                        TellanoController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(UserLoginEvent.FAILED, null));
                    }
                    TellanoController.getInstance().closeProgressDialog();
                }
            });
    }

    @Override
    public boolean isSupportGoogle() {
        return false;
    }

    /**
     * Set to false by requestLogin and to true by requestBind. The login callback and its cancel
     * and error paths read it to choose between login and upgrade events.
     */
    private boolean isBind = false;
    private boolean first_login = false;
    /**
     * Counts retries for error -28001. It is a field, so it keeps its value across the new
     * TPLoginRequest that each retry creates.
     */
    private int failedCount = 0;
    /**
     * Sends the Facebook token to the server under platform name "facebook". The isBind parameter
     * shadows the field, so the anonymous request and any retries use the value passed in here.
     * The request starts only at the connect call at the end.
     */
    private void requestFBLogin(final String token, Boolean isBind, final Boolean first_login ){
        TPLoginRequest request = new TPLoginRequest("facebook", token, null, isBind) {
            @Override
            protected void onLoginSuccess(String userId, String displayName, String loginToken, String tpName, String tpUserId) {
                failedCount = 0;
                // A plain login notifies login success, while a bind notifies upgrade success,
                // each with the user and token data the server returned.
                if(!isBind) {
                    //如果是TP 正常登陆
                    TellanoController.getInstance().notifyTPLoginSuccess(userId, displayName, loginToken, tpName, tpUserId,"facebook");
                }else{
                    //TP Bind
                    TellanoController.getInstance().notifyTPUpgradeSuccess(userId, displayName, loginToken, tpName, tpUserId,"Facebook");
                }
                // On success the login activity is closed. If it cannot be found, only a warning
                // is logged.
                Activity activity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                if (activity != null) {
                    activity.finish();
                }else{
                    Debug.w("Facebook","Cannot get LoginActivity From Reference.");
                }
            }

            @Override
            protected void onLoginFailed(int errorId, String errorMessage) {
                Debug.i("Facebook TPLogin Failed.");
                // This activity is used only to open registration when the retries run out,
                // falling back to the controller context.
                Activity requestActivity = TellanoController.getInstance().getActivityManager().getActiveActivity();
                if (requestActivity == null){
                    requestActivity = (Activity) TellanoController.getInstance().getContext();
                }
                // Each failure with errorId -28001 retries with the same token while failedCount
                // is below 3, and reports nothing while the retry runs. The failure after the third
                // retry opens registration and resets failedCount, as a success does, so the next
                // login gets its own three retries.
                if (failedCount < 3 && errorId == -28001){
                    // Traced: failures one to three see failedCount 0, 1 and 2, so each retries
                    // and the count rises to 3. A fourth failure sees 3 and opens registration. In
                    // a run of -28001 errors, one token is sent up to four times.
                    requestFBLogin(token,isBind,first_login);
                    failedCount++;
                    return;
                }
                if (failedCount == 3 && errorId == -28001){
                    failedCount = 0;
                    TellanoController.getInstance().getActivityManager().requestRegister(requestActivity);
                }
                // The failure events, toast, activity finish and dialog close run once, when no
                // retry is left. A failed bind is also reported to upgrade listeners.
                if(isBind){
                    TellanoController.getInstance().getEventManager().dispatchEvent(new UserUpgradeEvent(UserUpgradeEvent.FAILED, null));
                }
                TellanoController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(UserLoginEvent.FAILED, null));
                TellanoController.getInstance().showToast(errorMessage);

                Activity activity = TellanoController.getInstance().getActivityManager().getLoginActivity();
                if (activity != null) {
                    activity.finish();

                }
                TellanoController.getInstance().closeProgressDialog();
            }

        };
        request.connect();
    }

    //Facebook授权方法
    private void openFacebookAuthorize() {
        Activity activity = TellanoController.getInstance().getActivityManager().getLoginActivity();
        if (activity == null){
            activity = (Activity) TellanoController.getInstance().getActiveContext();
        }
        LoginManager.getInstance().
                logInWithReadPermissions(activity,
                        Arrays.asList("public_profile", "user_friends", "user_events"));
    }

    private GameRequestDialog requestDialog;

    /**
     * Clears isBind and sets state 0, then logs out of the current SDK session before authorizing.
     * The progress dialog shown last is closed by the cancel, error or server-login outcomes.
     */
    @Override
    public void requestLogin(ThirdPlatform.LoginCallback callBack) {
        isBind = false;
        state = 0;
        requestLogout();
        openFacebookAuthorize();
        TellanoController.getInstance().showProgressDialog(SevengaString.network_loading_login);
    }

    @Override
    public int getIconResource() {
        // The icon is looked up by drawable name at run time, so it returns whatever id the
        // resource lookup yields for "sevenga_fb_icon".
        return ResourcesUtil.getDrawableId(TellanoController.getInstance().getContext(), "sevenga_fb_icon");
    }

    @Override
    public String getName() {
        // Returns the runtime class's simple name, so it is "Facebook" here and a subclass's own
        // name otherwise.
        return getClass().getSimpleName();
    }

    /**
     * Same flow as requestLogin but with isBind true. Success then calls notifyTPUpgradeSuccess,
     * and a cancel or error dispatches UserUpgradeEvent.
     */
    @Override
    public void requestBind() {
        isBind = true;
        state = 0;
        requestLogout();
        openFacebookAuthorize();
        TellanoController.getInstance().showProgressDialog(SevengaString.network_loading_login);
    }

    @Override
    public void requestLogout() {
        // Logs out through the SDK LoginManager. requestLogin and requestBind both call it before
        // authorizing.
        LoginManager.getInstance().logOut();
    }

    /**
     * Needs both the stored token and the SDK's current token. If either is missing, state becomes
     * 1 and authorization starts, and the login callback then performs the share. Otherwise the
     * share runs right away.
     */
    @Override
    public void requestShare(ShareManager.ShareRequest request) {
        state = 0;
        this.request = request;
        if(accessToken == null || AccessToken.getCurrentAccessToken() == null){
            state = 1;
            openFacebookAuthorize();
        }
        // Still 0 only when both tokens were present, so authorization and the direct share never
        // both run for one request.
        if(state == 0) {
            AccessToken.getCurrentAccessToken().getPermissions();
            TellanoController.getInstance().showProgressDialog(SevengaString.network_loading_loading);
            // Same three content cases as the post-authorization path: a missing picture link
            // leaves only the content URL, and a missing target link leaves only the image URL.
            if(request.getPictureLink() == null){
                content = new ShareLinkContent.Builder()
                        .setContentDescription(request.getDescription())
                        .setContentTitle(request.getCaption())
                        .setContentUrl(Uri.parse(request.getTargetLink()))
                        .build();
            } else if(request.getTargetLink() == null){
                content = new ShareLinkContent.Builder()
                        .setContentDescription(request.getDescription())
                        .setContentTitle(request.getCaption())
                        .setImageUrl(Uri.parse(request.getPictureLink()))
                        .build();
            } else {
                content = new ShareLinkContent.Builder()
                        .setContentDescription(request.getDescription())
                        .setContentTitle(request.getCaption())
                        .setImageUrl(Uri.parse(request.getPictureLink()))
                        .setContentUrl(Uri.parse(request.getTargetLink()))
                        .build();
            }
            // The outcomes mirror the post-authorization share: ShareEvent codes 0, 4 and 1, each
            // closing the progress dialog.
            ShareApi.share(content, new FacebookCallback<Sharer.Result>() {

                @Override
                public void onSuccess(Sharer.Result result) {
                    TellanoController.getInstance().getEventManager().dispatchEvent(new ShareEvent(0, null));
                    TellanoController.getInstance().closeProgressDialog();
                }

                @Override
                public void onCancel() {
                    TellanoController.getInstance().getEventManager().dispatchEvent(new ShareEvent(4, null));
                    TellanoController.getInstance().closeProgressDialog();
                }

                @Override
                public void onError(FacebookException error) {
                    Debug.e("FacebookShare", "FacebookShare error : " + error);
                    TellanoController.getInstance().getEventManager().dispatchEvent(new ShareEvent(1, null));
                    TellanoController.getInstance().closeProgressDialog();
                }
            });
        }
    }

    /**
     * Tests only the stored accessToken. Without it, state becomes 3 and the invite waits for the
     * login callback, which reads inviteRequest. With it, state stays 2 and the dialog opens here.
     */
    @Override
    public void requestInvite(InviteManager.InviteRequest request) {
        this.inviteRequest = request;
        state = 2;
        if(accessToken == null){
            state = 3;
            openFacebookAuthorize();
        }
        if(state == 2) {
            //邀请前先开启requestDialog
            requestDialog = new GameRequestDialog((Activity)TellanoController.getInstance().getContext());
            // The callback is registered with callbackManager before show, so the dialog's
            // activity result can reach it. It dispatches InviteEvent codes 0, 1 and 2.
            requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    TellanoController.getInstance().getEventManager().dispatchEvent(new InviteEvent(0,null));
                }

                @Override
                public void onCancel() {
                    TellanoController.getInstance().getEventManager().dispatchEvent(new InviteEvent(1,null));
                }

                @Override
                public void onError(FacebookException error) {
                    TellanoController.getInstance().getEventManager().dispatchEvent(new InviteEvent(2,null));
                }
            });

            // The request parameter is the same object just stored in inviteRequest, so this
            // content matches what the post-authorization path would build.
            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(request.getMessage())
                    .setTitle(request.getCaption())
                    .build();
            requestDialog.show(content);
        }
    }

}
