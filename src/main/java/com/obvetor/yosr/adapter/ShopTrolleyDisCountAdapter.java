/*
 * Builds the rows of the trolley discount page from a list of strings, making each row's icon a
 * square sized from the width that ShopHelperUtils.getWidth returns.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.yosr.utils.ShopHelperUtils;
import com.privaren.YouSe.R;

import java.util.List;

/**
 * 描述:购物车优惠页面的适配器
 * 
 */
public class ShopTrolleyDisCountAdapter extends ShopBeanAdapter<String> {

	public ShopTrolleyDisCountAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView,
				parent, R.layout.shop_trolley_discount_item);
		ImageView icon = holder.getView(R.id.trolley_discount_icon);
		TextView name = holder.getView(R.id.trolley_discount_name);
		TextView price = holder.getView(R.id.trolley_discount_price);
		TextView originalPrice = holder
				.getView(R.id.trolley_discount_original_price);
		View xian = holder.getView(R.id.trolley_discount_xian);
		// Example: a width of 1080 gives 1080 / 3 - 1 = 359 for both sides, and 1000 gives 332
		// because the integer division drops the remainder before the one is taken off.
		int width = ShopHelperUtils.getWidth(context);
		// These are LinearLayout params, so they fit only where the icon's parent in the row
		// layout is a LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width / 3 - 1, width / 3 - 1);
		icon.setLayoutParams(params);

		return holder.getConvertView();
	}
}
