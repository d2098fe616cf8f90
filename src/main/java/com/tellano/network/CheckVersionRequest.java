/*
 * Asks the check_update endpoint whether the installed app is current, sending the package's
 * version name and code read from PackageManager. Code 0 calls onLastestVersion, NEED_UPDATE
 * passes the response data to onNewVersion, and any other code goes to onCheckVersionFailed with
 * the common error message.
 */
package com.tellano.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tellano.engine.controller.TellanoController;
import com.tellano.utils.Debug;

import org.json.JSONObject;

public abstract class CheckVersionRequest extends SevengaRequest {

	/**
	 * Server result code meaning a newer version exists; 0 means the app is current.
	 */
	protected final static int NEED_UPDATE = 1;

	public CheckVersionRequest() {
		setRequestAddress(NetworkUtil.getHostAddress("server")+"/api/server/check_update");
		// TellanoController must already hold a Context, because the package name and package info
		// are read from it.
		Context context = TellanoController.getInstance().getContext();
		String packageName = context.getPackageName();
		PackageInfo packageInfo = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		 } catch (PackageManager.NameNotFoundException e) {
			 Debug.w("CheckVersionRequest","Cannot get PackageInfo.");
			 Debug.w(e);
		 }
		 addParam("version_name", packageInfo.versionName);
		 addParam("version_code", packageInfo.versionCode+"");
		 setResponse(new Response() {
			
			@Override
			public void onResponse(Result result) {
				int code = result.getCode();
				if (code == 0) {
					onLastestVersion();
				} else
				if (code == NEED_UPDATE) {
					onNewVersion(result.getData());
				} else {
					onCheckVersionFailed(code, NetworkUtil.getCommonErrorMessage(code));
				}
			}
		});
	}

	protected abstract void onLastestVersion();

	protected abstract void onNewVersion(JSONObject result);

	protected abstract void onCheckVersionFailed(int code, String message);
}
