/*
 * Puts what the xUtils bitmap loader delivers into an ImageView. The loader calls onLoadCompleted
 * or onLoadFailed once for each container.
 */
package com.obvetor.yosr.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * Bitmap load callback for image views: the loaded bitmap becomes the image, a failed load shows
 * the failure drawable of the load when it has one. Subclasses override either to size or animate
 * the view.
 */
public class SimpleBitmapLoadCallBack<T extends ImageView> extends BitmapLoadCallBack<T> {

	@Override
	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		container.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(T container, String uri, Drawable drawable) {
		// Without a failure drawable the view keeps whatever it showed before, such as an image
		// from an earlier load.
		if (drawable != null) {
			container.setImageDrawable(drawable);
		}
	}
}
