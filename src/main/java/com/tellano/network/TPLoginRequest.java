/*
 * Builds a tp_login post to the user host from a platform name, its token and optional extra
 * parameters. It dispatches the unwrapped answer to abstract success and failure callbacks. For a
 * bind, the active user's id and login token are added to the parameters. The login text replaces
 * the default loading message in the progress dialog. Code -28003 gets its own message, and any
 * other non-zero code gets the common one.
 */
package com.tellano.network;

import com.tellano.engine.controller.TellanoController;
import com.tellano.entity.User;
import com.tellano.utils.Debug;
import com.tellano.utils.SevengaString;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges a third-party platform's token for a game account, or binds it to the active user.
 */
public abstract class TPLoginRequest extends SevengaRequest {

	public TPLoginRequest(String tpName, String token, Map<String, String> extra, Boolean isBind) {
		setRequestAddress(NetworkUtil.getHostAddress("user") + "/api/usercenter/tp_login");
		addParam("tp_name", tpName);
		addParam("tp_token", token);
		// extra may be null. Its entries are added after tp_name and tp_token, so an extra key
		// with either of those names overwrites that value.
		if (extra != null) {
			for (Map.Entry<String, String> entry : extra.entrySet()) {
				addParam(entry.getKey(), entry.getValue());
			}
		}
		// 绑定时带上当前用户
		if (isBind) {
			User activeUser = TellanoController.getInstance().getUserSession().getActiveUser();
			// With no active user the id sent is "-1". The login token is taken from the session
			// as it is.
			addParam("user_id", activeUser == null ? "-1" : activeUser.getUserId());
			addParam("login_token", TellanoController.getInstance().getUserSession().getLoginToken());
		}
		loadingString = SevengaString.network_loading_login;
		setResponse(new Response() {
			@Override
			public void onResponse(Result result) {
				int code = result.getCode();
				JSONObject data = result.getData();
				if (code == 0) {
					try {
						onLoginSuccess(data.getString("user_id"), data.getString("display_name"),
								data.getString("login_token"), data.getString("tp_name"), data.getString("tp_user_id"));
					} catch (JSONException e) {
						Debug.w(e);
					}
				} else if (code == -28003) {
					onLoginFailed(code, SevengaString.tp_number_already_bind);
				} else {
					onLoginFailed(code, NetworkUtil.getCommonErrorMessage(code));
				}
			}
		});
	}

	protected abstract void onLoginSuccess(String userId, String displayName, String loginToken, String tpName, String tpUserId);

	protected abstract void onLoginFailed(int code, String message);
}
