/*
 * Shows a caller-supplied content view as a popup over a dimming overlay added to the parent view.
 * start() fades the overlay in and shows the popup at the bottom; showCentered() shows it in the
 * middle without a fade. Any dismissal runs close(), which fades the overlay out and then hides
 * it. The popup is resized when the soft keyboard opens.
 */
package com.obvetor.yosr.popupwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.privaren.YouSe.R;

@SuppressLint("NewApi")
public class ShopCommentPopupWindow extends PopupWindow {
	private ViewGroup parent;
	private View layout;

	public ShopCommentPopupWindow(Context context, View parent, View view) {
		// parent must be a ViewGroup so the overlay can be added to it; otherwise this cast
		// throws.
		this.parent = (ViewGroup) parent;
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popupwindow_animation);
		setBackgroundDrawable(new BitmapDrawable());
		// ADJUST_RESIZE shrinks the popup when the keyboard appears, so an input field in the
		// content view stays visible above it.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		layout = new View(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setVisibility(View.GONE);
		layout.setBackgroundColor(Color.parseColor("#96000000"));
		layout.setLayoutParams(params);
		// Each instance adds one more overlay to the parent, and nothing here removes it.
		this.parent.addView(layout);
		setContentView(view);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				close();

			}
		});


	}

	public void start() {
		layout.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(layout, "alpha", 0, 1).setDuration(300).start();
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}
	
	/**
	 * Alpha is left unchanged here: on first use the overlay shows at full alpha, but after a
	 * close() the alpha stays 0 until start() runs again.
	 */
	public void showCentered(){
		layout.setVisibility(View.VISIBLE);
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Called by the dismiss listener as well as by callers, so the fade-out runs however the popup
	 * is closed.
	 */
	public void close() {
		this.dismiss();
		ObjectAnimator oa = ObjectAnimator.ofFloat(layout, "alpha", 1, 0).setDuration(300);
		// Fade out the dim layer, then hide it when the animation ends
		oa.start();
		oa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				layout.setVisibility(View.GONE);

			}
		});

	}

}
