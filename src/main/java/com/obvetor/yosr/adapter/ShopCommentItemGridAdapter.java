/*
 * Shows the small-size image of each comment picture in a grid cell, loaded by the shared image
 * loader with the base class's display options.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvetor.yosr.model.ForumData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopCommentItemGridAdapter extends
		ShopBeanAdapter<ForumData.Pictures> {
	// 个人中心评论 gridView 适配器
	public ShopCommentItemGridAdapter(Context context,
			List<ForumData.Pictures> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView,
				parent, R.layout.shop_comment_horizontal_item);
		ImageView icon = (ImageView) holder
				.getView(R.id.shop_comment_horizontal_item_icon);

		// The cell's own ImageView is passed on every bind, so a recycled cell is pointed at this
		// position's picture.
		ImageLoader.getInstance().displayImage(list.get(position).getSmall(),
				icon,options);
		return holder.getConvertView();
	}
}
