/*
 * Binds each promotion entry of the trolley's best-value list to a row showing its icon, name and
 * fixed price, using the ViewHolder helper and image options inherited from ShopBeanAdapter.
 * Tapping a row opens ShopDetailedActivity with the entry's goods_id under the "id" extra.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

/**
 * 描述:购物车最划算的商品列表的适配器
 * 
 */
public class ShopTrolleyBuyItemListAdapter extends
		ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem.Promotion.PromotionList> {

	public ShopTrolleyBuyItemListAdapter(
			Context context,
			List<ShopNewTrolleyModel.Data.NewItem.Promotion.PromotionList> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView,
				parent, R.layout.shop_trolley_buy_item_list_item);
		TextView name = holder.getView(R.id.shop_trolley_buy_item_name);
		ImageView icon = holder.getView(R.id.shop_trolley_buy_item_icon);
		TextView price = holder.getView(R.id.shop_trolley_buy_item_price);
		// The image loader fills the recycled ImageView asynchronously with the base class's
		// display options.
		ImageLoader.getInstance().displayImage(list.get(position).icon, icon,
				options);
		name.setText(list.get(position).name);
		price.setText(list.get(position).fixed_price);
		// The listener is replaced on every bind, so a recycled row opens the goods of the
		// position it shows now. Position is final so the inner class can read it when the tap
		// comes.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ShopDetailedActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", list.get(position).goods_id);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return holder.getConvertView();
	}

}
