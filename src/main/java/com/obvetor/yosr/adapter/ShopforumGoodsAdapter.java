/*
 * Shows the goods attached to a forum post, each as a square image with its name, where the side
 * of the square is half the screen width minus 40 pixels and the image is loaded by the inherited
 * imageLoader.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.model.ForumDetalisData;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopforumGoodsAdapter extends ShopBeanAdapter<ForumDetalisData.ForumGoods> {
    public ShopforumGoodsAdapter(Context context, List<ForumDetalisData.ForumGoods> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_forum_detalis_goods_item);
        ImageView goodsicon = holder.getView(R.id.goods_img);
        TextView goods_des = holder.getView(R.id.goods_des);
        // Both sides are computed from the same width, so the image stays square; on a
        // 1080-pixel-wide screen it becomes 1080 / 2 - 40 = 500 pixels on each side.
        goodsicon.setLayoutParams(new RelativeLayout.LayoutParams(ShopHelperUtils.getWidth(context) / 2 - 40, ShopHelperUtils.getWidth(context) / 2 - 40));
        imageLoader.displayImage(list.get(position).getIcon(), goodsicon);
        goods_des.setText(list.get(position).getName());
        return holder.getConvertView();
    }
}
