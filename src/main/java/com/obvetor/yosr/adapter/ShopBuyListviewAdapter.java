/*
 * Builds the cart's purchase list. Each row is one promotion group with its name, its subtotal, a
 * button that opens the promotion popup, and a nested swipe list of the group's items. On every
 * bind the nested list gets a new item adapter and a menu creator that adds one delete item.
 * Tapping delete after a swipe passes that item's id to the activity's deleteShop. The discount
 * button asks the activity to show the group's promotion list, then stores the group's promotion
 * id and sets isAdd on the activity.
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

public class ShopBuyListviewAdapter extends ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem> {

	ShopTolleyActivity activity;

	public ShopBuyListviewAdapter(Context context, List<ShopNewTrolleyModel.Data.NewItem> list,
			ShopTolleyActivity activity) {
		super(context, list);
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView,
				parent, R.layout.shop_buy_listview_item);
		TextView content = (TextView) holder
				.getView(R.id.shop_trolley_buy_discount_content);
		TextView discountBtn = (TextView) holder
				.getView(R.id.shop_trolley_buy_discount_btn);
		SwipeMenuListView listview = (SwipeMenuListView) holder
				.getView(R.id.shop_trolley_buy_discount_listview);
		TextView total = (TextView) holder
				.getView(R.id.shop_trolley_buy_discount_subtotal);

		content.setText(list.get(position).promotion.name);
		// The subtotal is shown verbatim after the label, so a sub_amount of 59.9 reads 小计：￥59.9.
		total.setText("小计：￥" + list.get(position).sub_amount);
		discountBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startPopup(list.get(position).promotion.list);
				// The activity is left holding this group's promotion id with isAdd true once
				// startPopup has returned.
				activity.promotion_id = list.get(position).promotion.promotion_id;
				activity.isAdd = true;
			}
		});

		// Each row's nested list is rebuilt from its own group's items, so a recycled row never
		// keeps another group's items.
		listview.setAdapter(new ShopTrolleyBuyAdapter(context,
				list.get(position).list,activity));
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						activity);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xe5,
						0x18, 0x5e)));
				// set item width
				deleteItem.setWidth(DensityUtils.dp2px(activity,
						80.0F));
				// set item height
				deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				// set item title
				deleteItem.setTitle("删除");
				deleteItem.setBackground(R.drawable.del_bg);
				// set item title fontsize
				deleteItem.setTitleSize(22);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		listview.setMenuCreator(creator);

		// listener item click event
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int pos, SwipeMenu menu, int index) {
				// pos indexes the nested list, while position is the outer group. With outer
				// position 1 and pos 2, the id of the second group's third item is deleted.
				activity.deleteShop(list.get(position).list
						.get(pos).id);
			}
		});

		return holder.getConvertView();
	}

}
