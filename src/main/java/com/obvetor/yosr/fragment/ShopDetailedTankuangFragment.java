/*
 * Renders one option of a choice list as either an image tile or a text chip, chosen by whether
 * url is empty, and reports taps to the owning activity. The six-argument constructor stores the
 * data and builds cached image options. onCreateView inflates the layout, picks the mode and wires
 * a click that calls listener.onChangeSelect(index, typeIndex). setSelected, setUnselect and
 * getSelect touch views, so they work only after onCreateView has run, and each uses the same url
 * test to choose the view it changes or reads.
 */
package com.obvetor.yosr.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

@SuppressLint("NewApi")
public class ShopDetailedTankuangFragment extends Fragment {
	public int icon;
	public String name;
	public String url;
	public String string;
	public ShopDetailedActivity listener;
	public ImageView theIcon;
	public LinearLayout ll;
	public TextView theName;
	public TextView theCheck;
	public int index;
	public int typeIndex;
	/**
	 * Set only by the six-argument constructor: images are cached in memory and on disk, and EXIF
	 * orientation is applied when decoding.
	 */
	private DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	public ShopDetailedTankuangFragment() {
		super();
	}

	public ShopDetailedTankuangFragment(String name, String url,
			ShopDetailedActivity listener, int index, int typeIndex,
			String string) {
		super();
		this.name = name;
		this.url = url;
		this.listener = listener;
		this.index = index;
		this.typeIndex = typeIndex;
		this.string = string;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Which view changes depends on url. A null or empty url resets the text chip's background and turns its
	 * text grey; otherwise the outer container's background is reset. Needs url set and the view
	 * created.
	 */
	public void setUnselect() {
		if (TextUtils.isEmpty(url)) {
			theCheck.setBackgroundResource(R.drawable.shop_detailed_tankuang_size_up_bg);
			theCheck.setTextColor(Color.parseColor("#cdcdcd"));
		} else {
			ll.setBackgroundResource(R.drawable.shop_main_fragment_up_bg);
		}
	}

	/**
	 * Mirror of setUnselect: the text chip gets the pressed background and white text, or the
	 * container gets the pressed background.
	 */
	public void setSelected() {
		if (TextUtils.isEmpty(url)) {
			theCheck.setBackgroundResource(R.drawable.shop_detailed_tankuang_size_down_bg);
			theCheck.setTextColor(Color.parseColor("#ffffff"));
		} else {
			ll.setBackgroundResource(R.drawable.shop_main_fragment_down_bg);
		}

	}

	/**
	 * Reports selection by comparing the current background's constant state with the unpressed
	 * drawable's, so any other background counts as selected. In image mode, a container with no
	 * background returns false.
	 */
	public boolean getSelect() {
		if (TextUtils.isEmpty(url)) {
			return theCheck.getBackground().getConstantState() != getResources().getDrawable(
					R.drawable.shop_detailed_tankuang_size_up_bg).getConstantState();
		} else {
			return ll.getBackground() != null && ll.getBackground().getConstantState() != getResources().getDrawable(
					R.drawable.shop_main_fragment_up_bg).getConstantState();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.shop_detailed_tankuang_ll_fragment, container, false);
		theIcon = (ImageView) view.findViewById(R.id.attr_icon);
		ll = (LinearLayout) view.findViewById(R.id.attr_item_ll);
		theName = (TextView) view.findViewById(R.id.attr_name);
		theCheck = (TextView) view.findViewById(R.id.attr_check);

		// Hidden by default so a null name leaves no gap; an empty but non-null name is still made
		// visible.
		theName.setVisibility(View.GONE);
		if (name != null) {
			theName.setVisibility(View.VISIBLE);
			theName.setText(name);
		}

		// Text mode starts in the unpressed look that getSelect compares against, so a fresh chip
		// reads as unselected.
		if (TextUtils.isEmpty(url)) {
			theIcon.setVisibility(View.GONE);
			theCheck.setVisibility(View.VISIBLE);
			theCheck.setBackgroundResource(R.drawable.shop_detailed_tankuang_size_up_bg);
			theCheck.setTextColor(Color.parseColor("#cdcdcd"));
			theCheck.setText(string);
		} else {
			theIcon.setVisibility(View.VISIBLE);
			theCheck.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(url, theIcon, options);
		}
		theIcon.setTag(index);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fragment built with the no-argument constructor has no listener and ignores
				// taps.
				if (listener != null) {
					listener.onChangeSelect(index, typeIndex);
				}
			}
		});
		return view;
	}

}
