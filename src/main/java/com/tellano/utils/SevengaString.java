/*
 * Public, mutable static strings used as the user-facing texts. They cover loading messages,
 * network and server error texts, account messages and register form labels.
 */
package com.tellano.utils;

/**
 * The texts the SDK shows or reports. A game may replace them before use.
 */
public final class SevengaString {

	/**
	 * Tp login requests show the login text in their progress dialog. Other requests default to
	 * the plain loading text.
	 */
	public static String network_loading_login = "Logging in...";
	public static String network_loading_loading = "Loading...";

	/**
	 * NetworkUtil.getCommonErrorMessage returns these texts for codes -5, -6, -16, 2, 4, 5 and 6,
	 * and the unknown-error text for any other code.
	 */
	public static String request_parameter_error = "Request parameter error.";
	public static String client_request_appid_error = "The app id is not valid.";
	public static String client_error = "Client error.";
	public static String network_login_token_invalid = "Login expired, please log in again.";
	public static String network_timeout = "The network timed out.";
	public static String network_unreachable = "The server cannot be reached.";
	public static String network_error = "Network error.";
	public static String network_data_error = "The server answered with bad data.";
	public static String network_unknown_error = "Unknown error.";

	public static String network_login_password_incorrect = "The username or password is incorrect.";
	/**
	 * RegisterRequest returns this for code -107, and the register test compares the latest toast
	 * against it.
	 */
	public static String network_register_username_exists = "The username already exists.";
	public static String network_email_has_been_bound = "The email has been bound to another account.";
	public static String email_format_incorrect = "The email format is incorrect.";
	public static String bound_email_already = "This account has bound an email already.";
	public static String alreay_upgrade = "This account has been upgraded already.";
	/**
	 * TPLoginRequest returns this for code -28003.
	 */
	public static String tp_number_already_bind = "This account has been bound to another user.";

	/**
	 * Labels for the register form's three fields and its button.
	 */
	public static String register_username = "Username";
	public static String register_password = "Password";
	public static String register_email = "Email";
	public static String register_button = "Register";
}
