/*
 * Renders one row per discount group of the cart, with the promotion name, a subtotal, a button
 * for the promotion's options and a nested swipe list of the group's items. Each bind gives the
 * nested SwipeMenuListView a fresh ShopFragmentTrolleyBuyAdapter over that group's items, plus a
 * menu with a single delete entry. All taps report to the ShopTrolleyFragment: the button passes
 * the promotion's list to startPopup and records the promotion id and the isShop flag on the
 * fragment, and a swipe delete passes the chosen item's id to deleteShop.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetor.yosr.fragment.ShopTrolleyFragment;
import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.obvetor.yosr.sliding.listview.SwipeMenu;
import com.obvetor.yosr.sliding.listview.SwipeMenuCreator;
import com.obvetor.yosr.sliding.listview.SwipeMenuItem;
import com.obvetor.yosr.sliding.listview.SwipeMenuListView;
import com.obvetor.yosr.utils.DensityUtils;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopFragmentBuyListviewAdapter extends
		ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem> {

	/**
	 * Receives every user action from these rows and is also handed to each nested adapter.
	 */
	ShopTrolleyFragment fragment;
	public ShopFragmentBuyListviewAdapter(Context context,
			List<ShopNewTrolleyModel.Data.NewItem> list, ShopTrolleyFragment fragment) {
		super(context, list);
		this.fragment = fragment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// ViewHolder.get reuses convertView when it can and inflates the layout otherwise; its
		// convert view is what getView returns.
		final ViewHolder holder=  ViewHolder.get(context, position, convertView, parent, R.layout.shop_buy_listview_item);
		TextView content=holder.getView(R.id.shop_trolley_buy_discount_content);
		TextView discountBtn=holder.getView(R.id.shop_trolley_buy_discount_btn);
		SwipeMenuListView listview=holder.getView(R.id.shop_trolley_buy_discount_listview);
		TextView total=holder.getView(R.id.shop_trolley_buy_discount_subtotal);
		content.setText(list.get(position).promotion.name);
		// For a sub_amount of 58 the text reads 小计：￥58.
		total.setText("小计：￥"+list.get(position).sub_amount);
		discountBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Values come from the group at the captured position, so a recycled row acts on
				// the group it now shows.
				fragment.startPopup(list.get(position).promotion.list);
				fragment.promotion_id = list.get(position).promotion.promotion_id;
				fragment.isShop=true;
			}
		});
		
		// A new nested adapter on every bind, because the nested rows depend on the outer
		// position.
		listview.setAdapter(new ShopFragmentTrolleyBuyAdapter(context,list.get(position).list,fragment));
		
		// Builds one delete entry 80dp wide and as tall as the row, with a white title at size 22.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE5,
                        0x18, 0x5E)));
                // set item width
                deleteItem.setWidth(DensityUtils.dp2px(context,80));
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
        
        // pos is the swiped row's index inside the nested list. Together with the outer position
        // it selects the item id passed to deleteShop.
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // index is not read, since the menu holds one entry.
            @Override
            public void onMenuItemClick(int pos, SwipeMenu menu, int index) {
                // delete
                fragment.deleteShop(list.get(position).list.get(pos).id);
            }
        });
		return holder.getConvertView();
	}
}
