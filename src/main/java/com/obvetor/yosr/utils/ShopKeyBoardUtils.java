/*
 * Shows or hides the soft keyboard for one EditText through the InputMethodManager service.
 */
package com.obvetor.yosr.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 打开或关闭软键盘 for an input field.
 */
public class ShopKeyBoardUtils {

	/**
	 * Focuses the field and shows the keyboard for it.
	 */
	public static void openKeybord(EditText editText, Context context) {
		// The field is focused first because the input method shows only for the focused view.
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Hides the keyboard of the field's window.
	 */
	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
