// Stand-in for xUtils (com.lidroid.xutils) 2.x: BitmapLoadCallBack, the answer of BitmapUtils.display, called on the main thread.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Puts a loaded bitmap into its container: BitmapUtils.display leaves that to onLoadCompleted.
 */
public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/**
	 * @param drawable the failure image of the load's options, null when none is set
	 */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);

	/**
	 * Download progress in bytes, while the bitmap comes from its URI; a hook for subclasses, which
	 * does nothing here.
	 */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}
}
