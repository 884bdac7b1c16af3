/*
 * Grid adapter that draws a fixed number of identical star cells from the gridview_item layout,
 * with no data bound to them.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.privaren.YouSe.R;

import java.util.List;

/**
 * The stars of an evaluation: as many star cells as the count given, whatever the list holds
 * (the callers pass none).
 */
public class ShopStarAdapter extends ShopBeanAdapter<String> {
	/**
	 * How many cells the grid shows; a count of 0 shows no stars.
	 */
	private final int starCount;

	public ShopStarAdapter(Context context, List<String> list, int starCount) {
		super(context, list);
		this.starCount = starCount;
	}

	@Override
	public int getCount() {
		// Overrides the base count, so the list is never read and may be null or empty.
		return starCount;
	}

	/**
	 * A star cell carries no data of its own.
	 */
	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout alone draws the star, so nothing is bound to the cell.
		ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.gridview_item);
		return holder.getConvertView();
	}
}
