/*
 * Fills a grid of shop items with a square image, a name and a price, each read from the item at
 * position. No listeners are set, and no state is kept beyond the inherited list and image
 * options.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.yosr.model.ShopListModel;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopListGridViewAdapter extends ShopBeanAdapter<ShopListModel.Data.Value> {

    public ShopListGridViewAdapter(Context context, List<ShopListModel.Data.Value> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_shop_list_grid_item);
        ImageView icon = (ImageView) holder.getView(R.id.shop_shop_list_grid_item_icon);
        TextView name = (TextView) holder.getView(R.id.shop_shop_list_grid_item_name);
        TextView price = (TextView) holder.getView(R.id.shop_shop_list_grid_item_price);
        int width = ShopHelperUtils.getWidth(context);
        // Each icon is a square of half the ShopHelperUtils width less 40; for example, a width of
        // 1080 gives 500 by 500.
        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(width / 2 - 40, width / 2 - 40);
        icon.setLayoutParams(pa);
        ImageLoader.getInstance().displayImage(list.get(position).getIcon(), icon, options);
        name.setText(list.get(position).getName());
        // The price is shown exactly as given, with no currency sign added, unlike the cart and
        // order adapters.
        price.setText(list.get(position).getPrice());
        return holder.getConvertView();
    }
}
