/*
 * A GridView measured with an unbounded height, so it reports the height of all its rows and the
 * outer scroller does all the scrolling.
 */
package com.obvetor.yosr.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for grids placed inside a scrolling list or a
 * ScrollView, where a plain GridView would only show its first row and scroll inside itself.
 */
public class ShopMyGridView extends GridView {

	public ShopMyGridView(Context context) {
		super(context);
	}

	public ShopMyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShopMyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a MeasureSpec can carry, as an upper bound: the grid measures every row.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// Only the height spec is replaced; the width comes from the parent unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
