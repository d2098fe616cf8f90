/*
 * Calls the guest_login endpoint while showing the login loading text. On code 0 it passes the
 * username, password, user id, display name, token and user type from the response to
 * onLoginSuccess. Code -104 reports the incorrect-password message, and any other code reports the
 * common error message.
 */
package com.tellano.network;

import com.tellano.utils.Debug;
import com.tellano.utils.SevengaString;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GuestLoginRequest extends SevengaRequest{
	public GuestLoginRequest(){
		  setRequestAddress(NetworkUtil.getHostAddress("user")+"/api/usercenter/guest_login");
		  loadingString = SevengaString.network_loading_login;
		  setResponse(new Response() {
			
			@Override
			public void onResponse(Result result) {
				int code =result.getCode();
				JSONObject data = result.getData();
				if(code==0){
					try {
						String username =data.getString("username");
						String password =data.getString("password");
						String userId =data.getString("user_id");
						String displayName=data.getString("display_name");
						String loginToken =data.getString("login_token");
						// Unlike FastLoginRequest, which fixes the type, this takes it from the
						// response's user_type field.
						String userType =data.getString("user_type");
						onLoginSuccess(username, password, userId, displayName, loginToken,userType);
					} catch (JSONException e) {
						Debug.w(e);
					}
				}else{
					switch (code) {
					case -104:
						onLoginFailed(code, SevengaString.network_login_password_incorrect);
						break;
					default:
						onLoginFailed(code, NetworkUtil.getCommonErrorMessage(code));
						break;
					}
				}
			}
		});
	}
	
	protected abstract void onLoginSuccess(String userName,String passWord,String userId,String displayName,String token,String type);
	protected abstract void onLoginFailed(int code,String message);

}
