/*
 * Binds each reply to a row showing the replier's avatar, nickname, text and date, with the avatar
 * loaded by the shared image loader using the base class's display options.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.yosr.model.ForumCommentData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopAllReplyListAdapter extends ShopBeanAdapter<ForumCommentData.ForumCommentBean> {
	// 装备评价全部回复listview 适配器
	public ShopAllReplyListAdapter(Context context,
			List<ForumCommentData.ForumCommentBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView,
				parent, R.layout.shop_all_reply_item);
		ImageView icon = (ImageView) holder
				.getView(R.id.shop_all_reply_item_icon);
		TextView name = (TextView) holder
				.getView(R.id.shop_all_reply_item_name);
		TextView date = (TextView) holder.getView(R.id.shop_all_reply_item_date);
		TextView content = (TextView) holder
				.getView(R.id.shop_all_reply_item_content);
		ImageLoader.getInstance().displayImage(
				list.get(position).getUser().getIcon(),
				icon,options);
		// Appending "" makes a null value show as the text "null" instead of passing null to
		// setText.
		name.setText(list.get(position).getUser().getNickname() + "");
		content.setText(list.get(position).getContent() + "");
		date.setText(list.get(position).getCreate_time() + "");
		return holder.getConvertView();
	}
}
