/*
 * Draws the ImageView's content into an offscreen layer, then masks it with a filled circle so
 * only the circle remains.
 */
package com.obvetor.yosr.custom.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to a circle, for user avatars. The circle is the
 * largest that fits in the view, centred. Any drawable works (bitmaps loaded later, fades).
 */
public class ShopRoundImageView extends ImageView {

	/**
	 * Anti-aliasing smooths the circle's edge.
	 */
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ShopRoundImageView(Context context) {
		super(context);
		init();
	}

	public ShopRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShopRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// DST_IN keeps the picture only where the circle is drawn over it.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// With no size or no drawable, neither picture nor mask is drawn here, though the view's
		// background is still drawn.
		if (width == 0 || height == 0 || getDrawable() == null) {
			return;
		}
		// The picture is drawn into its own layer, then masked by the circle in that layer.
		int layer = canvas.saveLayer(0, 0, width, height, null);
		super.onDraw(canvas);
		// The radius is half the smaller inner side: a 100 by 80 view with no padding gives radius
		// 40, centred at (50, 40).
		float radius = Math.min(width - getPaddingLeft() - getPaddingRight(),
				height - getPaddingTop() - getPaddingBottom()) / 2f;
		float cx = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
		canvas.drawCircle(cx, cy, radius, maskPaint);
		// Restoring the layer draws the masked result onto the view's canvas.
		canvas.restoreToCount(layer);
	}
}
