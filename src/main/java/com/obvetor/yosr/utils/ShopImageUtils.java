/*
 * Keeps the pictures picked for upload in two shared static lists and turns picture files into
 * bitmaps for display. getLoacalBitmap reads a file twice, first for its size and then at a chosen
 * sample rate. createFramedPhoto masks a bitmap into a rounded frame. Every screen sees the same
 * lists until one of them clears them.
 */
package com.obvetor.yosr.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片工具 and the pictures picked for a post, an evaluation or a comment. urls and bmps run in
 * step: index i of both is the same picture, and the screens keep two placeholders (an empty url
 * and a null bitmap) at 0 and 1 for the gallery and camera tiles.
 */
public class ShopImageUtils {
	/** Folder of the photos taken or cropped for upload. */
	public static final String imgPath = Environment.getExternalStorageDirectory().getPath()
			+ "/sexshop/photo/";
	/** Where the camera writes its full-size photo, kept until the activity gets the result. */
	public static Uri photoUri;
	/**
	 * Every add to urls or remove from it needs the same change in bmps. Otherwise index i stops
	 * naming the same picture in both lists.
	 */
	public static List<String> urls = new ArrayList<String>();
	public static List<Bitmap> bmps = new ArrayList<Bitmap>();

	/** Pictures are read at no less than this many pixels on their shorter side. */
	private static final int MIN_SIDE = 480;

	/**
	 * Reads the picture file, scaled down by a power of two as far as its shorter side stays at
	 * least 480 px. null when the file cannot be read as a picture.
	 */
	public static Bitmap getLoacalBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated. A file that cannot be read leaves them at -1, so sample stays 1 and the
		// second decode returns null.
		BitmapFactory.decodeFile(path, options);
		int shorter = Math.min(options.outWidth, options.outHeight);
		int sample = 1;
		// Example: a 4000 x 3000 photo has shorter 3000. The checks 1500 and 750 pass and 375
		// fails, so sample is 4 and the bitmap comes out at about 1000 x 750.
		while (shorter / (sample * 2) >= MIN_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The picture stretched into an x by y bitmap with corners rounded by outerRadiusRat pixels.
	 * null for a null picture.
	 */
	public static Bitmap createFramedPhoto(int x, int y, Bitmap image, int outerRadiusRat) {
		if (image == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF outerRect = new RectF(0, 0, x, y);
		canvas.drawRoundRect(outerRect, outerRadiusRat, outerRadiusRat, paint);
		// SRC_IN keeps the picture only where the rounded rectangle drawn before it is opaque, so
		// the corners come out transparent. The source rect takes the whole picture, so its aspect
		// ratio is not kept.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), outerRect, paint);
		return output;
	}
}
