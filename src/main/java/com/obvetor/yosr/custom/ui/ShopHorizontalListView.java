/*
 * Horizontal strip. setAdapter and the data observer set dataChanged, the next onMeasure rebuilds
 * every row from the adapter, and onLayout places the rows side by side and works out maxScrollX.
 * Scrolling is the strip's own scrollX. A GestureDetector fed from dispatchTouchEvent drives it,
 * along with a Scroller for flings, and it is always clamped to 0..maxScrollX. Taps are matched to
 * a row in content coordinates and passed to performItemClick.
 */
package com.obvetor.yosr.custom.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its rows out side by side and scrolls sideways, as the cart's coupon strip.
 * Rows come from a ListAdapter; a tap on a row goes to the OnItemClickListener like in a
 * ListView. The strip holds a few entries, so every row is kept as a child.
 */
public class ShopHorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * dataChanged is set when rows must be rebuilt and cleared by onMeasure after fillFromAdapter.
	 */
	private boolean dataChanged;
	/**
	 * maxScrollX is how far the rows can scroll, computed in onLayout; it is 0 when they all fit.
	 */
	private int maxScrollX;
	private float downX;
	private final int touchSlop;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public ShopHorizontalListView(Context context) {
		this(context, null);
	}

	public ShopHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling. Returning true lets the detector go on to the
				// scroll, fling and tap callbacks.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which scrolls further right.
				scrollTo(clamp(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because scrollX grows as the content moves left; the fling
				// stays within 0..maxScrollX.
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect frame = new Rect();
				// Adding the scroll turns view coordinates into the layout coordinates that the
				// children's hit rects use.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY() + getScrollY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(frame);
					// A row that handles its own clicks keeps them, as in a ListView.
					if (frame.contains(x, y) && !child.isClickable()) {
						// The child index equals the adapter position, since fillFromAdapter adds
						// one child per item in order.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		scroller.forceFinished(true);
		// A new adapter starts at the left edge with any fling stopped.
		scrollTo(0, 0);
		dataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the row at position starts at the left edge, as far as the rows reach.
	 */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			scrollTo(clamp(getChildAt(position).getLeft() - getPaddingLeft()), 0);
		}
	}

	/**
	 * Rebuilds the rows from the adapter after it was set or its data changed.
	 */
	private void fillFromAdapter() {
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so every row is a new view on each rebuild.
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			// preventRequestLayout is true because this runs inside onMeasure.
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			fillFromAdapter();
			dataChanged = false;
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - verticalPadding), heightMode);
		int tallest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed layout width is used as is; otherwise the row takes its natural width, with
			// no limit from the strip.
			int childWidthSpec = lp.width >= 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: childHeightSpec;
			child.measure(childWidthSpec, heightSpec);
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}
		// A tallest row of 80 px with 10 px of padding gives 90; under AT_MOST 60 the height is
		// 60.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize : tallest + verticalPadding;
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// With no padding, three rows of 120 px in a 300 px strip end at x 360, so maxScrollX is
		// 60.
		maxScrollX = Math.max(0, x + getPaddingRight() - (r - l));
		// This stops the strip sitting past the end after rows were removed or the strip grew
		// wider.
		if (getScrollX() > maxScrollX) {
			scrollTo(maxScrollX, 0);
		}
	}

	private int clamp(int scrollX) {
		return Math.max(0, Math.min(maxScrollX, scrollX));
	}

	@Override
	public void computeScroll() {
		// While the fling runs, each frame moves scrollX and asks for another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(clamp(scroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	/**
	 * Every touch on the strip feeds the gesture detector, whichever row takes it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Rows that take touches themselves still let a sideways drag scroll the strip.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				// Past touchSlop sideways, the strip takes the gesture: the rows get a cancel, and
				// the parent is asked not to take it back.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consuming every event keeps the gesture coming to the strip even when no row takes the
		// down.
		return true;
	}
}
