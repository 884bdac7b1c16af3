/*
 * Shows one row per group of ordinary cart items, each holding only a nested SwipeMenuListView.
 * Every bind gives that list a fresh ShopFragmentTrolleyNormalListAdapter over the group's items
 * and a swipe menu with one delete entry. Choosing it hands the swiped item's id to the fragment's
 * deleteShop.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvetor.yosr.fragment.ShopTrolleyFragment;
import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.obvetor.yosr.sliding.listview.SwipeMenu;
import com.obvetor.yosr.sliding.listview.SwipeMenuCreator;
import com.obvetor.yosr.sliding.listview.SwipeMenuItem;
import com.obvetor.yosr.sliding.listview.SwipeMenuListView;
import com.obvetor.yosr.utils.DensityUtils;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopFragmentNormalListViewAdapter extends ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem> {

	/**
	 * Target of the delete action; also passed into each nested adapter.
	 */
	ShopTrolleyFragment fragment;
	public ShopFragmentNormalListViewAdapter(Context context,
			List<ShopNewTrolleyModel.Data.NewItem> list, ShopTrolleyFragment fragment) {
		super(context, list);
		this.fragment = fragment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses or inflates the row layout through ViewHolder.get; the same convert view is
		// returned at the end.
		final ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_normal_listview_item);
		SwipeMenuListView listview=holder.getView(R.id.shop_normal_listview_item_list);
		// Recreated on each bind, since the nested rows depend on the outer position.
		listview.setAdapter(new ShopFragmentTrolleyNormalListAdapter(context,list.get(position).list,fragment));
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
        // pos indexes the nested list of the group at the outer position. The resulting item id
        // goes to deleteShop.
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // index is not read, as the menu holds one entry; position is the outer index captured
            // when the row was bound.
            @Override
            public void onMenuItemClick(int pos, SwipeMenu menu, int index) {
                // delete
                fragment.deleteShop(list.get(position).list.get(pos).id);
            }
        });
		return holder.getConvertView();
	}

}
