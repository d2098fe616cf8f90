/*
 * True only for a non-null string of length one or more; a string of spaces counts as non-empty.
 */
package com.tellano.utils;

public final class VerifyUtil {

	public static boolean notEmpty(String text) {
		return text != null && text.length() > 0;
	}
}
