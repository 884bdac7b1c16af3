/*
 * Binds each order summary in a member's order list to one row: date, order number, amount after a
 * yuan sign, a coloured status label with a matching badge, and up to three goods thumbnails. The
 * order's status string chooses both the label and the badge drawable. Thumbnails are loaded
 * through the static bitmapUtils of ShopBeanActivity. A tap anywhere on the row hands that same
 * status to the owning fragment's skipOrder.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopBeanActivity;
import com.obvetor.yosr.fragment.ShopMeFragment;
import com.obvetor.yosr.model.ShopMemberCountModel;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopUserOrderListAdapter extends ShopBeanAdapter<ShopMemberCountModel.Data.Order_List> {
    /**
     * Fragment that receives row taps; it is set only by the constructor.
     */
    ShopMeFragment fragment;

    public ShopUserOrderListAdapter(Context context, List<ShopMemberCountModel.Data.Order_List> list, ShopMeFragment fragment) {
        super(context, list);
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_user_order_list_item);
        LinearLayout iconll = holder.getView(R.id.shop_user_order_item_icon_ll);
        LinearLayout iconll1 = holder.getView(R.id.shop_comment_horizontal_item_icon1_ll);
        LinearLayout iconll2 = holder.getView(R.id.shop_comment_horizontal_item_icon2_ll);
        LinearLayout iconll3 = holder.getView(R.id.shop_comment_horizontal_item_icon3_ll);
        ImageView icon1 = holder.getView(R.id.shop_comment_horizontal_item_icon1);
        ImageView icon2 = holder.getView(R.id.shop_comment_horizontal_item_icon2);
        ImageView icon3 = holder.getView(R.id.shop_comment_horizontal_item_icon3);

        LinearLayout ll = holder.getView(R.id.order_list_ll);
        TextView type = holder.getView(R.id.shop_user_order_item_type);
        TextView date = holder.getView(R.id.shop_user_order_item_date);

        TextView dian = holder.getView(R.id.dian);
        TextView price_quan = holder.getView(R.id.price_quan);
        TextView order_id = holder.getView(R.id.me_order_id);
        TextView order_price = holder.getView(R.id.me_order_price);
        // The badge is cleared and made visible on every bind because the "done" branch hides it,
        // and a recycled row from a finished order would otherwise stay hidden.
        price_quan.setText("");
        price_quan.setVisibility(View.VISIBLE);
        date.setText(list.get(position).date);
        order_id.setText(list.get(position).order_sn);
        order_price.setText("￥" + list.get(position).order_amount);
        //设置显示状态
        if (list.get(position).status.equals("nopay")) {
            type.setText("等待支付");
            type.setTextColor(Color.parseColor("#ff7272"));
            price_quan.setBackgroundResource(R.drawable.nopayicon);
        } else if (list.get(position).status.equals("noget")) {
            type.setText("等待收货");
            type.setTextColor(Color.parseColor("#56a63b"));
            price_quan.setBackgroundResource(R.drawable.shop_orderlist_item_icon_shou);
        } else if (list.get(position).status.equals("noshare")) {
            type.setText("等待晒单");
            type.setTextColor(Color.parseColor("#c67900"));
            price_quan.setBackgroundResource(R.drawable.shop_orderlist_item_icon_shai);
        } else if (list.get(position).status.equals("done")) {
            type.setText("已完成");
            type.setTextColor(Color.parseColor("#868686"));
            price_quan.setVisibility(View.GONE);
        }
        //设置点显示
        dian.setVisibility(View.GONE);

        // A null or empty goods list hides the whole thumbnail strip. One item fills slot 1 and
        // two items fill slots 1 and 2. Three or more fill all three slots and also show the dot,
        // so an order of 5 goods shows goods 0, 1 and 2 plus the dot, and an order of exactly 3
        // shows the dot too.
        if (list.get(position).goods != null && !list.get(position).goods.isEmpty()) {
            iconll.setVisibility(View.VISIBLE);
            if (list.get(position).goods.size() == 1) {
                iconll1.setVisibility(View.VISIBLE);
                iconll2.setVisibility(View.GONE);
                iconll3.setVisibility(View.GONE);
                ShopBeanActivity.bitmapUtils.display(icon1, list.get(position).goods.get(0).icon);
            } else if (list.get(position).goods.size() == 2) {
                iconll1.setVisibility(View.VISIBLE);
                iconll2.setVisibility(View.VISIBLE);
                iconll3.setVisibility(View.GONE);
                ShopBeanActivity.bitmapUtils.display(icon1, list.get(position).goods.get(0).icon);
                ShopBeanActivity.bitmapUtils.display(icon2, list.get(position).goods.get(1).icon);
            } else {
                iconll1.setVisibility(View.VISIBLE);
                iconll2.setVisibility(View.VISIBLE);
                iconll3.setVisibility(View.VISIBLE);
                dian.setVisibility(View.VISIBLE);
                ShopBeanActivity.bitmapUtils.display(icon1, list.get(position).goods.get(0).icon);
                ShopBeanActivity.bitmapUtils.display(icon2, list.get(position).goods.get(1).icon);
                ShopBeanActivity.bitmapUtils.display(icon3, list.get(position).goods.get(2).icon);
            }
        } else {

            iconll.setVisibility(View.GONE);
        }


        // The listener is replaced on each bind, and the captured final position makes a tap
        // report the status of the item this row was last bound to.
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragment.skipOrder(list.get(position).status);
            }
        });
        return holder.getConvertView();
    }


}
