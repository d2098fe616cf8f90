/*
 * Turns a guest account into a regular one by sending the chosen username, password and email,
 * with the guest's user id and login token, to guest_upgrade. On success it stores the returned
 * binding array on TellanoController. It then reports the new id, display name and token with
 * account type USERTYPE_SEVENGA. Failures map to specific messages for -107, -8001 and -117.
 */
package com.tellano.network;

import com.tellano.engine.controller.TellanoController;
import com.tellano.entity.User;
import com.tellano.utils.SevengaString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GuestUpgradeRequest extends SevengaRequest {

	public GuestUpgradeRequest(final String username,final String password,
		final String email, final String token, final String userid) {
		setRequestAddress(NetworkUtil.getHostAddress("user")+"/api/usercenter/guest_upgrade");
		addParam("username", username);
		// Unlike BindEmailRequest, this request sends the password as given rather than hashing
		// it.
		addParam("password", password);
		addParam("email", email);
		addParam("user_id", userid);
		addParam("login_token", token);
		loadingString = SevengaString.network_loading_login;
		setResponse(new Response() {
			@Override
			public void onResponse(Result result) {
				int code = result.getCode();
				JSONObject data = result.getData();
				if (code == 0) {
					try {
						String account = User.USERTYPE_SEVENGA;
						String user_id = data.getString("user_id");
						String display_name = data.getString("display_name");
						String login_token = data.getString("login_token");
						// optJSONArray yields null when binding_arr is absent, and that null is
						// passed on to setBinding_arr.
						JSONArray arr = data.optJSONArray("binding_arr");
						//保存
						TellanoController.getInstance().setBinding_arr(arr);
						// The username and password reported here are the constructor arguments,
						// not values from the response.
						onGuestUpgradeSuccess(username, password,user_id,display_name, login_token,account);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					switch (code) {
					// -16 has its own case but gets the same common message as the default.
					case -16:
						onGuestUpgradeFailed(code,NetworkUtil.getCommonErrorMessage(code));
						break;
					case -107:
						onGuestUpgradeFailed(code,
								 SevengaString.network_register_username_exists);
						break;
					case -8001:
						onGuestUpgradeFailed(code,  SevengaString.alreay_upgrade);
						break;
					case -117:
						onGuestUpgradeFailed(code,  SevengaString.network_email_has_been_bound);
						break;
					default:
						onGuestUpgradeFailed(code,NetworkUtil.getCommonErrorMessage(code));
						break;
					}
				}
			}
		});

	}

	protected abstract void onGuestUpgradeSuccess(String username,String password,String user_id,String display_name,String login_token,String account);

	protected abstract void onGuestUpgradeFailed(int code,String message);

}
