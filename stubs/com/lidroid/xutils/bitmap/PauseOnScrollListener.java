// Stand-in for xUtils (com.lidroid.xutils) 2.x: PauseOnScrollListener, holds back bitmap loads while a list scrolls.
package com.lidroid.xutils.bitmap;

import com.lidroid.xutils.BitmapUtils;

/**
 * Pauses the loads of the given BitmapUtils while the list is dragged (pauseOnScroll) or flung
 * (pauseOnFling), and resumes them when it comes to rest.
 */
public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
		super(bitmapUtils.getImageLoader(), pauseOnScroll, pauseOnFling);
	}
}
