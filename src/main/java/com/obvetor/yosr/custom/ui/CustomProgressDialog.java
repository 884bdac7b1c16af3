/*
 * Builds the app's loading dialog on the CustomProgressDialog style and runs its spinner only
 * while the dialog is visible. The constructor inflates the layout and finds its two views, so
 * setMessage works at once. onStart starts an endless rotation of the image and onStop clears it.
 */
package com.obvetor.yosr.custom.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaren.YouSe.R;

/**
 * Loading dialog: a spinning image with a line of text under it, centred on a dimmed screen.
 * Screens create it once with createDialog, set the text with setMessage and show or dismiss it
 * around their requests.
 */
public class CustomProgressDialog extends Dialog {

	/**
	 * One turn of the loading image takes this long, in milliseconds.
	 */
	private static final long TURN_DURATION = 1000;

	private ImageView loadingImage;
	private TextView messageText;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		// The layout is set in the constructor so that findViewById below finds the views and
		// setMessage can run before show.
		setContentView(R.layout.customprogressdialog);
		// Centres the dialog's window on the screen.
		getWindow().getAttributes().gravity = Gravity.CENTER;
		loadingImage = (ImageView) findViewById(R.id.loading);
		messageText = (TextView) findViewById(R.id.id_tv_loadingmsg);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context, R.style.CustomProgressDialog);
	}

	/**
	 * Sets the text under the spinning image; the dialog can be shown before or after.
	 */
	public CustomProgressDialog setMessage(String message) {
		messageText.setText(message);
		return this;
	}

	/**
	 * The image turns only while the dialog is on screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The pivot is at half the image's own width and height, so the image spins around its
		// centre.
		RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(TURN_DURATION);
		// A linear interpolator keeps the speed even, so the turns join without slowing at each
		// full circle.
		rotate.setInterpolator(new LinearInterpolator());
		// Repeats without end until onStop clears it; each show starts a fresh animation.
		rotate.setRepeatCount(Animation.INFINITE);
		loadingImage.startAnimation(rotate);
	}

	@Override
	protected void onStop() {
		loadingImage.clearAnimation();
		super.onStop();
	}
}
