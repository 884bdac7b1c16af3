// Stand-in for xUtils (com.lidroid.xutils) 2.x: BitmapDisplayConfig, how BitmapUtils loads a bitmap.
package com.lidroid.xutils.bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The Universal Image Loader options that BitmapUtils loads with: bitmaps are kept in the memory
 * cache and on disk.
 */
public class BitmapDisplayConfig {
	/**
	 * These options are always the same, with both caches on. xUtils's own class instead carries
	 * per-call settings such as loading and failure drawables, which this stub lacks.
	 */
	private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public DisplayImageOptions getImageOptions() {
		return imageOptions;
	}
}
