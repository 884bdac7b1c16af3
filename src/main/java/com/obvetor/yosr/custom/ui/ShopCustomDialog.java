/*
 * Builds the themed confirm dialog. The Builder collects texts and listeners. create then inflates
 * the layout, writes the title (with an optional version suffix) and the message, and wires or
 * hides each button through bindButton.
 */
package com.obvetor.yosr.custom.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privaren.YouSe.R;

/**
 * The app's confirm dialog: a title, a message and up to two buttons, built with
 * ShopCustomDialog.Builder. A button is shown only when it was given a label.
 */
public class ShopCustomDialog extends Dialog {

	public ShopCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String version;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * A version number, for the update dialog: it follows the title, e.g. "发现新版本 V1.2".
		 */
		public Builder setVersion(String version) {
			this.version = version;
			return this;
		}

		/**
		 * A null text keeps the positive button hidden even when a listener is given.
		 */
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public ShopCustomDialog create() {
			final ShopCustomDialog dialog = new ShopCustomDialog(context, R.style.Dialog);
			// The layout is inflated without a parent, so the content view gets its size here:
			// full width, as tall as its content.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView titleView = (TextView) layout.findViewById(R.id.title);
			// A null title becomes empty. With a non-empty version, title T and version 1.2 read T
			// V1.2, and a null title with version 1.2 leaves a leading space before V1.2.
			String fullTitle = title == null ? "" : title;
			if (!TextUtils.isEmpty(version)) {
				fullTitle = fullTitle + " V" + version;
			}
			titleView.setText(fullTitle);
			((TextView) layout.findViewById(R.id.message)).setText(message);

			bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * A button without a label is hidden; one without a listener just closes the dialog.
		 */
		private void bindButton(final ShopCustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only null hides the button; an empty label still shows it.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A given listener replaces the dismiss, so it must close the dialog itself if
					// the dialog should go; which tells it BUTTON_POSITIVE or BUTTON_NEGATIVE.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
