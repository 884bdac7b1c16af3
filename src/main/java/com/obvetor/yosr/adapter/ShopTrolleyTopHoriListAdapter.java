/*
 * Binds coupons into a list of rows, each with a title and an icon whose background depends on the
 * coupon's type.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopTrolleyTopHoriListAdapter extends
		ShopBeanAdapter<ShopNewTrolleyModel.Data.Coupons> {

	public ShopTrolleyTopHoriListAdapter(Context context,
			List<ShopNewTrolleyModel.Data.Coupons> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView,
				parent, R.layout.shop_trolley_vouchers_list_item);
		ImageView icon = holder.getView(R.id.shop_vouchers_item_icon);
		TextView text = holder.getView(R.id.shop_vouchers_item_text);
		// "small", "large" and "freepostage" all get the same drawable. Any other type sets no
		// background, so a recycled view keeps its previous one. A null type throws.
		if(list.get(position).type.equals("small")||list.get(position).type.equals("large")){
			icon.setBackgroundResource(R.drawable.daijinquan);
		}else if(list.get(position).type.equals("freepostage")){
			icon.setBackgroundResource(R.drawable.daijinquan);
		}
		text.setText(list.get(position).title);
		return holder.getConvertView();
	}

}
