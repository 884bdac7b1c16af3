/*
 * Shows a bottom popup with three choices: take a photo, pick one from the gallery, or cancel.
 * While it is open, a translucent overlay added to the parent dims the screen. start() fades the
 * overlay in and shows the popup; close() dismisses the popup and fades the overlay out. Results
 * go back to the host Activity's onActivityResult: request code 0 means camera, 1 means gallery,
 * and 2 means the crop started by startPhotoShear. The camera and crop paths share their output
 * locations through static fields on ShopImageUtils. The context must be an Activity, because
 * every launch casts it to one.
 */
package com.obvetor.yosr.popupwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.obvetor.yosr.utils.ShopImageUtils;
import com.privaren.YouSe.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "ViewConstructor", "NewApi" })
public class PopupWindowCamera extends PopupWindow {
	private Context mContext;
	private ViewGroup mParent;
	private View mLayout;
	private Uri photoUri;
	private Intent lastIntent;

	public PopupWindowCamera(Context context, View parent) {
		// parent must be a ViewGroup, or this cast throws ClassCastException.
		mParent = (ViewGroup) parent;
		this.mContext = context;
		View view = View.inflate(context, R.layout.layout_popupwindow_photo, null);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popupwindow_animation);
		// A non-null background drawable lets touches outside the popup and the back key dismiss
		// it.
		setBackgroundDrawable(new BitmapDrawable());
		// The dim overlay is added to the parent once for each instance, so building several
		// popups on the same parent stacks several overlays.
		mLayout = new View(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLayout.setVisibility(View.GONE);
		// The ARGB value has alpha 0x96, which is 150 of 255, so the overlay is black at about 59%
		// opacity.
		mLayout.setBackgroundColor(Color.parseColor("#96000000"));
		mLayout.setLayoutParams(params);
		mParent.addView(mLayout);
		setContentView(view);

		view.findViewById(R.id.id_popupwindow_photograph).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startCamera();
				close();
			}
		});
		// Gallery pick uses request code 1, so the Activity can tell it apart from the camera (0)
		// and the crop (2).
		view.findViewById(R.id.id_popupwindow_photo).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((Activity) mContext).startActivityForResult(intent, 1);
				close();
			}
		});
		view.findViewById(R.id.id_popupwindow_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		// Routing dismissal through close() makes the overlay fade out for every kind of
		// dismissal, including outside touches and the back key.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				close();

			}
		});

	}

	public void start() {
		mLayout.setVisibility(View.VISIBLE);
		// The overlay fades from alpha 0 to 1 over 300 ms while the popup slides in with its own
		// animation style.
		ObjectAnimator.ofFloat(mLayout, "alpha", 0, 1).setDuration(300).start();
		this.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);

	}

	public void close() {
		this.dismiss();
		// The listener is attached after start(), but it still fires, because the animation ends
		// later on the main thread.
		ObjectAnimator oa = ObjectAnimator.ofFloat(mLayout, "alpha", 1, 0).setDuration(300);
		// Fade out the dim layer, then hide it when the animation ends
		oa.start();
		oa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mLayout.setVisibility(View.GONE);

			}
		});
	}

	private void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues values = new ContentValues();
		// Inserting empty ContentValues creates a new MediaStore image entry; the camera writes
		// the full-size photo to that URI.
		Uri photoUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// The URI is kept in a static field because the result arrives later in the Activity,
		// which has no other handle to this popup's state.
		ShopImageUtils.photoUri = photoUri;
		((Activity) mContext).startActivityForResult(intent, 0);

	}

	public void startPhotoShear(Uri uri) {
		// The file name is a timestamp to the second, so two crops started in the same second
		// share a name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
		String date = sdf.format(new Date());
		File f = new File(ShopImageUtils.imgPath);
		// 如果不存在则创建目录
		if (!f.exists()) {
			f.getAbsolutePath();
			f.mkdirs();
		}
		// The path is recorded before the crop runs, so it stays in urls even if the user cancels
		// the crop.
		ShopImageUtils.urls.add(ShopImageUtils.imgPath + date + ".JPEG");
		// This URI is built from a fixed path rather than imgPath, so both must name the same
		// directory for the urls entry to match the written file.
		Uri cropuri = Uri.parse("file:///sdcard/sexshop/photo/" + date + ".JPEG");

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		// 设置放大框的横向比例

		intent.putExtra("aspectX", 1);

		// An aspect of 1:1 together with 480 by 480 output yields a square 480 px image.
		intent.putExtra("aspectY", 1);

		// 输出到文件的大小

		intent.putExtra("outputX", 480);

		intent.putExtra("outputY", 480);

		// The cropped image is written to cropuri; because return-data is false, the result Intent
		// does not carry the bitmap.
		intent.putExtra("output", cropuri);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		intent.putExtra("noFaceDetection", false);

		intent.putExtra("return-data", false);

		((Activity) mContext).startActivityForResult(intent, 2);
	}
}
