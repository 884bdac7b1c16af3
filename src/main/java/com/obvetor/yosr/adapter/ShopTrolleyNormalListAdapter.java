/*
 * Binds trolley rows in one of two layouts, chosen per item: "goods" items get a checkbox, a
 * quantity field and minus and plus buttons, and every other item gets a plain row with a fixed
 * label. A checkbox click passes the item id and "1" or "0" to activity.select. A quantity change
 * updates the field at once and passes the new number as text to activity.updateCount. Tapping the
 * image in either layout opens ShopDetailedActivity with the item's goods_id under "id". The count
 * field is shared by every row, and each use reloads it first.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopTolleyActivity;
import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopTrolleyNormalListAdapter extends
		ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem.Lists> {

	ShopTolleyActivity activity;
	/**
	 * Shared by all rows. getView sets it from the bound item's number to choose the starting
	 * state of the minus button, and each click listener overwrites it from its own row's field
	 * before using it, so no value carries over between rows.
	 */
	int count = 0;
	final int TYPE_GOODS = 0;

	final int TYPE_OTHER = 1;

	public ShopTrolleyNormalListAdapter(Context context,
			List<ShopNewTrolleyModel.Data.NewItem.Lists> list,
			ShopTolleyActivity activity) {
		super(context, list);
		this.activity = activity;
	}

	@Override
	public int getItemViewType(int position) {
		// Any pro_type other than "goods" maps to TYPE_OTHER. A null pro_type throws here.
		return list.get(position).pro_type.equals("goods") ? TYPE_GOODS : TYPE_OTHER;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay at 2, because getItemViewType only returns 0 or 1 and the list recycles views
		// separately for each type.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		switch (type) {
		case TYPE_GOODS:
			holder = ViewHolder.get(context, position, convertView, parent,
					R.layout.shop_trolley_normal_listview_item);
			final CheckBox selector = holder
					.getView(R.id.shop_trolley_normal_item_selector);
			ImageView icon = holder.getView(R.id.shop_trolley_normal_item_icon);
			TextView name = holder.getView(R.id.shop_trolley_normal_item_name);
			TextView price = holder
					.getView(R.id.shop_trolley_normal_item_price);
			final LinearLayout del = holder.getView(R.id.shop_trolley_normal_item_del);
			LinearLayout add = holder.getView(R.id.shop_trolley_normal_item_add);
			final EditText countText = holder
					.getView(R.id.shop_trolley_normal_item_edit);
			final ImageView delIcon = holder.getView(R.id.shop_trolley_normal_item_del_icon);
			icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							ShopDetailedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", list.get(position).goods_id);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			// "1" checks the box and any other value unchecks it. setChecked does not fire an
			// OnClickListener, so restoring the state here sends nothing to the activity.
			if (list.get(position).selected.equals("1")) {
				selector.setChecked(true);
			} else {
				selector.setChecked(false);
			}
			selector.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selector.isChecked()) {
						activity.select(list.get(position).id, "1");
					} else {
						activity.select(list.get(position).id, "0");
					}
				}
			});
			ImageLoader.getInstance().displayImage(list.get(position).icon,
					icon, options);
			name.setText(list.get(position).name);
			price.setText("￥" + list.get(position).price);
			countText.setText(list.get(position).number);
			// Integer.valueOf throws if number is not a whole number. The parsed value decides
			// below whether the minus button starts disabled.
			count = Integer.valueOf(list.get(position).number);
			// Resets to the enabled state first, since a recycled row may still be disabled from
			// an item that sat at 1.
			del.setClickable(true);
			delIcon.setImageResource(R.drawable.shop_trolley_del_up_icon);
			// Set on every bind, so a recycled row never runs the listener of the item it showed
			// before; setting it makes the view clickable, so a row at 1 is disabled after it.
			del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the quantity shown in the field rather than the model (the model's
					// number when the field is empty), so quick repeated taps build on each other.
					// For example, "3" becomes 2 and "2" is sent; reaching 1 disables the button.
					count = Integer.valueOf(countText.getText().length() > 0 ? countText.getText().toString() : list.get(position).number);
					count--;
					if (count == 1) {
						delIcon.setImageResource(R.drawable.shop_trolley_del_down_icon);
						del.setClickable(false);
					}
					countText.setText(count + "");
					activity.updateCount(list.get(position).id, count + "");
				}

			});
			// Comes after setOnClickListener, which makes the view clickable again. A row bound at
			// 1 therefore shows the down icon and cannot go lower.
			if (count == 1) {
				delIcon.setImageResource(R.drawable.shop_trolley_del_down_icon);
				del.setClickable(false);
			}
			add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the same source as the minus button. Leaving 1 re-enables the minus
					// button with the selector drawable; for example, "1" becomes 2 and "2" is
					// sent.
					count = Integer.valueOf(countText.getText().length() > 0 ? countText.getText().toString() : list.get(position).number);
					if (count == 1) {
						delIcon.setImageResource(R.drawable.shop_trolley_count_del_selector);
						del.setClickable(true);
					}
					count++;
					countText.setText(count + "");
					activity.updateCount(list.get(position).id, count + "");
				}
			});
			break;
		case TYPE_OTHER:
			holder = ViewHolder.get(context, position, convertView, parent,
					R.layout.shop_trolley_buy_item_list_item);
			TextView itemName = holder.getView(R.id.shop_trolley_buy_item_name);
			ImageView itemIcon = holder
					.getView(R.id.shop_trolley_buy_item_icon);
			TextView itemPrice = holder
					.getView(R.id.shop_trolley_buy_item_price);
			TextView zeng = holder.getView(R.id.shop_trolley_buy_item_selector);
			// The same fixed two-line label is shown on every non-goods row.
			zeng.setText("赠\n品");
			ImageLoader.getInstance().displayImage(list.get(position).icon,
					itemIcon, options);
			itemName.setText(list.get(position).name);
			itemPrice.setText("￥" + list.get(position).price);
			itemIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ShopDetailedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", list.get(position).goods_id);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			break;
		}
		// holder is set in both cases, because getItemViewType only returns one of the two
		// constants.
		return holder.getConvertView();
	}

}
