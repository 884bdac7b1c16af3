/*
 * Builds one tab in the title bar of ShopOrderListActivity. The constructor keeps the title, a
 * fixed width, the tab's index and the activity. onCreateView inflates the tab with its underline
 * hidden and sends taps to the activity's onChangeTab with that index. setSelected and setUnselect
 * then switch between a visible black underline with black text and a hidden underline with grey
 * text.
 */
package com.obvetor.yosr.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopOrderListActivity;
import com.privaren.YouSe.R;

/**
 * 订单详情--标题Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class ShopOrderDetailsTitleFragment extends Fragment {

	/**
	 * Gets onChangeTab(index) on tap; when null, as after the no-argument constructor, taps are
	 * ignored.
	 */
	public ShopOrderListActivity listener;
	public int index = 0;
	public TextView theTextView;
	public View theImageView;
	public int thIco;
	public int view_width;
	public String theTitle;

	/**
	 * Leaves every field at its default, so a tab made this way has no title, index 0 and width 0,
	 * giving a zero-pixel-wide tab.
	 */
	public ShopOrderDetailsTitleFragment() {
		super();
	}

	public ShopOrderDetailsTitleFragment(String title, int width, int index,
			ShopOrderListActivity listener) {
		super();
		view_width = width;
		theTitle = title;
		this.index = index;
		this.listener = listener;
	}

	/**
	 * Like setSelected, this uses views assigned in onCreateView, so it only works after that has
	 * run.
	 */
	public void setUnselect() {
		theImageView.setVisibility(View.GONE);
		theImageView.setBackgroundColor(Color.parseColor("#505050"));
		theTextView.setTextColor(Color.parseColor("#898892"));
	}

	public void setSelected() {
		theImageView.setVisibility(View.VISIBLE);
		theImageView.setBackgroundColor(Color.parseColor("#000000"));
		theTextView.setTextColor(Color.parseColor("#000000"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.shop_details_title_listview_item, container, false);
		// Alpha zero in the eight-digit value makes the tab's background transparent.
		view.setBackgroundColor(Color.parseColor("#00000000"));
		theTextView = (TextView) view
				.findViewById(R.id.shop_details_title_text);
		theImageView = (View) view
				.findViewById(R.id.shop_details_title_xian);
		theTextView.setText(theTitle);
		theImageView.setVisibility(View.GONE);
		theImageView.setBackgroundColor(Color.parseColor("#505050"));
		// The width is the one passed to the constructor, and the height wraps the content.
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
}
