package com.igaworks.adpopcorn.activity;

import android.content.Context;

/**
 * The offerwall is laid out for a display 720 pixels wide: sizes in that design are multiplied by
 * the inverse of the scale to fit this display (1.5 at 1080 pixels).
 */
public class ApDisplaySetter {

	private static final double DESIGN_WIDTH = 720.0;

	public static double getInverseOfScale(Context context) {
		// A display 1080 pixels wide gives 1.5; a zero width would make getScale return Infinity.
		return context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
	}

	public static double getScale(Context context) {
		return 1 / getInverseOfScale(context);
	}
}
