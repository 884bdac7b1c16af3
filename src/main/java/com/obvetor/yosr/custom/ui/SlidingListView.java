/*
 * Scrolls a touched row's own content sideways, rather than scrolling the list, so that a child
 * laid past the row's right edge slides into view. onInterceptTouchEvent records the down point
 * and the row under it, and takes over the gesture once startsSlide sees a sideways drag.
 * onTouchEvent then follows the finger, clamped to menuWidth, and on release snaps the row through
 * smoothScrollRow. A single Scroller animates one row (animatingRow) at a time, and computeScroll
 * advances it on each redraw. openRow, touchRow and animatingRow are shared by these paths, and
 * closeAllRows resets them when the adapter or its data changes.
 */
package com.obvetor.yosr.custom.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * A ListView whose rows slide sideways to show a button kept past their right edge, as the
 * address lists' delete button. A row is a horizontal layout as wide as the list whose last
 * child (the button) lies beyond the right edge; dragging the row left scrolls it up to the
 * button's width, and on release it opens fully or closes, whichever is nearer. One row is open
 * at a time: a touch elsewhere in the list closes it first, and a change in the data closes it.
 */
public class SlidingListView extends ListView {

	/**
	 * Pixels a finger must move sideways before a drag counts as a slide, taken from the
	 * platform's scaled touch slop.
	 */
	private final int touchSlop;
	/**
	 * One scroller serves all rows; smoothScrollRow always stops it before starting again, so only
	 * animatingRow is ever moved by it.
	 */
	private final Scroller scroller;
	/**
	 * The row now open, or null.
	 */
	private View openRow;
	/**
	 * The row under the finger of the current gesture.
	 */
	private View touchRow;
	/**
	 * The row being animated by the scroller.
	 */
	private View animatingRow;
	private float downX;
	private float downY;
	/**
	 * The row's scrollX at the down event, so that a drag on an already open row continues from
	 * its open offset instead of jumping back to zero.
	 */
	private int downScrollX;
	/**
	 * True from the moment startsSlide accepts the gesture until up or cancel; while it is set,
	 * both touch methods send every event to the slide code.
	 */
	private boolean sliding;
	/**
	 * Set while a gesture only closes the open row; it reaches no row and scrolls nothing.
	 */
	private boolean closingGesture;
	/**
	 * The adapter that dataObserver is registered with, kept so the observer can be unregistered
	 * when another adapter is set.
	 */
	private ListAdapter observedAdapter;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			closeAllRows();
		}

		@Override
		public void onInvalidated() {
			closeAllRows();
		}
	};

	public SlidingListView(Context context) {
		this(context, null);
	}

	public SlidingListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SlidingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Runs before super.setAdapter, so the current children and any running animation are
		// reset before the new adapter's rows are laid out.
		closeAllRows();
		super.setAdapter(adapter);
	}

	/**
	 * Rows are reused for other entries, so none may stay slid open.
	 */
	private void closeAllRows() {
		// Stopping the scroller and clearing animatingRow keeps computeScroll from moving a row
		// again after it has been reset to zero.
		scroller.forceFinished(true);
		animatingRow = null;
		openRow = null;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).scrollTo(0, 0);
		}
	}

	/**
	 * Slides the open row, if any, back shut.
	 */
	protected void closeOpenRow() {
		if (openRow != null) {
			smoothScrollRow(openRow, 0);
			openRow = null;
		}
	}

	/**
	 * How far the row can slide: how far its children reach past its right edge.
	 */
	private int menuWidth(View row) {
		if (!(row instanceof ViewGroup)) {
			return 0;
		}
		ViewGroup group = (ViewGroup) row;
		int right = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != GONE) {
				right = Math.max(right, child.getRight());
			}
		}
		// Example: a 720-pixel row whose button ends at 900 gives 180; a row whose children all
		// fit gives 0, and startsSlide then refuses the slide.
		return Math.max(0, right - row.getWidth());
	}

	private View rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// pointToPosition gives an adapter position; subtracting the first visible position turns
		// it into the index of the child now on screen.
		return getChildAt(position - getFirstVisiblePosition());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			closingGesture = false;
			touchRow = rowAt(downX, downY);
			// A down on any other row, or on empty space, closes the open row and takes the whole
			// gesture, so that gesture neither taps, slides nor scrolls the list.
			if (openRow != null && openRow != touchRow) {
				smoothScrollRow(openRow, 0);
				openRow = null;
				closingGesture = true;
				return true;
			}
			// Taken only when the down does not start a closing gesture.
			downScrollX = touchRow == null ? 0 : touchRow.getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a slide starts, intercepting takes the event stream away from the row's
			// children, which then receive a cancel.
			if (startsSlide(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * A drag turns into a slide once it goes sideways further than up or down, on a row that
	 * has something to show.
	 */
	private boolean startsSlide(MotionEvent ev) {
		if (sliding) {
			return true;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// Example: with a touch slop of 16, a move of 30 sideways and 10 down starts a slide,
		// while 30 sideways and 40 down does not, and the list goes on scrolling.
		if (touchRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
				&& menuWidth(touchRow) > 0) {
			sliding = true;
			scroller.forceFinished(true);
			animatingRow = null;
			// Keeps enclosing scrolling parents from taking the horizontal drag for the rest of
			// the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return sliding;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Consumes every event of a closing gesture until it ends, so the list never acts on it.
		if (closingGesture) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				closingGesture = false;
			}
			return true;
		}
		// When no child took the down, the events come straight here without passing through the
		// intercept's move case, so the slide has to be detected here as well.
		if (!sliding && action == MotionEvent.ACTION_MOVE && startsSlide(ev)) {
			// The list stops whatever it began for this gesture (a press, a scroll).
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!sliding) {
			return super.onTouchEvent(ev);
		}
		int menuWidth = menuWidth(touchRow);
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Dragging left raises scrollX. Example: with downScrollX 0, a down at x 500 and the
			// finger now at 420, scrollX is 80, then clamped to between 0 and menuWidth.
			int scrollX = (int) (downScrollX + downX - ev.getX());
			touchRow.scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			sliding = false;
			// The row opens only past half its width: with menuWidth 180, a release at 91 opens it
			// and a release at 90 closes it.
			if (touchRow.getScrollX() > menuWidth / 2) {
				smoothScrollRow(touchRow, menuWidth);
				// openRow is set at release, before the animation ends, so a down on another row
				// during the animation still closes this one.
				openRow = touchRow;
			} else {
				smoothScrollRow(touchRow, 0);
				openRow = null;
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void smoothScrollRow(View row, int toX) {
		scroller.forceFinished(true);
		// A different row still mid-animation jumps to where it was heading: fully open if it is
		// still openRow, shut otherwise, so no row is left half open.
		if (animatingRow != null && animatingRow != row) {
			animatingRow.scrollTo(animatingRow == openRow ? menuWidth(animatingRow) : 0, 0);
		}
		animatingRow = row;
		scroller.startScroll(row.getScrollX(), 0, toX - row.getScrollX(), 0);
		// This redraw starts the chain of computeScroll calls that step the row.
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves the row to the scroller's current x and asks for another frame, until
		// computeScrollOffset reports that the animation has ended.
		if (animatingRow != null && scroller.computeScrollOffset()) {
			animatingRow.scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		} else {
			super.computeScroll();
		}
	}
}
