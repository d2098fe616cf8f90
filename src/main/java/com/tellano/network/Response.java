/*
 * The callback that Request.onResult hands each finished request's Result to.
 */
package com.tellano.network;

public interface Response {
	public void onResponse(Result result);
}
