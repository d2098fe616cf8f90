/*
 * Sends a username, an MD5-hashed password and an email to the bind_email endpoint, and reports
 * the outcome through onBindEmailSuccess or onBindEmailFailed.
 */
package com.tellano.network;

import com.tellano.utils.MD5Util;
import com.tellano.utils.SevengaString;

public abstract class BindEmailRequest extends SevengaRequest{
	protected static final String TAG = "BindEmailRequest";

	public BindEmailRequest(String username, String password,String email) {
		setRequestAddress(NetworkUtil.getHostAddress("user")+"/api/usercenter/bind_email");
		addParam("username", username);
		// Only the hash goes out, so callers pass the plain password.
		addParam("password", MD5Util.md5(password));
		addParam("email",email);
		setResponse(new Response() {
			@Override
			public void onResponse(Result result) {
				int code = result.getCode();
				if (code ==0) {
					onBindEmailSuccess(email);
				} else {
					// Codes -116, -104, -117 and -120 get specific message strings; any other
					// nonzero code falls back to NetworkUtil's common message.
					switch (code) {
					case -116:
						onBindEmailFailed(code, SevengaString.email_format_incorrect);
						break;
					case -104:
						onBindEmailFailed(code, SevengaString.network_login_password_incorrect);
						break;
					case -117:
						onBindEmailFailed(code, SevengaString.network_email_has_been_bound);
						break;
					case -120:
						onBindEmailFailed(code, SevengaString.bound_email_already);
						break;
					default:
						onBindEmailFailed(code, NetworkUtil.getCommonErrorMessage(code));
						break;
					}
				}
			}
		});
	}

	protected abstract void onBindEmailSuccess(String email);

	protected abstract void onBindEmailFailed(int code, String message);
}
