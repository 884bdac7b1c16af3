/*
 * Divides pixels by the screen density without rounding, e.g. 100 px at density 3 gives 33.33 dp.
 */
package com.obvetor.yosr.utils;

import android.content.Context;

/**
 * px转dp, unrounded, for sizes that are scaled further before use.
 */
public class ShopDensityUtils {

	public static float px2dp(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return pxValue / scale;
	}
}
