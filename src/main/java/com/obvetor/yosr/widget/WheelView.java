/*
 * Draws a column of adapter texts around a middle slot and turns it by touch. Every motion,
 * whether a drag, a fling or a settle, goes through turnBy. turnBy keeps scrollOffset within one
 * item of currentItem and moves currentItem as whole items pass. computeScroll feeds the
 * Scroller's position changes into turnBy and calls settle when a fling ends, so the wheel comes
 * to rest with an item centred.
 */
package com.obvetor.yosr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.obvetor.yosr.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: a column of items, setVisibleItems of them on show, the current item in the
 * middle between two lines. Dragging turns the wheel item by item, a fling keeps it turning for
 * a while, and on release it settles with an item in the middle. Each change of the current
 * item is told to the changing listeners.
 */
public class WheelView extends View {

	private static final int ITEM_HEIGHT_DP = 40;
	private static final int TEXT_SIZE_SP = 16;
	private static final int DEFAULT_WIDTH_DP = 100;
	private static final int SETTLE_DURATION = 300;
	private static final int CENTER_TEXT_COLOR = Color.parseColor("#333333");
	private static final int OTHER_TEXT_COLOR = Color.parseColor("#999999");
	private static final int LINE_COLOR = Color.parseColor("#dddddd");

	/**
	 * This is null until setViewAdapter is called, and itemsCount then reads 0. Meanwhile drawing
	 * stops after the middle lines, touches are refused and turnBy does nothing.
	 */
	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * How far the wheel is turned past the current item, in pixels; positive towards later items.
	 */
	private int scrollOffset;
	private final int itemHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	/**
	 * Scroller positions count from 0 at each start, so this holds the last position read and
	 * turnBy gets only the change. It is reset to 0 before every startScroll or fling.
	 */
	private int lastScrollerY;
	/**
	 * This moves only by the whole pixels already turned, so fractions of a pixel carry into the
	 * next move.
	 */
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The item height is fixed for the view's life: 40 dp at density 3 is 120 px, the figure
		// used in the examples below.
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		scroller = new Scroller(context);
	}

	/**
	 * Gives the wheel its items. The current item stays, moved onto the last item if the new
	 * items are fewer.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Stopping a running fling keeps it from turning the new items. currentItem is pulled in
		// directly here, so the listeners hear nothing of that move.
		scroller.forceFinished(true);
		scrollOffset = 0;
		int count = itemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Puts the item at index in the middle. It does nothing while the wheel has no items or when
	 * index is outside them.
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0 || index < 0 || index >= count) {
			return;
		}
		scroller.forceFinished(true);
		scrollOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				DEFAULT_WIDTH_DP, getResources().getDisplayMetrics());
		int width = resolveSize(defaultWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// Five visible items of 120 px ask for 600 px plus padding. resolveSize gives less if the
		// parent caps the height.
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// The lines mark the middle slot.
		canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(),
				centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f, getWidth() - getPaddingRight(),
				centerY + itemHeight / 2f, linePaint);
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Ascent is negative, so this moves the baseline down by half the text height and centres
		// the glyphs on itemCenter.
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		// For 5 visible items half is 3, so 7 rows are tried. The extra row on each side lets an
		// item that is partly turned into view show.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			// With an offset of 30, the item after the current one sits 120 - 30 = 90 px below the
			// middle.
			float itemCenter = centerY + i * itemHeight - scrollOffset;
			float distance = Math.abs(itemCenter - centerY) / itemHeight;
			textPaint.setColor(distance < 0.5f ? CENTER_TEXT_COLOR : OTHER_TEXT_COLOR);
			// Items fade out towards the top and bottom edges.
			int alpha = (int) (255 * Math.max(0.2f, 1f - distance / (half + 0.5f)));
			// For half 3, an item one slot away has distance 1 and alpha 255 * (1 - 1 / 3.5),
			// about 182. The 0.2 floor keeps the farthest items at 51.
			textPaint.setAlpha(alpha);
			CharSequence text = adapter.getItemText(index);
			if (text == null) {
				continue;
			}
			String shown = TextUtils.ellipsize(text, new android.text.TextPaint(textPaint),
					getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END).toString();
			canvas.drawText(shown, centerX, itemCenter + baselineShift, textPaint);
		}
	}

	/**
	 * Turns the wheel by delta pixels, moving the current item on each whole item passed. The
	 * wheel stops at its first and last items.
	 */
	private void turnBy(int delta) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		scrollOffset += delta;
		// Integer division rounds toward zero, so rest keeps the sign of scrollOffset. From item
		// 3, an offset of 250 gives steps 2, position 5 and rest 10. An offset of -130 gives steps
		// -1 and rest -10.
		int steps = scrollOffset / itemHeight;
		int position = currentItem + steps;
		int rest = scrollOffset - steps * itemHeight;
		// Past either end the extra turn is dropped and any fling stops, so the end item rests
		// centred.
		if (position < 0 || (position == 0 && rest < 0)) {
			position = 0;
			rest = 0;
			scroller.forceFinished(true);
		} else if (position > count - 1 || (position == count - 1 && rest > 0)) {
			position = count - 1;
			rest = 0;
			scroller.forceFinished(true);
		}
		scrollOffset = rest;
		changeCurrentItem(position);
		invalidate();
	}

	/**
	 * Turns on to the nearest item so that it sits in the middle.
	 */
	private void settle() {
		if (scrollOffset == 0) {
			return;
		}
		int target = -scrollOffset;
		// Within half an item the wheel turns back, so an offset of 40 gives a target of -40.
		// Beyond that it turns on to the next item: an offset of 80 gives 40, and -80 gives -40.
		if (Math.abs(scrollOffset) > itemHeight / 2) {
			target = scrollOffset > 0 ? itemHeight - scrollOffset : -itemHeight - scrollOffset;
		}
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, target, SETTLE_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			turnBy(y - lastScrollerY);
			lastScrollerY = y;
			// A finished fling leaves some offset, so settle starts. A finished settle leaves 0,
			// so settle returns at once and the animation stops.
			if (scroller.isFinished()) {
				settle();
			} else {
				invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch go to other views.
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up gives a positive delta, which turns towards later items.
			int delta = (int) (lastTouchY - event.getY());
			if (delta != 0) {
				turnBy(delta);
				lastTouchY -= delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			lastScrollerY = 0;
			// A release slower than itemHeight pixels per second (120 at density 3) just settles.
			// The fling bounds are wide because turnBy stops the fling at the ends anyway.
			if (Math.abs(velocity) > itemHeight) {
				// Finger moving up gives a negative velocity and turns towards later items.
				scroller.fling(0, 0, 0, -velocity, 0, 0, -itemHeight * itemsCount(),
						itemHeight * itemsCount());
				invalidate();
			} else {
				settle();
			}
			break;
		default:
			break;
		}
		return true;
	}
}
