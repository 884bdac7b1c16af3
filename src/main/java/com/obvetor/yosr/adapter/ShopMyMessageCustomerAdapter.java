/*
 * List adapter for customer-service messages. Each row is filled from one
 * ShopMessageModel.MsgBean: its picture is loaded through the shared imageLoader and its texts are
 * copied straight into the row's views.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.yosr.model.ShopMessageModel;
import com.privaren.YouSe.R;

import java.util.List;

/**
 * The customer-service messages of the message screen: who wrote, the picture of the good or
 * topic it is about, what was written and when.
 */
public class ShopMyMessageCustomerAdapter extends ShopBeanAdapter<ShopMessageModel.MsgBean> {

	public ShopMyMessageCustomerAdapter(Context context, List<ShopMessageModel.MsgBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView, parent,
				R.layout.shop_mymessage_reply_item);
		ImageView icon = holder.getView(R.id.shop_customer_user_icon);
		TextView name = holder.getView(R.id.shop_customer_user_name);
		TextView content = holder.getView(R.id.message);
		TextView date = holder.getView(R.id.date);
		ShopMessageModel.MsgBean message = list.get(position);
		// The view named shop_customer_user_icon gets the message's item_icon; an empty value
		// shows imgload_fail through the shared options.
		imageLoader.displayImage(message.getItem_icon(), icon, options);
		name.setText(message.getUsername());
		content.setText(message.getContent());
		// The time is shown as the server string, without any formatting.
		date.setText(message.getTime());
		return holder.getConvertView();
	}
}
