/*
 * Grid adapter that shows each drawable resource id in the list as one picture cell, for choosing
 * a gift wrapping.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privaren.YouSe.R;

import java.util.List;

/**
 * The gift wrappings to choose from: one cell per drawable resource in the list.
 */
public class ShopGiftGridViewAdapter extends ShopBeanAdapter<Integer> {

	public ShopGiftGridViewAdapter(Context context, List<Integer> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView, parent,
				R.layout.shop_gift_griview_item);
		ImageView icon = holder.getView(R.id.shop_gift_item_icon);
		// Each entry is a drawable resource id, set directly with no loading or caching.
		icon.setImageResource(list.get(position));
		return holder.getConvertView();
	}
}
