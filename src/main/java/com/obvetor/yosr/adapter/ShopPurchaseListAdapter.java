/*
 * Binds one promotion group of the trolley: the promotion name, a subtotal line that shows the
 * discount only when it is positive, and a nested SwipeMenuListView of the group's items backed by
 * ShopTrolleyPurchaseAdapter. Swiping an inner item reveals a delete button, and tapping it asks
 * ShopTolleyActivity to remove that item by id.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopTolleyActivity;
import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.obvetor.yosr.sliding.listview.SwipeMenu;
import com.obvetor.yosr.sliding.listview.SwipeMenuCreator;
import com.obvetor.yosr.sliding.listview.SwipeMenuItem;
import com.obvetor.yosr.sliding.listview.SwipeMenuListView;
import com.obvetor.yosr.utils.DensityUtils;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopPurchaseListAdapter extends ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem> {

	ShopTolleyActivity activity;
	public ShopPurchaseListAdapter(Context context,List<ShopNewTrolleyModel.Data.NewItem> list,ShopTolleyActivity activity) {
		super(context, list);
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row is inflated against the activity, while the nested adapter below is given the
		// adapter's context.
		ViewHolder holder = ViewHolder.get(activity, position, convertView,
				parent, R.layout.shop_purchase_item_listview);
		SwipeMenuListView listView = holder.getView(R.id.shop_trolley_purchase_discount_listview);
		TextView content = holder.getView(R.id.shop_trolley_purchase_discount_content);
		TextView total = holder.getView(R.id.shop_trolley_purchase_discount_subtotal);
		content.setText(list.get(position).promotion.name);
		// sub_discount is a numeric string: Float.valueOf throws NumberFormatException for text
		// that is not a number and NullPointerException for null. For example, sub_amount "100"
		// with sub_discount "5" gives 小计：￥100 - ￥5, while a discount of "0" gives 小计：￥100.
		if (Float.valueOf(list.get(position).sub_discount) > 0) {
			total.setText("小计：￥" + list.get(position).sub_amount + " - ￥"
					+ list.get(position).sub_discount);	
		}else {
			total.setText("小计：￥" + list.get(position).sub_amount);
		}
		
		// Rebuilt on each bind so the nested list follows the current group, even in a reused row.
		listView.setAdapter(new ShopTrolleyPurchaseAdapter(context, list.get(position).list, activity));
		listView.setMenuCreator(new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item=new SwipeMenuItem(activity);
				item.setBackground(new ColorDrawable(Color.rgb(0xE5, 0x18,
						0x5E)));
				// set item width
				item.setWidth(DensityUtils.dp2px(activity, 80));
				// set item height
				item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				// set item title
				item.setTitle("删除");
				item.setBackground(R.drawable.del_bg);
				// set item title fontsize
				item.setTitleSize(22);
				// set item title font color
				item.setTitleColor(Color.WHITE);
				menu.addMenuItem(item);
			}
		});
		
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int pos, SwipeMenu menu, int index) {
// pos indexes the nested list and position indexes this group, which picks out the swiped item's
// id.
activity.deleteShop(list.get(position).list.get(pos).id);

			}
		});
		
		return holder.getConvertView();
	}

}
