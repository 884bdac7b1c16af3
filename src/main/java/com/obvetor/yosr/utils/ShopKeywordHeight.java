/*
 * Watches every layout pass of the activity's content view and sets that view's height to the part
 * of the window the keyboard leaves visible. assistActivity only registers the listener, and the
 * instance stays alive through it.
 */
package com.obvetor.yosr.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决键盘遮住EditText的问题: in a full-screen window adjustResize does not shrink the content, so
 * the content view is given the height left visible above the keyboard by hand.
 */
public class ShopKeywordHeight {
	private final View mChildOfContent;
	private final FrameLayout.LayoutParams frameLayoutParams;
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new ShopKeywordHeight(activity);
	}

	private ShopKeywordHeight(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		// Child 0 is the layout given to setContentView, so assistActivity must be called after
		// setContentView.
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	/**
	 * When the visible height changes by more than a quarter of the screen the keyboard came or
	 * went: the content takes the visible height, or the full height again.
	 */
	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// Acting only on a change keeps the requestLayout below from resizing again on the layout
		// pass it triggers.
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// Example: with a root of 1920 px and 1100 visible, the difference of 820 is over 480,
			// so the height becomes 1100. With 1840 visible, the difference is 80, so the height
			// goes back to 1920.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}
}
