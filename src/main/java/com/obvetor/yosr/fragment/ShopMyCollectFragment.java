/*
 * Draws one tab header for ShopMyCollectActivity: a title with an underline, set to a given width,
 * that reports taps to the activity by its index. The activity passes title, width and index to
 * the constructor before any view exists, then calls setSelected or setUnselect. Those two work
 * only after onCreateView has bound theTextView and theImageView.
 */
package com.obvetor.yosr.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopMyCollectActivity;
import com.privaren.YouSe.R;

public class ShopMyCollectFragment extends Fragment {

	/**
	 * Tab position; it is passed to onChangeTab, stored as the title's tag, and index 3 also shows
	 * the screen icon.
	 */
	public int index = 0;
	public int view_width;
	public String theTitle;
	public ShopMyCollectActivity listener;
	public View theImageView;
	public TextView theTextView;
	public Boolean isSort = false;
	int selected = Color.parseColor("#ff5f3e");
	int unselected = Color.parseColor("#808181");
	public ShopMyCollectFragment(String title,int width,int index,ShopMyCollectActivity listener)
	{
		view_width = width;
		this.theTitle = title;
		this.index = index;
		this.listener = listener;
	}

	/**
	 * Used by the system when it re-creates the fragment; the activity then adds its own tabs anew.
	 */
	public ShopMyCollectFragment()
	{
	}

	/**
	 * Hides the underline and greys the title; with no view created yet the fields are null and
	 * this throws.
	 */
	public void setUnselect()
	{
        theImageView.setVisibility(View.GONE);
		theImageView.setBackgroundColor(Color.parseColor("#cccad8"));
		theTextView.setTextColor(Color.parseColor("#7a7982"));
	}
	public void setSelected()
	{
        theImageView.setVisibility(View.VISIBLE);
		theImageView.setBackgroundColor(Color.parseColor("#ff5f3e"));
		theTextView.setTextColor(Color.parseColor("#ff5f3e"));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout v = (RelativeLayout) inflater.inflate(
				R.layout.shop_details_title_listview_item, container,false);
		theTextView = (TextView) v.findViewById(R.id.shop_details_title_text);
		theImageView = (View) v.findViewById(R.id.shop_details_title_xian);
		ImageView screen = (ImageView) v.findViewById(R.id.screen);
		theTextView.setText(this.theTitle);
		theImageView.setBackgroundColor(Color.parseColor("#cccad8"));
		
		
		// Only the tab at index 3 shows the extra screen icon.
		if(index == 3){
			screen.setVisibility(View.VISIBLE);
		}
		
		// Fixes the header to the width given by the activity.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(view_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(lp);
		theTextView.setTag(index);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A fragment built with the no-argument constructor has no listener, so its taps
				// are ignored.
				if (listener!=null) {
					listener.onChangeTab(index);
				}
			}
		});
		return v;
	}
}
