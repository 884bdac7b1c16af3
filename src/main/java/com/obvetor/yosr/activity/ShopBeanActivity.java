/*
 * Base screen that every activity extends, providing shared setup and helpers. onCreate fills the
 * per-screen fields and resets the static bitmapUtils, so subclasses must call it before they use
 * any of them. onDestroy dismisses a loading dialog that is still showing. skipActivity pairs
 * startActivity with the slide animation, disableViewForSeconds guards buttons against repeated
 * taps, and CustomBitmapLoadCallBack is the default display behaviour for bitmapUtils loads.
 */
package com.obvetor.yosr.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.privaren.YouSe.R;

/**
 * 所有页面的基类. Subclasses call super.onCreate first (a window feature may be requested before
 * it), then set their layout and call initView/initData themselves. Here every screen gets the
 * shared user, the push agent, the shared bitmap loader, a loading dialog and the slide-in way of
 * opening the next screen.
 */
public abstract class ShopBeanActivity extends FragmentActivity {
	/** How long disableViewForSeconds keeps a view from taking taps. */
	private static final long DISABLE_MILLIS = 2000;

	/** Shared by the screens and their adapters; set up by the first screen created. */
	public static BitmapUtils bitmapUtils;
	/** Universal Image Loader, set up together with bitmapUtils. */
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The screen itself, kept so inner classes and helpers can pass it wherever a Context is
	 * needed.
	 */
	protected Context context;
	/**
	 * Taken from the singleton when the screen is constructed, so every screen sees the same user
	 * object.
	 */
	protected ShopUserModel mUser = ShopUserModel.getInstance();
	protected PushAgent mPushAgent;
	protected CustomProgressDialog progressDialog;
	/** How the screens' ImageLoader pictures load: cached, and imgload_fail for a bad or empty URL. */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.imgload_fail).showImageOnFail(R.drawable.imgload_fail)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mPushAgent = PushAgent.getInstance(this);
		// Set again in every screen's onCreate, with the application context, so the static loader
		// never holds on to one screen.
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		// Built with the activity as its context, so the dialog belongs to this screen's window;
		// onDestroy below dismisses it.
		progressDialog = CustomProgressDialog.createDialog(this);
	}

	/**
	 * A screen closed while its request runs leaves no dialog window behind.
	 */
	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Finds the views of the layout and binds their listeners.
	 */
	public abstract void initView();

	/**
	 * Fills the views with the screen's data.
	 */
	public abstract void initData();

	/**
	 * Opens the screen, sliding it in from the right.
	 */
	public void skipActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
		// Must follow startActivity, since it overrides the transition of the start that was just
		// requested.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * Opens the screen with the bundle as its extras, sliding it in from the right.
	 */
	public void skipActivity(Bundle bundle, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * Stops the view from taking taps for two seconds, against double taps on a button that opens
	 * a screen or sends a request. Whether the view is enabled is left to the screen.
	 */
	public void disableViewForSeconds(final View view) {
		if (view == null) {
			return;
		}
		// The earlier state is restored rather than true, so a view that was not clickable before
		// the call stays that way.
		final boolean clickable = view.isClickable();
		view.setClickable(false);
		// Posted on the view's own queue, so the restore runs on the main thread once
		// DISABLE_MILLIS have passed.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setClickable(clickable);
			}
		}, DISABLE_MILLIS);
	}

	/**
	 * Shows a loaded picture fading in over a transparent start, and the failure image when the
	 * load fails.
	 */
	public static class CustomBitmapLoadCallBack extends BitmapLoadCallBack<ImageView> {
		/**
		 * One transparent layer is shared by all callbacks as the fade's starting picture.
		 */
		private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			// The drawable supplied with the failure is not used; the failure image is always
			// imgload_fail.
			container.setImageResource(R.drawable.imgload_fail);
		}

		protected void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
			// Layer 0 is the transparent start and layer 1 the bitmap; startTransition cross-fades
			// from the first to the second.
			TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
					TRANSPARENT_DRAWABLE, new BitmapDrawable(imageView.getResources(), bitmap) });
			imageView.setImageDrawable(transitionDrawable);
			// The fade lasts 500 milliseconds.
			transitionDrawable.startTransition(500);
		}
	}
}
