/*
 * Shows one goods icon per row, loaded through ImageLoader with the options inherited from
 * ShopBeanAdapter. Tapping the icon opens ShopDetailedActivity for that goods.
 */
package com.obvetor.yosr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.model.Goods;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopOrderListListViewItemAdapter extends
		ShopBeanAdapter<Goods> {
	public ShopOrderListListViewItemAdapter(Context context,
			List<Goods> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView,
				parent, R.layout.shop_user_pay_listview_item);
		ImageView icon = holder.getView(R.id.shop_user_pay_icon);

		ImageLoader.getInstance().displayImage(list.get(position).getIcon(),
				icon, options);
		// Only the icon is clickable. The goods id is passed as the id extra, and the context is
		// cast to Activity to start the page, so the adapter must be built with an Activity.
		icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopDetailedActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", list.get(position).getId());
				intent.putExtras(bundle);
				((Activity)context).startActivity(intent);
			}
		});
		return holder.getConvertView();
	}
}
