// Stand-in for xUtils (com.lidroid.xutils) 2.x: BitmapUtils, bitmap loading handed on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads bitmaps through the shared ImageLoader, which it sets up with the default configuration of
 * the context when nothing has set it up yet. display hands the result to a BitmapLoadCallBack on
 * the main thread; without one the bitmap is shown as the view's image. A newer display into the
 * same view cancels the older one, so a recycled list row gets only its latest image.
 */
public class BitmapUtils {
	private final ImageLoader imageLoader;
	private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		// Caching and loading come from Universal Image Loader's shared instance, whereas xUtils'
		// BitmapUtils keeps its own memory and disk caches and thread pool.
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, new DefaultBitmapLoadCallBack<T>());
	}

	/**
	 * An empty or null uri fails at once.
	 */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig config = defaultDisplayConfig;
		final Drawable failedDrawable = config.getImageOptions().getImageOnFail(container.getResources());
		ImageAware aware = container instanceof ImageView ? new ImageViewAware((ImageView) container)
				: new BackgroundAware(container);
		if (TextUtils.isEmpty(uri)) {
			imageLoader.cancelDisplayTask(aware);
			callBack.onLoadFailed(container, uri, failedDrawable);
			return;
		}
		// The displayer only notes where the bitmap came from; the callback shows it.
		final LoadedFrom[] loadedFrom = new LoadedFrom[1];
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(config.getImageOptions())
				.displayer(new BitmapDisplayer() {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom from) {
						loadedFrom[0] = from;
					}
				})
				.build();
		imageLoader.displayImage(uri, aware, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (bitmap == null) {
					callBack.onLoadFailed(container, uri, failedDrawable);
				} else {
					callBack.onLoadCompleted(container, uri, bitmap, config, toLoadFrom(loadedFrom[0]));
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callBack.onLoadFailed(container, uri, failedDrawable);
			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				callBack.onLoading(container, uri, config, total, current);
			}
		});
	}

	private static BitmapLoadFrom toLoadFrom(LoadedFrom from) {
		if (from == LoadedFrom.MEMORY_CACHE) {
			return BitmapLoadFrom.MEMORY_CACHE;
		}
		if (from == LoadedFrom.DISC_CACHE) {
			return BitmapLoadFrom.DISK_CACHE;
		}
		return BitmapLoadFrom.URI;
	}

	/**
	 * A container other than an ImageView, whose background takes the image.
	 */
	private static class BackgroundAware extends ViewAware {
		BackgroundAware(View view) {
			super(view);
		}

		@Override
		protected void setImageDrawableInto(Drawable drawable, View view) {
			view.setBackground(drawable);
		}

		@Override
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
