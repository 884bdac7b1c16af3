/*
 * Picks a picture from the camera or the gallery and returns a copy of it in the cache. Each
 * button starts the camera or the gallery with its own request code. onActivityResult turns the
 * answer into a content URI: the saved cameraUri for the camera, or the returned data for the
 * gallery. copyToCache writes that picture to a new file, whose path is set as the result before
 * the screen finishes. Any other tap finishes without a result.
 */
package com.obvetor.yosr.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.privaren.YouSe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture for the avatar: from the camera or from the gallery, in a panel at the bottom
 * of the screen. The picture is copied into the app's cache and its file path goes back as the
 * "photo_path" extra with RESULT_OK; cancelling, or a tap beside the panel, returns nothing.
 */
public class ShopSelectPicActivity extends ShopBeanActivity implements View.OnClickListener {
	public static final String EXTRA_PHOTO_PATH = "photo_path";

	/**
	 * Request codes that tell onActivityResult which source an answer came from.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	/**
	 * Where the camera was asked to store its picture.
	 */
	private Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		initView();
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_layout).setOnClickListener(this);
	}

	/**
	 * The screen shows nothing but its buttons.
	 */
	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// An empty MediaStore row gives the camera a place for the full-size picture.
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new ContentValues());
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.btn_pick_photo:
			Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(gallery, REQUEST_GALLERY);
			break;
		default:
			// btn_cancel and the dimmed area beside the panel
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery leaves the panel open, so another choice can be made.
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri picture = null;
		if (requestCode == REQUEST_CAMERA) {
			picture = cameraUri;
		} else if (requestCode == REQUEST_GALLERY && data != null) {
			picture = data.getData();
		}
		if (picture == null) {
			return;
		}
		try {
			File file = copyToCache(picture);
			Intent result = new Intent();
			result.putExtra(EXTRA_PHOTO_PATH, file.getAbsolutePath());
			// The result is set before finish, so the caller receives it.
			setResult(RESULT_OK, result);
			finish();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "获取图片失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the picture into a file of its own, named by the time, e.g. avatar_1700000000000.jpg.
	 */
	private File copyToCache(Uri picture) throws IOException {
		InputStream in = getContentResolver().openInputStream(picture);
		// openInputStream may return null for a URI with no content; that case becomes the same
		// IOException as a failed read.
		if (in == null) {
			throw new IOException("no picture at " + picture);
		}
		// The time in the name gives each pick its own file, so a new pick never overwrites a file
		// the caller may still be reading.
		File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the picture, and each pass writes only the n bytes
			// just read.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Both streams are closed even when a read or write throws.
			in.close();
			out.close();
		}
		return file;
	}
}
