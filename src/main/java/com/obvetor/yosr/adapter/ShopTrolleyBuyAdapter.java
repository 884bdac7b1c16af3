/*
 * Binds the trolley's entries in two row layouts chosen by pro_type. Goods rows carry a selection
 * checkbox and minus/plus quantity controls; other entries only show icon, name and price. User
 * actions are not applied to the list here: each is reported to ShopTolleyActivity through select
 * or updateCount with the entry id, and tapping an icon opens ShopDetailedActivity with goods_id.
 * The count field is shared by all rows, but it is re-read from the row's own text field at each
 * tap, so no row depends on what another row left in it.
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
import com.obvetor.yosr.activity.ShopTolleyActivity;
import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopTrolleyBuyAdapter extends ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem.Lists> {
	ShopTolleyActivity activity;
	/**
	 * View type ids; ListView requires them to lie between 0 and getViewTypeCount() - 1.
	 */
	final int TYPE_GOODS = 0;
	final int TYPE_OTHER = 1;
	/**
	 * Scratch quantity shared by every row; it is meaningful only within one bind or one tap.
	 */
	int count = 0;

	public ShopTrolleyBuyAdapter(Context context, List<ShopNewTrolleyModel.Data.NewItem.Lists> list,
			ShopTolleyActivity activity) {
		super(context, list);
		this.activity = activity;
	}

	@Override
	public int getItemViewType(int position) {
		// pro_type must not be null; any value other than goods counts as TYPE_OTHER.
		return list.get(position).pro_type.equals("goods")?TYPE_GOODS:TYPE_OTHER;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two type constants, so ListView keeps a separate recycle pool per layout and
		// never hands a goods view to an other-type row.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final int type = getItemViewType(position);
		switch (type) {
		case TYPE_GOODS:
			 holder = ViewHolder.get(context, position, convertView,
					parent, R.layout.shop_trolley_buy_listview_item);
			final ImageView icon = holder.getView(R.id.shop_trolley_buy_item_icon);
			TextView name = holder.getView(R.id.shop_trolley_buy_item_content);
			TextView price = holder.getView(R.id.shop_trolley_buy_item_price);
			final LinearLayout del = holder.getView(R.id.shop_trolley_buy_item_del);
			LinearLayout add = holder.getView(R.id.shop_trolley_buy_item_add);
			final EditText countText = holder.getView(R.id.shop_trolley_buy_item_edit);
			final ImageView delIcon = holder.getView(R.id.shop_trolley_buy_item_del_icon);
			final CheckBox selector = holder.getView(R.id.shop_trolley_buy_item_selector);
			icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ShopDetailedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", list.get(position).goods_id);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			// selected is a string flag that must not be null: "1" checks the box and anything
			// else clears it.
			if (list.get(position).selected.equals("1")) {
				selector.setChecked(true);				
			}else {
				selector.setChecked(false);
			}
			selector.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// By the time the click arrives the checkbox has already toggled, so isChecked
					// is the new state, sent as "1" or "0".
					if (selector.isChecked()) {
						activity.select(list.get(position).id, "1");
					}else {
						activity.select(list.get(position).id, "0");
					}
				}
			});
			
			// This replaces the listener set above on the same icon; both open the details page
			// with goods_id.
			icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ShopDetailedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", list.get(position).goods_id);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			
			ImageLoader.getInstance().displayImage(list.get(position).icon,
					icon, options);
			name.setText(list.get(position).name);
			price.setText("￥" + list.get(position).price);
			// number must be a decimal integer string, or Integer.valueOf throws
			// NumberFormatException.
			countText.setText(list.get(position).number);
			count = Integer.valueOf(list.get(position).number);
			// Minus is first reset to enabled with the up icon, so a reused row that was at 1 does
			// not stay disabled. The check after the listener disables it again when this row's
			// quantity is 1.
			del.setClickable(true);
			delIcon.setImageResource(R.drawable.shop_trolley_del_up_icon);
			// Set on every bind, so a recycled row never runs the listener of the item it showed
			// before; setting it makes the view clickable, so quantity 1 disables it after.
			del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty field counts as the model's number.
					count = Integer.valueOf(countText.getText().length() > 0 ? countText.getText().toString() : list.get(position).number);
					// For example, a field showing 3 becomes 2 and minus stays enabled. A field
					// showing 2 becomes 1, and minus switches to the down icon and is disabled.
					count--;
					if (count == 1) {
						delIcon.setImageResource(R.drawable.shop_trolley_del_down_icon);
						del.setClickable(false);
					}
					
					countText.setText(count+"");
					// The new quantity goes to the activity as a string; the model's number is not
					// changed here.
					activity.updateCount(list.get(position).id, count + "");
				}
			});
			// count still holds this row's number, parsed just above.
			if (count == 1) {
				delIcon.setImageResource(R.drawable.shop_trolley_del_down_icon);
				del.setClickable(false);
			}

			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					count = Integer.valueOf(countText.getText().length() > 0 ? countText.getText().toString() : list.get(position).number);
					// This checks this row's value from before the increment, so going from 1 to
					// 2 re-enables minus.
					if (count == 1) {
						delIcon.setImageResource(R.drawable.shop_trolley_count_del_selector);
						del.setClickable(true);
					}
					count++;
					
					// For example, 1 becomes 2 and minus gets its selector drawable back.
					countText.setText(count+"");
					activity.updateCount(list.get(position).id, count + "");
				}
			});

			break;
		case TYPE_OTHER:
			 // Other entries use their own layout, with no quantity or selection controls.
			 holder = ViewHolder.get(context, position,
					convertView, parent,
					R.layout.shop_trolley_buy_item_list_item);
			TextView itemName = holder.getView(R.id.shop_trolley_buy_item_name);
			ImageView itemIcon = holder.getView(R.id.shop_trolley_buy_item_icon);
			TextView itemPrice = holder.getView(R.id.shop_trolley_buy_item_price);
			ImageLoader.getInstance().displayImage(list.get(position).icon, itemIcon, options);
			itemName.setText(list.get(position).name);
			itemPrice.setText("￥"+list.get(position).price);
			itemIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ShopDetailedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", list.get(position).goods_id);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			break;
		}
		
		// holder is always set, since getItemViewType returns only the two handled types.
		return holder.getConvertView();
	}
}
