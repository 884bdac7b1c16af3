/*
 * A title tab whose text colour and the view held in theImageView show selection, with a sort
 * arrow used for sales and price sorting. The four-argument constructor supplies the title, a
 * fixed width, the index and the ShopShopListActivity listener. onCreateView applies them, and a
 * tap calls listener.onChangeTab(index). The activity then calls setSelected, setUnselect and the
 * sort methods, which need the views from onCreateView.
 */
package com.obvetor.yosr.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopShopListActivity;
import com.privaren.YouSe.R;

@SuppressLint("ValidFragment")
public class ShopDetailsTitleFragment extends Fragment {
	public int index = 0;
	/**
	 * Direction of the price arrow: priceShowSortDown flips it on every call and priceHideSortDown
	 * resets it to false.
	 */
	public Boolean isSort = false;
	public TextView theTextView;
	public View theImageView;
	/*
	 * 上下箭头的容器
	 */
	public ImageView sortIcon;
	public int view_width;
	int selected = Color.parseColor("#d63f44");
	int unselected = Color.parseColor("#808181");
	public String theTitle;
	public ShopShopListActivity listener;

	public ShopDetailsTitleFragment(String title, int width, int index,
			ShopShopListActivity listener) {
		super();
		this.view_width = width;
		this.theTitle = title;
		this.index = index;
		this.listener = listener;
	}

	public ShopDetailsTitleFragment() {
		super();
	}

	public void setUnselect() {
		theImageView.setVisibility(View.GONE);
		theImageView.setBackgroundColor(Color.parseColor("#cccad8"));
		theTextView.setTextColor(Color.parseColor("#7a7982"));

	}

	public void setSelected() {
		theImageView.setVisibility(View.VISIBLE);
		theImageView.setBackgroundColor(Color.parseColor("#be0000"));
		theTextView.setTextColor(Color.parseColor("#ff3535"));
	}

	public void salesShowSortDown() {
		sortIcon.setVisibility(View.VISIBLE);
	}

	public void salesHideSortDown() {
		sortIcon.setVisibility(View.GONE);
	}

	/**
	 * Each call reverses the arrow. Starting from false it shows shop_list_up_icon and sets true;
	 * the next call shows shop_list_down and sets false. Because priceHideSortDown clears the
	 * flag, showing again after a hide always starts with the up icon.
	 */
	public void priceShowSortDown() {
		sortIcon.setVisibility(View.VISIBLE);
		if (isSort) {
			sortIcon.setImageResource(R.drawable.shop_list_down);
			isSort = false;
		} else {
			sortIcon.setImageResource(R.drawable.shop_list_up_icon);
			isSort = true;
		}
	}

	public void priceHideSortDown() {
		sortIcon.setVisibility(View.GONE);
		isSort = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.shop_details_title_listview_item, container, false);
		view.setBackgroundColor(Color.parseColor("#00000000"));
		theTextView = ((TextView) view
				.findViewById(R.id.shop_details_title_text));
		theImageView = view.findViewById(R.id.shop_details_title_xian);
		sortIcon = (ImageView) view.findViewById(R.id.sort_icon);
		ImageView screen = (ImageView) view.findViewById(R.id.screen);

		theTextView.setText(theTitle);

		theImageView.setBackgroundColor(Color.parseColor("#cccad8"));
		// Only the tab with index 3 shows the screen icon.
		if (index == 3) {
			screen.setVisibility(View.VISIBLE);
		}
		// The width comes from the constructor; the height wraps the content.
		view.setLayoutParams(new ViewGroup.LayoutParams(view_width, ViewGroup.LayoutParams.WRAP_CONTENT));
		theTextView.setTag(index);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, from the no-argument constructor, taps do nothing.
				if (listener != null) {
					listener.onChangeTab(index);
				}
			}
		});
		return view;
	}
}
