/*
 * Builds one tab in the title bar of ShopMyMessageActivity. The constructor keeps the title, a
 * fixed width, the tab's index and the activity. onCreateView builds the tab with its underline
 * and unread-count badge hidden, and sends taps to the activity's onChangeTab with that index. The
 * activity can then switch the tab's look with setSelected or setUnselect and update the badge
 * with setMsgCount. All three need onCreateView to have run, because the view fields are only
 * assigned there.
 */
package com.obvetor.yosr.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopMyMessageActivity;
import com.privaren.YouSe.R;

/**
 * 消息--标题Fragment
 *
 */
public class ShopMyMessageTitleFragment extends Fragment {

	/**
	 * Gets onChangeTab(index) when the tab is tapped; while null, taps do nothing.
	 */
	public ShopMyMessageActivity listener;
	public int index = 0;
	public TextView theTextView;
	public View theImageView;
	public int thIco;
	public int view_width;
	public String theTitle;
	private TextView count;

	public ShopMyMessageTitleFragment(String title, int width, int index,
			ShopMyMessageActivity listener) {
		super();
		view_width = width;
		theTitle = title;
		this.index = index;
		this.listener = listener;
	}

	/**
	 * Used by the system when it re-creates the fragment; the activity then adds its own tabs anew.
	 */
	public ShopMyMessageTitleFragment() {
		super();
	}

	/**
	 * Dereferences theImageView and theTextView with no check, so it may only be called after
	 * onCreateView has assigned them.
	 */
	public void setUnselect() {
		theImageView.setVisibility(View.GONE);
		theImageView.setBackgroundColor(Color.parseColor("#505050"));
		theTextView.setTextColor(Color.parseColor("#7a7982"));
	}

	/**
	 * Does nothing while theImageView is still null, that is before onCreateView; otherwise it
	 * shows the underline and makes the line and the title black.
	 */
	public void setSelected() {
		if (theImageView != null) {
			theImageView.setVisibility(View.VISIBLE);
			theImageView.setBackgroundColor(Color.parseColor("#000000"));
			theTextView.setTextColor(Color.parseColor("#000000"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.shop_mymessage_title_item, container, false);
		// The eight-digit value has an alpha of zero, so the tab's own background is fully
		// transparent.
		view.setBackgroundColor(Color.parseColor("#00000000"));
		theTextView = (TextView) view
				.findViewById(R.id.shop_mymessage_title_text);
		theImageView = (View) view
				.findViewById(R.id.shop_mymessage_title_xian);
		count = (TextView) view
				.findViewById(R.id.shop_mymessage_title_count);
		theTextView.setText(theTitle);
		theImageView.setVisibility(View.GONE);
		theImageView.setBackgroundColor(Color.parseColor("#7a7982"));
		count.setVisibility(View.GONE);
		// Each tab takes the fixed width passed to the constructor, and its height follows the content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(view_width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		theTextView.setTag(index);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onChangeTab(index);
				}
			}
		});
		return view;
	}

	/**
	 * Sets the badge text and hides the badge only when the text is exactly "0", so "00" or ""
	 * still show. sum must be non-null and onCreateView must have run.
	 */
	public void setMsgCount(String sum) {
		count.setText(sum);
		if (sum.equals("0")) {
			count.setVisibility(View.GONE);
		} else {
			count.setVisibility(View.VISIBLE);
		}
	}
}
