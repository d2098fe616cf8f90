/*
 * Carries a share result code and a data string to handlers registered for this class.
 */
package com.tellano.event;

public final class ShareEvent implements Event {
	private int result;
	private String data;

	public ShareEvent(int result, String data) {
		this.result = result;
		this.data = data;
	}

	public int getResult() {
		return result;
	}

	public String getData() {
		return data;
	}

}
