/*
 * Builds each trolley group row as a nested swipe list. The group's inner item list gets its own
 * ShopTrolleyNormalListAdapter, a swipe menu with a single delete button, and a menu handler that
 * asks ShopTolleyActivity to delete the swiped item. The activity passed in builds the menu items,
 * supplies the dp conversion and receives the delete requests.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvetor.yosr.activity.ShopTolleyActivity;
import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.obvetor.yosr.sliding.listview.SwipeMenu;
import com.obvetor.yosr.sliding.listview.SwipeMenuCreator;
import com.obvetor.yosr.sliding.listview.SwipeMenuItem;
import com.obvetor.yosr.sliding.listview.SwipeMenuListView;
import com.obvetor.yosr.utils.DensityUtils;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopNormalListViewAdapter extends
		ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem> {
	/**
	 * Receives delete requests and serves as the context for building menu items and converting dp
	 * to pixels.
	 */
	ShopTolleyActivity activity;
	public ShopNormalListViewAdapter(Context context,
			List<ShopNewTrolleyModel.Data.NewItem> list,ShopTolleyActivity activity) {
		super(context, list);
		this.activity=activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView,
				parent, R.layout.shop_normal_listview_item);
		SwipeMenuListView listview=holder.getView(R.id.shop_normal_listview_item_list);
		// A fresh inner adapter is created on every bind, so the nested list shows the current
		// group's items even in a reused row view.
		listview.setAdapter(new ShopTrolleyNormalListAdapter(context, list.get(position).list,activity));
listview.setMenuCreator(new SwipeMenuCreator() {
			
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
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int pos, SwipeMenu menu, int index) {
// pos is the index inside the nested list and position is the outer group, so together they
// resolve the id of the swiped item within this group.
activity.deleteShop(list.get(position).list.get(pos).id);

			}
		});
		
		
		
		
		return holder.getConvertView();
	}
}
