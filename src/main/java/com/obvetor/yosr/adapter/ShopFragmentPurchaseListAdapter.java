/*
 * Builds one row per promotion group in the purchase part of the cart: the promotion name, a
 * subtotal that also shows the discount when there is one, and a nested swipe list of the group's
 * items. Each bind sets a fresh ShopfragmentPurchaseAdapter and a one-entry delete menu on the
 * nested list. A swipe delete passes the item id to the fragment's deleteShop.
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

public class ShopFragmentPurchaseListAdapter		extends		ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem> {

	/**
	 * Receives delete actions and is passed to each nested adapter.
	 */
	ShopTrolleyFragment fragment;
	public ShopFragmentPurchaseListAdapter(Context context,
			List<ShopNewTrolleyModel.Data.NewItem> list, ShopTrolleyFragment fragment) {
		super(context, list);
		this.fragment = fragment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses or inflates the row through ViewHolder.get, whose convert view is returned at the
		// end.
		final ViewHolder holder=  ViewHolder.get(context, position, convertView, parent, R.layout.shop_purchase_item_listview);
		SwipeMenuListView listview=holder.getView(R.id.shop_trolley_purchase_discount_listview);
		TextView content=holder.getView(R.id.shop_trolley_purchase_discount_content);
		TextView total=holder.getView(R.id.shop_trolley_purchase_discount_subtotal);
		content.setText(list.get(position).promotion.name);
		// sub_discount must be a numeric string, or Float.valueOf throws. With sub_amount 100 and
		// sub_discount 10 the text is 小计：￥100 - ￥10; with 0 or a negative value it is 小计：￥100.
		if(Float.valueOf(list.get(position).sub_discount)>0){
			total.setText("小计：￥"+list.get(position).sub_amount+" - ￥"+list.get(position).sub_discount);
		}else{
			total.setText("小计：￥"+list.get(position).sub_amount);
		}
		//设置适配器
		listview.setAdapter(new ShopfragmentPurchaseAdapter(context, list.get(position).list,fragment));
		
		// One delete entry per menu: 80dp wide, full row height, white title at size 22.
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
        // pos is the index inside the nested list. The item id is taken from the group at
        // the outer position.
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // index is not read, since the menu holds one entry.
            @Override
            public void onMenuItemClick(int pos, SwipeMenu menu,
                    int index) {
                // delete
                fragment.deleteShop(list.get(position).list.get(pos).id);
            }
        });
		return holder.getConvertView();
	}
}
