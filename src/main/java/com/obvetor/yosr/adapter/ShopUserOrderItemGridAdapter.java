/*
 * Shows an order's goods as a row of images loaded through ShopBeanActivity.bitmapUtils. A tap
 * opens ShopDetailedActivity, started from the fragment, with the item's id under "id".
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvetor.yosr.activity.ShopBeanActivity;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.fragment.ShopMeFragment;
import com.obvetor.yosr.model.ShopMemberCountModel;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopUserOrderItemGridAdapter extends
		ShopBeanAdapter<ShopMemberCountModel.Data.Order_List.Goods> {

	ShopMeFragment fragment;

	public ShopUserOrderItemGridAdapter(Context context,
			List<ShopMemberCountModel.Data.Order_List.Goods> list,
			ShopMeFragment fragment) {
		super(context, list);
		this.fragment = fragment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView,
				parent, R.layout.shop_comment_horizontal_item);
		ImageView icon = holder.getView(R.id.shop_comment_horizontal_item_icon);
		// Loads through the static bitmapUtils on ShopBeanActivity, not the ImageLoader and
		// options used by the trolley adapters.
		ShopBeanActivity.bitmapUtils.display(icon, list.get(position).icon);
		icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopDetailedActivity.class);
				Bundle bundle = new Bundle();
				// Sends the item's id field, whereas the trolley adapters send goods_id under the
				// same "id" key.
				bundle.putString("id", list.get(position).id);
				intent.putExtras(bundle);
				// The list is read when the image is clicked, not when the row is bound, so a list
				// changed in between sends the id now at that position.
				fragment.startActivity(intent);
			}
		});
		return holder.getConvertView();
	}

}
