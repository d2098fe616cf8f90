/*
 * Posts a username, password and email to the user host's register path. It then routes the
 * unwrapped Result to one of two abstract callbacks that a subclass supplies. The Response
 * installed in the constructor calls onRegisterSuccess for code 0. For -107 and every other code
 * it calls onRegisterFailed with a message.
 */
package com.tellano.network;

import com.tellano.utils.Debug;
import com.tellano.utils.SevengaString;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RegisterRequest extends SevengaRequest {

	public RegisterRequest(String username, String password, String email) {
		setRequestAddress(NetworkUtil.getHostAddress("user") + "/api/usercenter/register");
		addParam("username", username);
		addParam("password", password);
		addParam("email", email);
		setResponse(new Response() {
			@Override
			public void onResponse(Result result) {
				int code = result.getCode();
				JSONObject data = result.getData();
				if (code == 0) {
					try {
						onRegisterSuccess(data.getString("user_id"), data.getString("display_name"),
								data.getString("login_token"), data.getString("user_type"));
					} catch (JSONException e) {
						// If a success answer lacks any of the four fields, the exception is only
						// logged, and neither callback runs.
						Debug.w(e);
					}
				} else if (code == -107) {
					onRegisterFailed(code, SevengaString.network_register_username_exists);
				} else {
					onRegisterFailed(code, NetworkUtil.getCommonErrorMessage(code));
				}
			}
		});
	}

	protected abstract void onRegisterSuccess(String userId, String displayName, String loginToken, String userType);

	protected abstract void onRegisterFailed(int code, String message);
}
