/*
 * Darkens a view's background while it is pressed by setting a colour filter on the background
 * drawable from the view's touch listener, then clearing the filter.
 */
package com.obvetor.yosr.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按下变暗: gives a view a pressed look without a selector drawable.
 */
public class BgSelectorUtils {

	/**
	 * While a finger is down on the view its background is darkened; lifting or cancelling the
	 * touch restores it. The touch is not consumed, so clicks still reach the view.
	 */
	public static void addTouchDrak(View view) {
		// Replaces any touch listener the view had, since a view holds only one.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Read on each event, so a background set after this call is darkened too.
				Drawable background = v.getBackground();
				if (background == null) {
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// MULTIPLY by Color.GRAY scales each colour channel by 0x88/0xFF, about 0.53,
					// so white shows as mid-grey.
					background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					v.invalidate();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					background.clearColorFilter();
					v.invalidate();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
}
