package com.igaworks.adbrixtracersdk.interfaces;

/**
 * A callback with no result, such as the one run after a coupon is validated.
 */
public interface ADBrixCallbackListener {

	/**
	 * showCouponDialog hands it to CouponDialog, which decides when it runs.
	 */
	public void run();
}
