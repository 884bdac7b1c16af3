/*
 * Grid adapter showing one act icon per list entry; each entry is a picture URL, loaded through
 * the base class's imageLoader and options.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privaren.YouSe.R;

import java.util.List;

/**
 * The small promotion badges of a good (its act_icons), one picture per cell, in the one-row
 * grids of the goods lists and the goods screen.
 */
public class ShopActAdapter extends ShopBeanAdapter<String> {

	public ShopActAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when its tag holds a ViewHolder, and otherwise inflates the grid
		// item.
		ViewHolder holder = ViewHolder.get(context, position, convertView, parent,
				R.layout.shop_detailed_act_grid_item);
		ImageView icon = holder.getView(R.id.icon);
		// An empty or broken URL shows imgload_fail through the shared options.
		imageLoader.displayImage(list.get(position), icon, options);
		return holder.getConvertView();
	}
}
