/*
 * Requests a guest login from the guest_login endpoint. It reports the returned account to
 * onFastLoginSuccess, or a mapped error message to onFastLoginFailed. Before sending, it reads the
 * cached user info to decide whether a progress dialog is shown.
 */
package com.tellano.network;

import android.text.TextUtils;

import com.tellano.engine.controller.TellanoController;
import com.tellano.entity.User;
import com.tellano.utils.Debug;
import com.tellano.utils.SevengaString;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FastLoginRequest extends SevengaRequest{

	protected final static String GUEST_LOGIN = "GUEST_LOGIN";
	public FastLoginRequest(){
		setRequestAddress(NetworkUtil.getHostAddress("user")+"/api/usercenter/guest_login");
		// A set click flag turns the dialog off. A cached user type that is non-empty and not
		// USERTYPE_GUEST then turns it back on with the login loading text, so the second check
		// wins when both apply.
		Boolean clickFlag = TellanoController.getInstance().getUserInfoCache().getClickNoneLogin();
		if(clickFlag){
			enableProgressDialog(false);
		}
		String type = TellanoController.getInstance().getUserInfoCache().getUsertype();
		if(!User.USERTYPE_GUEST.equals(type)&&!TextUtils.isEmpty(type)){
			enableProgressDialog(true);
			loadingString = SevengaString.network_loading_login;
		}
		setResponse(new Response() {
			
		@Override
		public void onResponse(Result result) {
			int code=result.getCode();
			JSONObject data = result.getData();
			if (code == 0) {
				try {
					String sevengaUserId = data.getString("user_id");
					String displayName = data.getString("display_name");
					String token = data.getString("login_token");
					String username = data.getString("username");		
					String userpassword = data.getString("password");
					// The type is fixed here rather than taken from the response.
					String userType = "sevenga_guest";
					onFastLoginSuccess(username, userpassword, sevengaUserId, displayName, token,userType);
				} catch (JSONException e) {
					Debug.w(e);
				}
			} else {
				// Codes -5, -6, -28003 and -10 have dedicated messages; any other code uses
				// NetworkUtil's common message.
				switch (code) {
				case -5:
					onFastLoginFailed(code, SevengaString.request_parameter_error);
					break;
				case -6:
					onFastLoginFailed(code, SevengaString.client_request_appid_error);
					break;
				case -28003:
					onFastLoginFailed(code, SevengaString.tp_number_already_bind);
					break;
			    case -10:
				onFastLoginFailed(code, SevengaString.client_error);
				break;
			default:
				onFastLoginFailed(code, NetworkUtil.getCommonErrorMessage(code));
				break;
				}
				}
				}
		});
	}
	protected abstract void onFastLoginSuccess(String username,String password,String sevengaUserId,String displayName,String token,String type);
	protected abstract void onFastLoginFailed(int code,String message);
}
