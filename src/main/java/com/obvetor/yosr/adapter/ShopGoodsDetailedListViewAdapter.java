/*
 * Shows each goods entry of an order as a read-only row: an image loaded through ImageLoader, the
 * price after a yuan sign, the name, and the number after a fixed label. It sets no listeners and
 * keeps no state beyond the list and the image options inherited from ShopBeanAdapter, so each
 * bind depends only on the item at position.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.yosr.model.ShopOrderReadyModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopGoodsDetailedListViewAdapter extends ShopBeanAdapter<ShopOrderReadyModel.Data.Goods_list> {

    public ShopGoodsDetailedListViewAdapter(Context context, List<ShopOrderReadyModel.Data.Goods_list> list) {
        super(context, list);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_goodsdetailed_list_item);
        ImageView icon = (ImageView) holder.getView(R.id.shop_goodsdetailed_item_icon);
        TextView price = (TextView) holder.getView(R.id.shop_goodsdetailed_item_price);
        TextView count = (TextView) holder.getView(R.id.shop_goodsdetailed_item_count);
        TextView content = (TextView) holder.getView(R.id.shop_goodsdetailed_item_content);
        // Every view is set on each bind, so nothing from an item shown earlier stays visible on a
        // recycled row.
        ImageLoader.getInstance().displayImage(list.get(position).getIcon(), icon, options);
        price.setText("￥" + list.get(position).getPrice());
        content.setText(list.get(position).getName());
        count.setText("数量 " + list.get(position).getNumber());
        return holder.getConvertView();
    }
}
