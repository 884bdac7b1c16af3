/*
 * Converts between dp and pixels with the screen's density factor, adding 0.5 before the int cast
 * so the result is rounded.
 */
package com.obvetor.yosr.utils;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtils {

	/**
	 * dp to pixels, rounded.
	 */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// E.g. density 1.5 and 3 dp give 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * pixels to dp, rounded.
	 */
	public static int px2dp(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
