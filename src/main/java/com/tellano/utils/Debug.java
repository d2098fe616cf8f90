/*
 * Thin wrappers over Android's Log. The one-argument forms log under the fixed tag Tellano; the
 * two-argument forms use the caller's tag.
 */
package com.tellano.utils;

import android.util.Log;

public final class Debug {

	private static final String TAG = "Tellano";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(Throwable throwable) {
		Log.w(TAG, throwable);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
