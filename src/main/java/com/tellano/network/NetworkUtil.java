/*
 * Keeps the run configuration passed to init and answers static lookups from it. The app id and
 * module host addresses are read from that configuration on every call, so init must run first.
 * The BI secret and backup host are copied into public fields once, at init. getCommonErrorMessage
 * turns a result code into display text.
 */
package com.tellano.network;

import com.tellano.engine.TellanoRunConfig;
import com.tellano.utils.SevengaString;

public final class NetworkUtil {

	public static String sBiSecret;
	// BI备用域名 host[:port]
	public static String sDebug_bi_host_address_backup;
	private static TellanoRunConfig sConfig;

	public static void init(TellanoRunConfig config) {
		sConfig = config;
		sBiSecret = config.getBiSecret();
		sDebug_bi_host_address_backup = config.getBiBackupHost();
	}

	public static String getAppId() {
		return sConfig.getAppId();
	}

	// module: "user", "server", "pay" or "bi"
	public static String getHostAddress(String module) {
		return sConfig.getHostAddress(module);
	}

	/**
	 * Codes 2, 4, 5 and 6 come from the transport and the negative codes from the server. Any
	 * other code, 0 included, falls to the unknown-error text.
	 */
	public static String getCommonErrorMessage(int code) {
		switch (code) {
		case 2:
			return SevengaString.network_timeout;
		case 4:
			return SevengaString.network_unreachable;
		case 5:
			return SevengaString.network_error;
		case 6:
			return SevengaString.network_data_error;
		case -5:
			return SevengaString.request_parameter_error;
		case -6:
			return SevengaString.client_request_appid_error;
		case -16:
			return SevengaString.network_login_token_invalid;
		default:
			return SevengaString.network_unknown_error;
		}
	}
}
