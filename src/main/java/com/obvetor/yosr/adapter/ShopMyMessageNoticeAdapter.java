/*
 * Binds each message-notice row from a ShopMsgNotiModel.MsgNotiBean: title, time and message go
 * into text views, and the status string picks the badge text and background, the title color and
 * the right panel's look. A tap on the row goes to pageSwitching, which routes it by the bean's
 * type. So two fields drive a row: getStatus chooses the styling and getType chooses the
 * navigation. Each status branch sets only some properties, so anything a branch leaves alone
 * keeps the value from the last bind of a reused view.
 */
package com.obvetor.yosr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopBeanActivity;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.model.ShopMsgNotiModel;
import com.privaren.YouSe.R;

import java.util.List;

/**
 * 消息通知适配器
 */
public class ShopMyMessageNoticeAdapter extends ShopBeanAdapter<ShopMsgNotiModel.MsgNotiBean> {

	public ShopMyMessageNoticeAdapter(Context context,
			List<ShopMsgNotiModel.MsgNotiBean> list) {
		super(context, list);
	}

	/**
	 * position is final because the click listener created below captures it and uses it to look
	 * up the bean when the row is tapped.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView,
				parent, R.layout.shop_mymessage_notice_item);
		RelativeLayout msg_main_right = (RelativeLayout) holder.getView(R.id.msg_main_right);
		ImageView typeIcon = holder.getView(R.id.shop_mymessage_notice_item_icon);
		TextView date = holder.getView(R.id.shop_mymessage_notice_item_date);
		TextView name = holder.getView(R.id.shop_mymessage_notice_item_name);
		TextView description = holder.getView(R.id.shop_mymessage_notice_item_description);
		TextView order_type = holder.getView(R.id.order_type);
		name.setText(list.get(position).getTitle());
		date.setText(list.get(position).getTime());
		description.setText(list.get(position).getMessage());
		
		// getStatus must not be null, since every branch calls equals on it. A status that matches
		// none of the six values leaves the badge, panel background and title color as an earlier
		// bind of a reused view set them.
		String type = list.get(position).getStatus();
		// A promotion row without an icon hides this panel, so it is made visible again before
		// every bind; the icon a promotion row showed is cleared too.
		msg_main_right.setVisibility(View.VISIBLE);
		typeIcon.setImageDrawable(null);
		// Awaiting payment shows white text on the round badge and a red title.
		if (type.equals("nopay")) {
			msg_main_right.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			order_type.setBackgroundResource(R.drawable.shop_orderlist_item_icon_quan);
			order_type.setText("等待支付");
			order_type.setVisibility(View.VISIBLE);
			order_type.setTextColor(Color.parseColor("#ffffff"));
			name.setTextColor(0xFFE43838);
			
		} else if (type.equals("noget")) {
				msg_main_right.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			order_type.setBackgroundResource(R.drawable.shop_orderlist_item_icon_shou);
			order_type.setText("等待收货");
			order_type.setVisibility(View.GONE);
			order_type.setTextColor(Color.parseColor("#56a63b"));
			name.setTextColor(0xFF56A63B);
			
		} else if (type.equals("noshare")) {
			msg_main_right.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			order_type.setBackgroundResource(R.drawable.shop_orderlist_item_icon_shai);
			order_type.setText("等待晒单");
			order_type.setVisibility(View.GONE);
			order_type.setTextColor(Color.parseColor("#c67900"));
			name.setTextColor(0xFFC67900);
			
		} else if (type.equals("done")) {
			msg_main_right.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			order_type.setBackgroundResource(R.drawable.shop_orderlist_item_icon_quan);
			order_type.setVisibility(View.VISIBLE);
			order_type.setText("已完成");
			order_type.setTextColor(Color.parseColor("#ffffff"));
			name.setTextColor(0xCFF67900);
			
		} else if (type.equals("promotion")) {
			if (!TextUtils.isEmpty(list.get(position).getIcon())) {
			msg_main_right.setBackgroundResource(R.drawable.shop_forum_collect_shopbg);
			order_type.setVisibility(View.GONE);
			// The image loads through the static bitmapUtils on ShopBeanActivity, so that field
			// must be non-null before a promotion row with an icon is bound.
			ShopBeanActivity.bitmapUtils.display(typeIcon, list.get(position).getIcon());
			}else {
				order_type.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				msg_main_right.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				msg_main_right.setVisibility(View.GONE);
			}
			name.setTextColor(0xCFF67900);
			
		}else if (type.equals("noshipping")) {
			msg_main_right.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			order_type.setBackgroundResource(R.drawable.shop_orderlist_item_icon_quan);
			order_type.setText("付款成功");
			order_type.setVisibility(View.VISIBLE);
			order_type.setTextColor(Color.parseColor("#ffffff"));
			name.setTextColor(0xFF56A63B);
			
		}
		
		// A new listener is attached on every bind, so a reused row view navigates for its current
		// position.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Navigation goes by getType, not by the status used for styling.
				pageSwitching(list.get(position).getType(), position);
			}
		});
		return holder.getConvertView();
	}
	
	/**
	 * 根据类型跳转页面
	 * 
	 * @param type 消息类型
	 * @param position 条目位置
	 */
	private void pageSwitching(String type, int position) {
		// Only the goods type navigates; for any other type the tap does nothing. type must not be
		// null. The bean's to_id is passed as the id extra.
		if (type.equals("goods")) {
			Intent intent = new Intent(context,ShopDetailedActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", list.get(position).getTo_id());
			intent.putExtras(bundle);
			// The cast that sets the slide-in transition requires the adapter's context to be an
			// Activity.
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}
}
