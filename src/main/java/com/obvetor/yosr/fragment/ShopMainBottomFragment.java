/*
 * A bottom navigation tab holding a selected icon id, an unselected icon id and a label. The
 * five-argument constructor stores them, onCreateView shows the unselected icon with the label,
 * and a tap calls listener.onChangeBottom(index). setSelected and setUnselect swap the icon and
 * label colour and need the views from onCreateView.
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

import com.obvetor.yosr.activity.ShopMainActivity;
import com.privaren.YouSe.R;

@SuppressLint("NewApi")
public class ShopMainBottomFragment extends Fragment {
	public int selectIcon;	
	public String name;
	public ShopMainActivity listener;
	public int index;
	public ImageView theIcon;
	public TextView theName;
	public int unSelectIcon;
	public int icon;
	
	
	/**
	 * icon starts as unSelectIcon, matching the image onCreateView shows.
	 */
	public ShopMainBottomFragment(int selectIcon,int unSelectIcon,String name,ShopMainActivity listener,int index) {
		super();
		this.selectIcon = selectIcon;
		this.name = name;
		this.listener = listener;
		this.unSelectIcon = unSelectIcon;
		this.index = index;
		this.icon = unSelectIcon;
	}



	public ShopMainBottomFragment() {
		super();
	}




	public void setUnselect(){
		icon = selectIcon;
		theIcon.setImageResource(unSelectIcon);
		theName.setTextColor(Color.parseColor("#7f7f7f"));
	}
	
	public void setSelected(){
		icon = unSelectIcon;
		theIcon.setImageResource(selectIcon);
		theName.setTextColor(Color.parseColor("#ff8871"));

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.shop_main_bottom_fragment, container,false);
		theIcon = (ImageView) view.findViewById(R.id.shop_main_bottom_icon);
		theName = (TextView) view.findViewById(R.id.shop_main_bottom_name);
	
		theIcon.setImageResource(unSelectIcon);
		
		theName.setText(name);
		// The label carries the tab index as its tag, and the click handler reports the same
		// index.
		theName.setTag(index);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tab built with the no-argument constructor has no listener and ignores taps.
				if(listener!=null){
					listener.onChangeBottom(index);
				}
			}
		});
		return view;
	}
	
}
