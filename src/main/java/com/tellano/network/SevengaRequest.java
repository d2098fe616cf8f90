package com.tellano.network;

import com.tellano.engine.controller.TellanoController;
import com.tellano.utils.SevengaString;

import org.json.JSONObject;

/**
 * A request to the SDK's own servers: it carries the app id, shows the progress dialog while it
 * runs, and unwraps the server's {code, message, data} into Result(code, data).
 */
public abstract class SevengaRequest extends Request {

	protected String loadingString = SevengaString.network_loading_loading;
	private boolean progressDialogEnabled = true;

	public SevengaRequest() {
		addParam("app_id", NetworkUtil.getAppId());
	}

	public void enableProgressDialog(boolean enable) {
		progressDialogEnabled = enable;
	}

	@Override
	public void connect() {
		if (progressDialogEnabled) {
			TellanoController.getInstance().showProgressDialog(loadingString);
		}
		new NetworkClientHttpClient().connect(this);
	}

	@Override
	protected void onResult(Result result) {
		if (progressDialogEnabled) {
			TellanoController.getInstance().closeProgressDialog();
		}
		JSONObject body = result.getData();
		if (result.getCode() != 0) {
			super.onResult(result);
		} else if (!body.has("code")) {
			super.onResult(new Result(6, null));
		} else {
			JSONObject data = body.optJSONObject("data");
			super.onResult(new Result(body.optInt("code", 6), data == null ? new JSONObject() : data));
		}
	}
}
