/*
 * Two-page vertical container. onMeasure and onLayout make each child exactly the container's size
 * and stack them. applyMove shifts both through translationY instead of laying them out again.
 * dispatchTouchEvent watches every gesture and uses startsPull to tell when the visible page has
 * reached its edge. It then cancels the child's gesture and moves the pages itself. On release,
 * finishPull picks a page by distance or speed, and slideTo animates moveLen there, setting
 * mCurrentViewIndex only when the slide ends.
 */
package com.obvetor.yosr.custom.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two full-size pages stacked one above the other, as on the goods screen: the first child (the
 * goods summary, a ScrollView) on top, the second child (the picture-and-text details) below.
 * Pulling up past the end of the top page slides the bottom page in; pulling down at the start
 * of the bottom page slides back. mCurrentViewIndex tells which page is on show (0 top, 1
 * bottom). Every touch on the container, whichever page takes it, is first reported to the
 * OnTouchListener set on it.
 */
public class ScrollViewContainer extends ViewGroup {

	/**
	 * 0 while the top page is on show, 1 while the bottom page is.
	 */
	public int mCurrentViewIndex = 0;

	/**
	 * A release after pulling further than this part of the height switches the page.
	 */
	private static final float SWITCH_FRACTION = 0.2f;
	private static final long SLIDE_DURATION = 250;

	private OnTouchListener touchListener;
	/**
	 * How far both pages are moved up, from 0 (top page on show) to -height (bottom page).
	 */
	private float moveLen;
	private float lastY;
	/**
	 * Set while a second finger is down, so the jump of the tracked finger is skipped.
	 */
	private boolean skipNextMove;
	private boolean pulling;
	private VelocityTracker velocityTracker;
	private ValueAnimator slideAnimator;
	private final int minFlingVelocity;

	public ScrollViewContainer(Context context) {
		this(context, null);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This is four times the system minimum, in pixels per second to match
		// computeCurrentVelocity(1000); a slower release is judged by distance only.
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		touchListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are used whatever their mode, and every child is measured at exactly that
		// size.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// Each page is one container high; the second starts where the first ends.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * height, width, (i + 1) * height);
		}
		if (changed) {
			// When the bounds change, the pages are put back on the page on show; on the bottom
			// page with height 1000, moveLen becomes -1000.
			moveLen = mCurrentViewIndex == 0 ? 0 : -height;
			applyMove();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			touchListener.onTouch(this, ev);
		}
		// With fewer than two pages there is nothing to slide, so events go straight to the
		// children after the listener.
		if (getChildCount() < 2) {
			return super.dispatchTouchEvent(ev);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			skipNextMove = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			skipNextMove = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// dy > 0 means the finger moved down. lastY is updated even on a skipped move, so the
			// next delta starts from where the finger now is.
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			if (skipNextMove) {
				skipNextMove = false;
				break;
			}
			// No new pull starts while the pages are still sliding.
			boolean sliding = slideAnimator != null && slideAnimator.isRunning();
			if (!pulling && !sliding && startsPull(dy)) {
				pulling = true;
				// The page under the finger stops scrolling once the container takes over.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (pulling) {
				// moveLen stays within [-height, 0]. With height 1000, moveLen 0 and dy -30 it
				// becomes -30, and further pulls stop at -1000. Returning true keeps the move from
				// the children.
				moveLen = Math.max(-getHeight(), Math.min(0, moveLen + dy));
				applyMove();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A gesture the container did not take over goes on to the children unchanged.
			if (pulling) {
				pulling = false;
				finishPull(velocity);
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * A pull starts when the finger goes up at the end of the top page, or down at the start of
	 * the bottom page.
	 */
	private boolean startsPull(float dy) {
		if (mCurrentViewIndex == 0) {
			// Only the first child itself is asked here, while the bottom page is searched through
			// everything inside it.
			return dy < 0 && !getChildAt(0).canScrollVertically(1);
		}
		return dy > 0 && !canScrollUp(getChildAt(1));
	}

	/**
	 * Whether the view, or a visible view inside it, can still scroll towards its start.
	 */
	private boolean canScrollUp(View view) {
		// Views that are not visible, and everything inside them, count as unable to scroll.
		if (view.getVisibility() != VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollUp(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Slides on to the other page when pulled far or fast enough, else back to the current one.
	 */
	private void finishPull(float velocity) {
		int height = getHeight();
		int target;
		if (mCurrentViewIndex == 0) {
			// With height 1000, pulling up more than 200 px, or releasing upward (negative
			// velocity) faster than minFlingVelocity, goes to the bottom page.
			boolean toBottom = -moveLen > height * SWITCH_FRACTION || velocity < -minFlingVelocity;
			target = toBottom ? 1 : 0;
		} else {
			// height + moveLen is how far the bottom page has been pulled down. For example,
			// moveLen -750 gives 250 > 200, so the slide returns to the top.
			boolean toTop = height + moveLen > height * SWITCH_FRACTION || velocity > minFlingVelocity;
			target = toTop ? 0 : 1;
		}
		slideTo(target);
	}

	private void slideTo(final int index) {
		// The slide starts from wherever the pull left moveLen, so it carries on from the finger's
		// position.
		slideAnimator = ValueAnimator.ofFloat(moveLen, index == 0 ? 0 : -getHeight());
		slideAnimator.setDuration(SLIDE_DURATION);
		slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveLen = (Float) animation.getAnimatedValue();
				applyMove();
			}
		});
		slideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The index is set only once the slide ends; until then the sliding check in
				// dispatchTouchEvent stops a new pull from starting with the old index.
				mCurrentViewIndex = index;
			}
		});
		slideAnimator.start();
	}

	private void applyMove() {
		for (int i = 0; i < getChildCount(); i++) {
			// Children are laid out at i * height, so moveLen -height brings the second one to the
			// top. Translation moves the touch areas along with the drawing.
			getChildAt(i).setTranslationY(moveLen);
		}
	}
}
