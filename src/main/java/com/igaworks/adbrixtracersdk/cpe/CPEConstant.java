package com.igaworks.adbrixtracersdk.cpe;

import android.content.Context;

public class CPEConstant {

	/**
	 * dp to pixels for this display, rounded to the nearest pixel.
	 */
	public static int calculateDpSize(Context context, float dp) {
		// Adding 0.5 before the cast rounds the result: 250 dp at density 1.5 is 375 pixels.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
