/*
 * A ScrollView that never scrolls by itself to reveal a focused or requested child.
 */
package com.obvetor.yosr.custom.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that stays where the user left it when a child inside it takes focus or is
 * filled late (a list getting its adapter), instead of jumping to bring that child on screen.
 */
public class ShopMyScrollView extends ScrollView {

	public ShopMyScrollView(Context context) {
		super(context);
	}

	public ShopMyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShopMyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// ScrollView uses this delta to bring a rectangle on screen; returning zero makes every
		// such request scroll nothing.
		return 0;
	}
}
