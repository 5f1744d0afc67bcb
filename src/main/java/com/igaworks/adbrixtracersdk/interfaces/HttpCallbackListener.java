package com.igaworks.adbrixtracersdk.interfaces;

/**
 * Receives the reply of a server request; it is called on the request's background thread.
 */
public interface HttpCallbackListener<T> {

	/**
	 * For a coupon the result is "" when the request failed.
	 */
	public void callback(T result);
}
