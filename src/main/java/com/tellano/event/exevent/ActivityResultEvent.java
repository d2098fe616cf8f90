/*
 * Carries the game activity's onActivityResult arguments unchanged, as TellanoController forwards
 * them. Handlers for this class can read the request code, the result code and a possibly null
 * intent.
 */
package com.tellano.event.exevent;

import android.content.Intent;

import com.tellano.event.Event;

public final class ActivityResultEvent implements Event {
	private int requestCode;
	private int resultCode;
	private Intent data;

	public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Intent getData() {
		return data;
	}
}
