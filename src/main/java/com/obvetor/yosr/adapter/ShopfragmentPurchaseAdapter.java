/*
 * Shows the shopping trolley with two row layouts, chosen by each item's pro_type. Rows of type
 * "goods" have a selection checkbox and a quantity stepper; all other rows show only an icon, a
 * name and a price. Changes in a goods row are sent to the ShopTrolleyFragment as the item id plus
 * a string value: selection, quantity, or a tap on the icon. The count field is shared by all rows
 * and overwritten on each bind and click, so it holds the quantity of whichever row was touched
 * last.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.fragment.ShopTrolleyFragment;
import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopfragmentPurchaseAdapter extends ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem.Lists> {
    ShopTrolleyFragment fragment;
    /**
     * Shared working quantity, not stored per row; it is reloaded from the text field or the model
     * before each use.
     */
    int count = 0;

    /**
     * The two type values must be 0 and 1, because getViewTypeCount returns 2 and list views
     * expect types from 0 up to that count minus one.
     */
    final int TYPE_GOODS = 0;
    final int TYPE_OTHER = 1;

    @Override
    public int getItemViewType(int position) {
        // Only an exact "goods" gets the stepper layout; any other value, including another letter
        // case, becomes TYPE_OTHER. A null pro_type throws.
        return list.get(position).pro_type.equals("goods") ? TYPE_GOODS : TYPE_OTHER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public ShopfragmentPurchaseAdapter(Context context, List<ShopNewTrolleyModel.Data.NewItem.Lists> list, ShopTrolleyFragment fragment) {
        super(context, list);
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Stays null only if the type matched neither case, which cannot happen, since
        // getItemViewType returns only 0 or 1.
        ViewHolder holder = null;
        switch (type) {
            case TYPE_GOODS:
                holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_trolley_purchase_listview_item);
                final ImageView icon = holder.getView(R.id.shop_trolley_purchase_item_icon);
                final TextView name = holder.getView(R.id.shop_trolley_purchase_item_name);
                final TextView price = holder.getView(R.id.shop_trolley_purchase_item_price);
                final CheckBox selector = holder.getView(R.id.shop_trolley_purchase_item_selector);
                RelativeLayout view = holder.getView(R.id.content_re);
                final LinearLayout del = holder.getView(R.id.shop_trolley_purchase_item_del);
                LinearLayout add = holder.getView(R.id.shop_trolley_purchase_item_add);
                final EditText countText = holder.getView(R.id.shop_trolley_purchase_item_edit);
                final ImageView delIcon = holder.getView(R.id.shop_trolley_purchase_item_del_icon);
                icon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fragment.skipShopDetailed(list.get(position).goods_id);
                    }
                });
                selector.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // By the time onClick runs, the CheckBox has already toggled, so isChecked
                        // is the new state, and it is sent as "1" or "0".
                        if (selector.isChecked()) {
                            fragment.select(list.get(position).id, "1");
                        } else {
                            fragment.select(list.get(position).id, "0");
                        }
                    }
                });
                // The checkbox is set from the model on each bind; setChecked does not fire the
                // OnClickListener above, so no update is sent while binding.
                if (list.get(position).selected.equals("1")) {
                    selector.setChecked(true);
                } else {
                    selector.setChecked(false);
                }
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(list.get(position).icon, icon, options);
                name.setText(list.get(position).name);
                price.setText(list.get(position).price);

                countText.setText(list.get(position).number);
                // The model's number must be a decimal integer string; anything else makes
                // Integer.valueOf throw while binding.
                count = Integer.valueOf(list.get(position).number);
                // Minus starts enabled, with its normal icon, on each bind, so a row recycled from
                // an item at quantity 1 does not stay greyed out.
                del.setClickable(true);
                delIcon.setImageResource(R.drawable.shop_trolley_del_up_icon);
                // The listener is set on every bind, so a recycled row never runs the one of the
                // item it showed before, and plus can re-enable minus at 1.
                del.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The quantity is read back from the text field, not the model, so the
                        // shown value is the one changed; an empty field counts as the model's
                        // number. For example "3" becomes 2, is shown, and is sent as "2".
                        count = Integer.valueOf(countText.getText().length() > 0 ? countText.getText().toString() : list.get(position).number);
                        count--;
                        // Reaching 1 greys out minus and makes it unclickable, so this button
                        // cannot take the quantity below 1; for example, 2 drops to 1 and disables
                        // it.
                        if (count == 1) {
                            delIcon.setImageResource(R.drawable.shop_trolley_del_down_icon);
                            del.setClickable(false);
                        }
                        countText.setText(String.valueOf(count));
                        fragment.updateCount(list.get(position).id, String.valueOf(count));
                    }
                });
                // A quantity of 1 greys out the minus control and makes it unclickable, after
                // setOnClickListener has made it clickable.
                if (count == 1) {
                    delIcon.setImageResource(R.drawable.shop_trolley_del_down_icon);
                    del.setClickable(false);
                }
                add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        count = Integer.valueOf(countText.getText().length() > 0 ? countText.getText().toString() : list.get(position).number);
                        // At quantity 1, minus is turned back on with its selector icon before the
                        // increment, so 1 becomes 2 and minus is usable again.
                        if (count == 1) {
                            delIcon.setImageResource(R.drawable.shop_trolley_count_del_selector);
                            del.setClickable(true);
                        }
                        count++;
                        countText.setText(String.valueOf(count));
                        fragment.updateCount(list.get(position).id, String.valueOf(count));
                    }
                });
                break;
            case TYPE_OTHER:
                // Non-goods rows have no stepper or checkbox; they display the item and link to
                // its detail screen.
                holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_trolley_buy_item_list_item);
                TextView itemName = holder.getView(R.id.shop_trolley_buy_item_name);
                ImageView itemIcon = holder.getView(R.id.shop_trolley_buy_item_icon);
                TextView itemPrice = holder.getView(R.id.shop_trolley_buy_item_price);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(list.get(position).icon, itemIcon, options);
                itemName.setText(list.get(position).name);
                // Here the price gets a yuan sign, while goods rows show the price string
                // unchanged.
                itemPrice.setText("￥" + list.get(position).price);
                // Tapping the icon opens ShopDetailedActivity with the item's goods_id under "id",
                // started through the fragment; goods rows go through skipShopDetailed instead.
                itemIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShopDetailedActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position).goods_id);
                        intent.putExtras(bundle);
                        fragment.startActivity(intent);
                    }
                });
                break;
        }
        return holder.getConvertView();
    }

}
