/*
 * Auto-advancing picture pager. init fills the adapter and the indicator bars, start arms rollTask
 * on the handler, and rollTask reposts itself every ROLL_INTERVAL. Touch handling drops the
 * pending turn on ACTION_DOWN and reposts it on UP or CANCEL, but only once start has set rolling.
 * Detaching removes the task and reattaching brings it back. The page-change listener and markDot
 * keep the lit bar in step with the current page.
 */
package com.obvetor.yosr.custom.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvetor.yosr.utils.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of pictures that turns to the next picture by itself every few seconds and starts
 * over after the last. A row of indicator bars under it marks the picture on show. The user can
 * swipe it by hand; while a finger is down it does not roll, and a tap reports the picture's
 * position to the OnPageItemClick listener.
 */
public class RollViewPager extends ViewPager {

	/**
	 * Called when the user taps a picture.
	 */
	public interface OnPageItemClick {
		void itemClick(int position);
	}

	/**
	 * How long each picture stays before the pager rolls on, in milliseconds.
	 */
	private static final long ROLL_INTERVAL = 4000;
	private static final int DOT_SELECTED_COLOR = Color.parseColor("#ff836c");
	private static final int DOT_NORMAL_COLOR = Color.parseColor("#80ffffff");
	/**
	 * Height of an indicator bar in dp.
	 */
	private static final int DOT_HEIGHT_DP = 3;

	private final List<String> imageUrls = new ArrayList<String>();
	private final List<View> dots = new ArrayList<View>();
	private OnPageItemClick onPageItemClick;
	/**
	 * The handler is created with the view, so it posts to the looper of the thread that builds
	 * the pager.
	 */
	private final Handler handler = new Handler();
	private boolean rolling;
	private final int touchSlop;
	private float downX;
	private float downY;
	/**
	 * tapPossible is true from ACTION_DOWN until the finger moves past touchSlop on either axis;
	 * it decides whether ACTION_UP counts as a tap.
	 */
	private boolean tapPossible;

	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			// With one picture or none there is nothing to turn to, but the task still reposts, so
			// it turns pages again if init later supplies more.
			if (imageUrls.size() > 1) {
				// The page wraps after the last one; with 3 pictures, page 2 goes to 0.
				setCurrentItem((getCurrentItem() + 1) % imageUrls.size());
			}
			handler.postDelayed(this, ROLL_INTERVAL);
		}
	};

	public RollViewPager(Context context) {
		this(context, null);
	}

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
	}

	public void setOnPageItemClick(OnPageItemClick onPageItemClick) {
		this.onPageItemClick = onPageItemClick;
	}

	/**
	 * Fills the pager with the pictures at the given addresses and puts one indicator bar per
	 * picture into dotLayout (emptied first). Each bar takes dotWidth pixels including a gap of
	 * dotSpacing pixels on either side.
	 */
	public void init(List<String> urls, LinearLayout dotLayout, int dotWidth, int dotSpacing) {
		imageUrls.clear();
		imageUrls.addAll(urls);
		dots.clear();
		dotLayout.removeAllViews();
		// Converts dp to pixels with rounding: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
		int dotHeight = (int) (DOT_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < imageUrls.size(); i++) {
			View dot = new View(getContext());
			// With dotWidth 40 and dotSpacing 4 the bar is 32 px wide with 4 px on each side; the
			// max keeps it at least 1 px wide.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Math.max(dotWidth - 2 * dotSpacing, 1), dotHeight);
			params.setMargins(dotSpacing, 0, dotSpacing, 0);
			dot.setLayoutParams(params);
			dotLayout.addView(dot);
			dots.add(dot);
		}
		setAdapter(new RollAdapter());
		setCurrentItem(0);
		// Lights the first bar directly rather than relying on the page listener for the first
		// page.
		markDot(0);
	}

	/**
	 * Starts rolling. Calling it again restarts the wait for the next turn.
	 */
	public void start() {
		// rolling stays true from here on; resumeRolling reposts only while it is set, so touches
		// and reattaching never start rolling before start is called.
		rolling = true;
		handler.removeCallbacks(rollTask);
		handler.postDelayed(rollTask, ROLL_INTERVAL);
	}

	private void markDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			// A position outside the bars leaves all of them unlit.
			dots.get(i).setBackgroundColor(i == position ? DOT_SELECTED_COLOR : DOT_NORMAL_COLOR);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Rolling pauses while a finger is down; the pending turn is dropped, not just
			// delayed.
			handler.removeCallbacks(rollTask);
			downX = ev.getX();
			downY = ev.getY();
			tapPossible = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				tapPossible = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap reports the page on show. The event still goes on to the ViewPager afterwards.
			if (tapPossible && onPageItemClick != null && imageUrls.size() > 0) {
				onPageItemClick.itemClick(getCurrentItem());
			}
			resumeRolling();
			break;
		case MotionEvent.ACTION_CANCEL:
			resumeRolling();
			break;
		default:
			break;
		}
		// The pager always gets the event too, so swipes work as in a plain ViewPager.
		return super.dispatchTouchEvent(ev);
	}

	private void resumeRolling() {
		if (rolling) {
			handler.removeCallbacks(rollTask);
			handler.postDelayed(rollTask, ROLL_INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reposts the task that onDetachedFromWindow removed, if start had been called.
		resumeRolling();
	}

	/**
	 * A pager that has left the screen stops rolling, so a closed screen leaves no task behind.
	 */
	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(rollTask);
		super.onDetachedFromWindow();
	}

	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		/**
		 * Each page is a new ImageView that fills the pager. Its picture is handed to the
		 * BitmapHelp loader with the address at that position.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			BitmapHelp.getBitmapUtils(getContext().getApplicationContext()).display(image,
					imageUrls.get(position));
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the ImageView itself, so the view and its object are the same.
			return view == object;
		}
	}
}
