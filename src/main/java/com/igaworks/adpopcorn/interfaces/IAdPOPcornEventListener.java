/*
 * Declares seven callbacks: the popicon request's result, a completed event, the closing of the
 * offerwall page, ad page and coupon window, a popicon click and the popicon's info with its
 * bitmap. The launcher keeps a single listener in a static field, and each registration replaces
 * the one before.
 */
package com.igaworks.adpopcorn.interfaces;

import android.graphics.Bitmap;

/**
 * The offerwall SDK's events; AdPOPcornLauncher.setAdEventListener registers one.
 */
public interface IAdPOPcornEventListener {

	public void OnRequestedGetPopicon(IRequestGetPopiconResult result);

	public void OnCompletedEvent();

	public void OnClosedOfferWallPage();

	public void OnClosedAdPage();

	public void OnClickedPopicon();

	public void Onpopicon_info(String info, Bitmap icon);

	public void OnClosedCouponWindow();
}
