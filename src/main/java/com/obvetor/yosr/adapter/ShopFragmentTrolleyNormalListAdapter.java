/*
 * Binds cart rows to two layouts, chosen by each row's pro_type: goods rows have a selection check
 * box, a quantity field and minus and plus buttons, and other rows show only a fixed label, image,
 * name and price. User actions never edit the list items. They are passed to the
 * ShopTrolleyFragment through select, updateCount and skipShopDetailed, or they start
 * ShopDetailedActivity. The instance field count is shared by every row. Each goods bind writes
 * it, and the minus and plus listeners overwrite it from their own row's text field before using
 * it.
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
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.fragment.ShopTrolleyFragment;
import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

/**
 * Rows come from the list inherited from ShopBeanAdapter. They are read by position on every bind
 * and again inside each listener when it runs.
 */
public class ShopFragmentTrolleyNormalListAdapter extends ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem.Lists> {

    /**
     * Receives the selection, quantity and detail-page calls made by goods rows, and starts the
     * activity for other rows.
     */
    ShopTrolleyFragment fragment;

    /**
     * View-type codes returned by getItemViewType; they stay within 0 to getViewTypeCount() minus
     * 1, as ListView requires.
     */
    final int TYPE_GOODS = 0;
    final int TYPE_OTHER = 1;
    /**
     * Shared by all rows, so after a bind it holds the number of the row bound last; the check
     * below the minus listener reads it right after this row's bind sets it.
     */
    int count = 0;

    public ShopFragmentTrolleyNormalListAdapter(Context context, List<ShopNewTrolleyModel.Data.NewItem.Lists> list, ShopTrolleyFragment fragment) {
        super(context, list);
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exact "goods" gives TYPE_GOODS; any other pro_type value gets the second layout.
        return list.get(position).pro_type.equals("goods") ? TYPE_GOODS : TYPE_OTHER;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct codes from getItemViewType, so the list keeps recycled
        // views apart per layout and a goods row never receives the other layout's view.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The switch covers both codes getItemViewType can return, so holder is set before
        // getConvertView is called at the end.
        ViewHolder holder = null;
        switch (type) {
            case TYPE_GOODS:
                holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_trolley_normal_listview_item);
                final CheckBox selector = (CheckBox) holder.getView(R.id.shop_trolley_normal_item_selector);
                ImageView icon = (ImageView) holder.getView(R.id.shop_trolley_normal_item_icon);
                TextView name = (TextView) holder.getView(R.id.shop_trolley_normal_item_name);
                TextView price = (TextView) holder.getView(R.id.shop_trolley_normal_item_price);
                final LinearLayout del = (LinearLayout) holder.getView(R.id.shop_trolley_normal_item_del);
                LinearLayout add = (LinearLayout) holder.getView(R.id.shop_trolley_normal_item_add);
                final EditText countText = (EditText) holder.getView(R.id.shop_trolley_normal_item_edit);
                final ImageView delIcon = (ImageView) holder.getView(R.id.shop_trolley_normal_item_del_icon);
                // Goods rows open the detail page through the fragment with goods_id, not with the
                // row id that select and updateCount use.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.skipShopDetailed(list.get(position).goods_id);
                    }
                });
                // Checked state is set on each bind from selected, where only "1" means checked,
                // because a recycled check box keeps the state of the row it showed before.
                if (list.get(position).selected.equals("1")) {
                    selector.setChecked(true);
                } else {
                    selector.setChecked(false);
                }
                // A click listener rather than a change listener, so the setChecked calls above
                // don't fire it; by the time onClick runs the check box has already toggled, so
                // isChecked gives the new state and "1" or "0" is sent with the row id.
                selector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selector.isChecked()) {
                            fragment.select(list.get(position).id, "1");
                        } else {
                            fragment.select(list.get(position).id, "0");
                        }
                    }
                });
                // options comes from ShopBeanAdapter.
                ImageLoader.getInstance().displayImage(list.get(position).icon, icon, options);
                name.setText(list.get(position).name);
                price.setText("￥" + list.get(position).price);
                countText.setText(list.get(position).number);
                // A number string that is not an integer makes Integer.valueOf throw here.
                count = Integer.valueOf(list.get(position).number);
                // Minus is made clickable with its normal icon on each bind, to undo a disabled
                // state left by another item on a recycled row; the check after the listener
                // disables it again for a quantity of 1.
                del.setClickable(true);
                delIcon.setImageResource(R.drawable.shop_trolley_del_up_icon);
                // The listener is set on every bind, so a recycled row never runs the one of the
                // item it showed before, and plus can re-enable minus at 1.
                del.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The value is re-read from this row's text field because the shared
                        // count may hold another row's number; an empty field counts as the
                        // row's number. For example, "3" becomes "2" and "2" is sent to the
                        // fragment; reaching 1 disables the minus button.
                        count = Integer.valueOf(countText.getText().length() > 0 ? countText.getText().toString() : list.get(position).number);
                        count--;
                        if (count == 1) {
                            delIcon.setImageResource(R.drawable.shop_trolley_del_down_icon);
                            del.setClickable(false);
                        }
                        countText.setText(count + "");
                        fragment.updateCount(list.get(position).id, count + "");
                    }
                });
                // A quantity of 1 cannot go lower, so the minus button is shown disabled and made
                // unclickable. This follows setOnClickListener, which makes the view clickable.
                if (count == 1) {
                    delIcon.setImageResource(R.drawable.shop_trolley_del_down_icon);
                    del.setClickable(false);
                }
                // Plus has no upper bound: it reads the row's field, adds one, shows the result
                // and sends it to updateCount; for example "1" re-enables minus and becomes "2".
                add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        count = Integer.valueOf(countText.getText().length() > 0 ? countText.getText().toString() : list.get(position).number);
                        // Tests this row's count before the click, so the minus button is
                        // re-enabled only when that value is 1.
                        if (count == 1) {
                            delIcon.setImageResource(R.drawable.shop_trolley_count_del_selector);
                            del.setClickable(true);

                        }
                        count++;
                        countText.setText(count + "");
                        fragment.updateCount(list.get(position).id, count + "");
                    }
                });
                break;

            // Non-goods rows have no check box or quantity controls; their fixed label is set
            // again on every bind.
            case TYPE_OTHER:
                holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_trolley_buy_item_list_item);
                TextView itemName = (TextView) holder.getView(R.id.shop_trolley_buy_item_name);
                ImageView itemIcon = (ImageView) holder.getView(R.id.shop_trolley_buy_item_icon);
                TextView itemPrice = (TextView) holder.getView(R.id.shop_trolley_buy_item_price);
                TextView zeng = (TextView) holder.getView(R.id.shop_trolley_buy_item_selector);
                zeng.setText("赠\n品");
                ImageLoader.getInstance().displayImage(list.get(position).icon, itemIcon, options);
                itemName.setText(list.get(position).name);
                itemPrice.setText("￥" + list.get(position).price);
                // Unlike goods rows, the icon starts ShopDetailedActivity itself from the
                // fragment, passing goods_id under the key "id".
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
