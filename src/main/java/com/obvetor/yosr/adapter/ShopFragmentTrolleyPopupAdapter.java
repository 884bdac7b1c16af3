/*
 * Fills a grid of promotion items: each cell has an image, a current and a fixed price, a name,
 * and a button that toggles whether the item is chosen. The choice lives in each item's is_choice
 * field ("1" means chosen), so a recycled cell shows the right button on its next bind. Each click
 * flips that field and the button. It then writes the goods_ids of all chosen items as one string
 * to the fragment's value field and sets its isChange flag; the adapter makes no method call on
 * the fragment.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.fragment.ShopTrolleyFragment;
import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

public class ShopFragmentTrolleyPopupAdapter extends ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem.Promotion.PromotionList> {

    /**
     * Shared by all cells and replaced on each bind. Listeners use the field, so they edit the
     * list from the latest bind, which the loop below fills from the whole current list.
     */
    List<String> goods_id;
    ShopTrolleyFragment fragment;

    public ShopFragmentTrolleyPopupAdapter(ShopTrolleyFragment fragment, Context context, List<ShopNewTrolleyModel.Data.NewItem.Promotion.PromotionList> list) {
        super(context, list);
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_trolley_popup_grid_item);
        ImageView icon = (ImageView) holder.getView(R.id.shop_trolley_popup_item_icon);
        TextView price = (TextView) holder.getView(R.id.shop_trolley_popup_item_true_price);
        TextView falsePrice = (TextView) holder.getView(R.id.shop_trolley_popup_item_false_icon);
        View xian = holder.getView(R.id.shop_trolley_popup_item_xian);
        TextView title = (TextView) holder.getView(R.id.shop_trolley_popup_item_title);
        final TextView add = (TextView) holder.getView(R.id.shop_trolley_popup_item_add);
        // The xian view is sized 10 pixels wider than the fixed-price view's measured width and 2
        // pixels high, centred vertically in its RelativeLayout parent.
        RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(ShopHelperUtils.getViewWidth(falsePrice) + 10, 2);
        pa.addRule(RelativeLayout.CENTER_VERTICAL);
        xian.setLayoutParams(pa);
        // The icon is a square of half the ShopHelperUtils width less 40; a width of 1080 gives
        // 500 by 500.
        icon.setLayoutParams(new LinearLayout.LayoutParams(ShopHelperUtils.getWidth(context) / 2 - 40, ShopHelperUtils.getWidth(context) / 2 - 40));
        ImageLoader.getInstance().displayImage(list.get(position).icon, icon, options);
        price.setText(list.get(position).current_price);
        title.setText(list.get(position).name);
        falsePrice.setText(list.get(position).fixed_price);
        // Only "1" shows the remove-from-cart background and label; any other value shows the add
        // style.
        if (list.get(position).is_choice.equals("1")) {
            add.setBackgroundResource(R.drawable.shop_trolley_popup_del_bg);
            add.setText("移出购物车");
        } else {
            add.setBackgroundResource(R.drawable.shop_trolley_popup_add_bg);
            add.setText("加入购物车");
        }
        // A new list is built on every bind. It starts with the goods_id of every chosen row, so a
        // click on any row sends all the choices.
        goods_id = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).is_choice.equals("1")) {
                goods_id.add(list.get(i).goods_id);
            }
        }
        // The click updates the item and the button directly, without notifying the adapter;
        // remove drops one matching goods_id entry.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).is_choice.equals("1")) {
                    add.setBackgroundResource(R.drawable.shop_trolley_popup_add_bg);
                    add.setText("加入购物车");
                    list.get(position).is_choice = "0";

                    goods_id.remove(list.get(position).goods_id);
                } else {
                    add.setBackgroundResource(R.drawable.shop_trolley_popup_del_bg);
                    add.setText("移出购物车");
                    goods_id.add(list.get(position).goods_id);
                    list.get(position).is_choice = "1";
                }
                if (goods_id != null) {
                    // The list's toString gives "[12, 34]", and cutting off the first and last
                    // characters leaves "12, 34"; with nothing chosen it gives "[]" and so an
                    // empty string.
                    fragment.value = goods_id.toString().substring(1, goods_id.toString().length() - 1);
                    fragment.isChange = true;
                }
            }
        });
        return holder.getConvertView();
    }


}
