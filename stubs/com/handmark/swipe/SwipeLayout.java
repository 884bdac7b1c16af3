/*
 * Stand-in for com.handmark.swipe.SwipeLayout, the swipe-to-reveal row layout that no registry
 * serves. A small working replacement: a FrameLayout whose first child is the bottom view (the
 * menu, laid out by its own layout_gravity, normally right|center_vertical with wrap_content
 * width) and whose last child is the surface. Dragging the surface to the left by the width of
 * the bottom view opens the row, dragging it back closes it; open() and close() do the same from
 * code. A tap on a closed surface is passed on as an item click of the enclosing AdapterView, a
 * tap on an open surface closes it, so the surface itself should not be clickable.
 */
package com.handmark.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

	private static final long SETTLE_DURATION = 200;

	/** Told when the row becomes open or closed, by drag or by code. */
	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	private final int touchSlop;
	private SwipeListener swipeListener;
	private boolean open;
	private boolean dragging;
	private boolean settling;
	private float downX;
	private float downY;
	private float downOffset;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListener(SwipeListener listener) {
		this.swipeListener = listener;
	}

	public boolean isOpen() {
		return open;
	}

	public void open() {
		open(true);
	}

	public void open(boolean smooth) {
		moveSurface(-getBottomWidth(), smooth);
		setOpen(true);
	}

	public void close() {
		close(true);
	}

	public void close(boolean smooth) {
		moveSurface(0, smooth);
		setOpen(false);
	}

	private void setOpen(boolean nowOpen) {
		if (open == nowOpen) {
			return;
		}
		open = nowOpen;
		if (swipeListener != null) {
			if (nowOpen) {
				swipeListener.onOpen(this);
			} else {
				swipeListener.onClose(this);
			}
		}
	}

	private View getSurfaceView() {
		return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
	}

	private int getBottomWidth() {
		return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
	}

	private void moveSurface(float offset, boolean smooth) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		surface.animate().cancel();
		if (smooth && surface.getTranslationX() != offset) {
			settling = true;
			surface.animate().translationX(offset).setDuration(SETTLE_DURATION)
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							settling = false;
						}
					});
		} else {
			settling = false;
			surface.setTranslationX(offset);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A row opened or closed before it had a size gets its surface placed now.
		View surface = getSurfaceView();
		if (surface != null && !dragging && !settling) {
			surface.setTranslationX(open ? -getBottomWidth() : 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			return checkDragStart(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getSurfaceView() == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (checkDragStart(ev)) {
				float offset = downOffset + ev.getX() - downX;
				getSurfaceView().setTranslationX(Math.max(-getBottomWidth(), Math.min(0, offset)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				finishDrag();
			} else if (open) {
				close();
			} else {
				performAdapterViewItemClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				finishDrag();
			}
			return true;
		default:
			return true;
		}
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		dragging = false;
		View surface = getSurfaceView();
		downOffset = surface == null ? 0 : surface.getTranslationX();
	}

	/** True once the finger has moved sideways past the touch slop, more than up or down. */
	private boolean checkDragStart(MotionEvent ev) {
		if (!dragging && getSurfaceView() != null) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				dragging = true;
				getSurfaceView().animate().cancel();
				settling = false;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return dragging;
	}

	private void finishDrag() {
		dragging = false;
		if (getSurfaceView().getTranslationX() < -getBottomWidth() / 2f) {
			open();
		} else {
			close();
		}
	}

	/** Passes a tap on the surface on to the list holding this row, as an item click. */
	private void performAdapterViewItemClick() {
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		}
	}
}
