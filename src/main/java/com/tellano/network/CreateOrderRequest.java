/*
 * Builds a create_order request from a PaymentRequest plus the current login session, and hands
 * the server's reply to onCreateOrderSuccess or onCreateOrderFailed. The constructor copies the
 * product, price, count and game-character fields. It then adds the optional extra data and game
 * extra, followed by the payment type, user id and login token. On code 0 the response handler
 * reads sevenga_order_id and an optional extra_data object.
 */
package com.tellano.network;

import com.tellano.engine.controller.TellanoController;
import com.tellano.entity.User;
import com.tellano.manager.PaymentManager;
import com.tellano.utils.Debug;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CreateOrderRequest extends SevengaRequest {

	protected String paymentType;
	protected PaymentManager.PaymentRequest paymentRequest;

	public CreateOrderRequest(final String paymentType, final PaymentManager.PaymentRequest paymentRequest) {
		this.paymentType = paymentType;
		this.paymentRequest = paymentRequest;
		setRequestAddress(NetworkUtil.getHostAddress("pay")+"/api/pay/create_order");
		addParam("product_id", paymentRequest.getProductId());
		addParam("product_name", paymentRequest.getProductName());
		addParam("product_description", paymentRequest.getProductDescription());
		addParam("currency", paymentRequest.getCurrency());
		// Amounts go through formatFloat with two decimals, so 4.5f is sent as 4.50.
		addParam("amount", formatFloat(paymentRequest.getAmount()));
		addParam("game_coin_amount", formatFloat(paymentRequest.getGameCoinAmount()));
		addParam("count", paymentRequest.getCount() + "");
		addParam("server_id", paymentRequest.getServerId());
		addParam("game_user_id", paymentRequest.getGameUserId());
		addParam("game_user_name", paymentRequest.getGameUsername());
		// 扩展点，额外信息
		try {
			// extraMap is a declared field read by reflection. If the field is absent,
			// inaccessible or not a HashMap, the error is logged and the request goes out without
			// extra_data.
			Field extraMapField = PaymentManager.PaymentRequest.class.getDeclaredField("extraMap");
			extraMapField.setAccessible(true);
			HashMap extraMap = (HashMap) extraMapField.get(paymentRequest);
			if (extraMap != null) addParam("extra_data", new JSONObject(extraMap).toString());
		} catch (Exception e) {
			Debug.w("CreateOrderRequest","Cannot get extraMap field.");
			Debug.w(e);
		}
		// 扩展点，游戏额外信息
		if (paymentRequest.getGameExtra() != null) {
			addParam("game_extra", paymentRequest.getGameExtra());
		}
		addParam("payment_type", paymentType);

		// 登录信息
		User activeUser = TellanoController.getInstance().getUserSession().getActiveUser();
		// With no active user, user_id is sent as -1 rather than left out.
		addParam("user_id", activeUser == null ? "-1" : activeUser.getUserId());
		addParam("login_token", TellanoController.getInstance().getUserSession().getLoginToken());

		setResponse(new Response() {
			@Override
			public void onResponse(Result result) {
				if (result.getCode() == 0) {
					JSONObject data = result.getData();
					try {
						String sevengaOrderId = data.getString("sevenga_order_id");
						JSONObject extraData = data.optJSONObject("extra_data");
						onCreateOrderSuccess(sevengaOrderId, extraData);
					} catch (JSONException e) {
						Debug.w(e);
					}
				} else {
					onCreateOrderFailed(result.getCode(), NetworkUtil.getCommonErrorMessage(result.getCode()));
				}

			}
		});

	}

	/**
	 * Locale.US keeps the decimal separator a dot whatever the device locale, and %.2f rounds, so
	 * 0.999f becomes 1.00.
	 */
	private String formatFloat(float value) {
		return String.format(Locale.US, "%.2f", value);
	}

	protected abstract void onCreateOrderSuccess(String sevengaOrderId, JSONObject extraData);
	protected abstract void onCreateOrderFailed(int code, String message);
}
