/*
 * Gathers static helpers that each read the context, view or activity passed in and keep no state
 * of their own.
 */
package com.obvetor.yosr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 常用帮助方法: screen size, device and app data, the soft keyboard.
 */
public class ShopHelperUtils {

	/**
	 * 手机型号
	 */
	public static String GetPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * The versionName of the installed app, sent to the version check.
	 */
	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		// Looks up this app's own package; NameNotFoundException is passed on to the caller.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/**
	 * 屏幕宽度 in pixels.
	 */
	public static int getWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Read from the current display metrics, so after a rotation width and height swap.
		return dm.widthPixels;
	}

	/**
	 * 屏幕高度 in pixels.
	 */
	public static int getHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * The width the view wants for its content, measured without limits, so it is known before
	 * the view has been laid out.
	 */
	public static int getViewWidth(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// measure overwrites the view's measured size until its next layout pass.
		view.measure(spec, spec);
		return view.getMeasuredWidth();
	}

	/**
	 * The view's height on screen; before its first layout, the height it wants for its content.
	 */
	public static int getViewHeight(View view) {
		// getHeight is 0 before the first layout, or for a view laid out with no height, and both
		// cases fall back to measuring.
		if (view.getHeight() > 0) {
			return view.getHeight();
		}
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	/**
	 * 隐藏软键盘 of the activity, whichever view holds the focus (or none).
	 */
	public static void hideKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// With nothing focused, the decor view's window token is used, which still names the
		// activity's window.
		View target = focus != null ? focus : activity.getWindow().getDecorView();
		imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
	}

	/**
	 * Whether the text is null, empty or only blanks.
	 */
	public static boolean isEmpty(String text) {
		// trim removes every character up to the space character, so tabs and newlines count as
		// blanks too.
		return text == null || text.trim().length() == 0;
	}

	/**
	 * The map as a JSON object string, e.g. {"3":"12, 15"}.
	 */
	public static String setJosn(Map<String, String> map) throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// org.json's put removes the key for a null value, so such entries are left out of the
			// result.
			json.put(entry.getKey(), entry.getValue());
		}
		return json.toString();
	}
}
