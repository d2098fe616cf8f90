/*
 * Holds the one shared instance that owns the SDK's managers. init builds them from the game
 * activity and a TellanoRunConfig, and lifecycle calls become events on the EventManager. Login,
 * upgrade and register results store the user and dispatch a success event. The UI helpers pick an
 * activity for dialogs and run their work on the main thread. The lifecycle, UI and notify methods
 * rely on fields that init sets, so init must come first.
 */
package com.tellano.engine.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tellano.engine.TellanoRunConfig;
import com.tellano.engine.track.TrackManagerImpl;
import com.tellano.entity.User;
import com.tellano.entity.UserImpl;
import com.tellano.event.EventManager;
import com.tellano.event.PlatformReleaseEvent;
import com.tellano.event.UserLoginEvent;
import com.tellano.event.UserRegisterEvent;
import com.tellano.event.UserUpgradeEvent;
import com.tellano.event.exevent.ActivityResultEvent;
import com.tellano.event.exevent.ActivityStartEvent;
import com.tellano.event.exevent.ActivityStopEvent;
import com.tellano.manager.TrackManager;
import com.tellano.network.NetworkUtil;
import com.tellano.utils.NotProguard;

import org.json.JSONArray;

/**
 * The SDK's entry point. The game calls init from its activity and forwards that activity's
 * onStart, onStop, onActivityResult and onDestroy here.
 */
public final class TellanoController implements NotProguard {

	private static final TellanoController instance = new TellanoController();

	private Context context;
	private Handler mainHandler;
	private EventManager eventManager;
	private ActivityManager activityManager;
	private UserSession userSession;
	private UserInfoCache userInfoCache;
	private TrackManager trackManager;
	private JSONArray binding_arr;
	private ProgressDialog progressDialog;

	public static TellanoController getInstance() {
		return instance;
	}

	// ****************************** 生命周期 ********************************************************************//
	public void init(Activity activity, TellanoRunConfig config) {
		// The init activity remains the fallback for getActiveContext and getTopActivity, and it
		// is the context for toasts.
		context = activity;
		mainHandler = new Handler(Looper.getMainLooper());
		NetworkUtil.init(config);
		eventManager = new EventManager();
		activityManager = new ActivityManager();
		userSession = new UserSession();
		// Calling init again builds fresh managers, so handlers registered on the earlier
		// EventManager no longer receive events.
		userInfoCache = new UserInfoCache(activity);
		trackManager = new TrackManagerImpl();
		trackManager.init(config);
	}

	public void onStart(Activity activity) {
		// The activity is recorded before dispatching, so handlers of the start event already see
		// it through getActiveContext.
		activityManager.setActiveActivity(activity);
		eventManager.dispatchEvent(new ActivityStartEvent());
	}

	public void onStop() {
		eventManager.dispatchEvent(new ActivityStopEvent());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		eventManager.dispatchEvent(new ActivityResultEvent(requestCode, resultCode, data));
	}

	public void onDestroy() {
		// When called on the main thread, release handlers run before the trackers are released.
		// Called from another thread, the event is posted and runs later.
		eventManager.dispatchEvent(new PlatformReleaseEvent());
		trackManager.release();
		closeProgressDialog();
	}

	// ****************************** 组件 ********************************************************************//
	public Context getContext() {
		return context;
	}

	public Context getActiveContext() {
		Activity activity = activityManager.getActiveActivity();
		// Falls back to the init activity until some activity has started.
		return activity != null ? activity : context;
	}

	public Activity getTopActivity() {
		Activity activity = activityManager.getLoginActivity();
		// An open register screen wins over the game activity. With neither set, the init activity
		// is cast back to Activity, which holds because init stored one.
		if (activity == null) {
			activity = activityManager.getActiveActivity();
		}
		return activity != null ? activity : (Activity) context;
	}

	public EventManager getEventManager() {
		return eventManager;
	}

	public ActivityManager getActivityManager() {
		return activityManager;
	}

	public UserSession getUserSession() {
		return userSession;
	}

	public UserInfoCache getUserInfoCache() {
		return userInfoCache;
	}

	public TrackManager getTrackManager() {
		return trackManager;
	}

	public JSONArray getBinding_arr() {
		return binding_arr;
	}

	public void setBinding_arr(JSONArray binding_arr) {
		this.binding_arr = binding_arr;
	}

	// ****************************** 界面 ********************************************************************//
	public void showProgressDialog(final String message) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// A dialog that is still showing is reused and only gets the new message.
				// Otherwise a new dialog is built on the current top activity. The user cannot
				// cancel it.
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(getTopActivity());
					progressDialog.setCancelable(false);
				}
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		});
	}

	public void closeProgressDialog() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Cleared even when the dialog was not showing, so the next show builds a fresh
				// one.
				progressDialog = null;
			}
		});
	}

	public void showToast(final String message) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void runOnMainThread(Runnable runnable) {
		// On the main thread the work runs inline and is done before this returns. From any other
		// thread it is posted to the handler created in init.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	// ****************************** 登录结果 ********************************************************************//
	public void notifyTPLoginSuccess(String userId, String displayName, String loginToken, String tpName, String tpUserId, String platform) {
		// The tpName argument fills UserImpl's user-type slot, so activate saves it as the user
		// type, and platform becomes the third-platform name.
		User user = activate(new UserImpl(userId, loginToken, displayName, tpName, tpUserId, platform));
		eventManager.dispatchEvent(new UserLoginEvent(UserLoginEvent.SUCCESS, user));
	}

	public void notifyTPUpgradeSuccess(String userId, String displayName, String loginToken, String tpName, String tpUserId, String platform) {
		User user = activate(new UserImpl(userId, loginToken, displayName, tpName, tpUserId, platform));
		eventManager.dispatchEvent(new UserUpgradeEvent(UserUpgradeEvent.SUCCESS, user));
	}

	public void notifyRegisterSuccess(String userId, String displayName, String loginToken, String userType) {
		User user = activate(new UserImpl(userId, loginToken, displayName, userType, null, null));
		eventManager.dispatchEvent(new UserRegisterEvent(UserRegisterEvent.SUCCESS, user));
	}

	private User activate(User user) {
		// The session user is set and its type saved before the caller dispatches any event.
		userSession.setActiveUser(user);
		userInfoCache.setUsertype(user.getUserType());
		return user;
	}
}
