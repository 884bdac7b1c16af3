/*
 * Binds each normal trolley item to a row with a checkbox, icon, name, price and an editable count
 * between minus and plus buttons; every value shown comes from the first entry of the item's inner
 * list. The fragment owns the cart: checkbox taps call fragment.select with the entry id and "1"
 * or "0", and count changes call fragment.updateCount with the new count as text. The isSelector
 * and isCount maps are keyed by position and supplied by the caller, and each needs an entry for
 * every position shown, because the Boolean is unboxed and the count text is parsed directly.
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
import java.util.Map;

/**
 * 购物车普通商品列表的adapter
 * 
 */
public class ShopTrolleyFragmentNormalListAdapter extends
		ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem> {

	/**
	 * Checked state per position, used to set each row's checkbox on bind; this adapter only reads
	 * it, and selection changes go through the fragment.
	 */
	private Map<Integer, Boolean> isSelector;
	ShopTrolleyFragment fragment;
	/**
	 * Count text per position, parsed on bind to decide whether minus starts disabled.
	 */
	Map<Integer, String> isCount;
	/**
	 * Scratch count shared by all rows; each click handler reloads it from its own row's text
	 * field before using it.
	 */
	int count = 0;

	public ShopTrolleyFragmentNormalListAdapter(Context context,
			List<ShopNewTrolleyModel.Data.NewItem> list,
			ShopTrolleyFragment fragment, Map<Integer, Boolean> isSelector,
			Map<Integer, String> isCount) {
		super(context, list);
		this.isSelector = isSelector;
		this.fragment = fragment;
		this.isCount = isCount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView,
				parent, R.layout.shop_trolley_normal_listview_item);
		final CheckBox selector = holder
				.getView(R.id.shop_trolley_normal_item_selector);
		ImageView icon = holder.getView(R.id.shop_trolley_normal_item_icon);
		TextView name = holder.getView(R.id.shop_trolley_normal_item_name);
		TextView price = holder.getView(R.id.shop_trolley_normal_item_price);
		final LinearLayout del = holder.getView(R.id.shop_trolley_normal_item_del);
		LinearLayout add = holder.getView(R.id.shop_trolley_normal_item_add);
		final EditText countText = holder
				.getView(R.id.shop_trolley_normal_item_edit);
		final ImageView delIcon = holder
				.getView(R.id.shop_trolley_normal_item_del_icon);

		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopDetailedActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen is opened for the goods_id of the item's first entry.
				bundle.putString("id", list.get(position).list.get(0).goods_id);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		if (isSelector.get(position)) {
			selector.setChecked(true);
		} else {
			selector.setChecked(false);
		}

		// A click listener is used rather than a checked-change listener, so setChecked during
		// binding does not call the fragment. By the time it runs, the tap has already toggled the
		// box, so isChecked gives the new state.
		selector.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selector.isChecked()) {
					fragment.select(list.get(position).list.get(0).id, "1");
				} else {
					fragment.select(list.get(position).list.get(0).id, "0");
				}
			}
		});

		ImageLoader.getInstance().displayImage(
				list.get(position).list.get(0).icon, icon, options);
		name.setText(list.get(position).list.get(0).name);
		price.setText("￥" + list.get(position).list.get(0).price);
		countText.setText(list.get(position).list.get(0).number);

		// Example: isCount "1" gives count 1, and the check below shows the down icon and disables
		// minus; "2" leaves it enabled. The two lines that follow first reset minus to clickable
		// with the up icon, because a recycled row may still be disabled from an earlier position.
		count = Integer.valueOf(isCount.get(position));
		del.setClickable(true);
		delIcon.setImageResource(R.drawable.shop_trolley_del_up_icon);
		// Set on every bind, so a recycled row never runs the listener of the position it showed
		// before; setting it makes the view clickable, so count 1 disables it after.
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-read from the text field so typed edits are used; an empty field counts as
				// the shown number, and other text that is not a number throws.
				count = Integer.valueOf(countText.getText().length() > 0 ? countText.getText().toString() : list.get(position).list.get(0).number);
				count--;
				// A tap that takes the count from 2 to 1 disables minus at once.
				if (count == 1) {
					delIcon.setImageResource(R.drawable.shop_trolley_del_down_icon);
					del.setClickable(false);
				}
				countText.setText(count + "");
				// The fragment gets the new count as text, keyed by the entry id; isCount is not
				// written here.
				fragment.updateCount(list.get(position).list.get(0).id,
						count + "");
			}
		});
		if (count == 1) {
			delIcon.setImageResource(R.drawable.shop_trolley_del_down_icon);
			del.setClickable(false);
		}

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				count = Integer.valueOf(countText.getText().length() > 0 ? countText.getText().toString() : list.get(position).list.get(0).number);
				// Checked on this row's count before it goes up, so moving up from 1 re-enables
				// minus.
				if(count == 1){
					delIcon.setImageResource(R.drawable.shop_trolley_count_del_selector);
					del.setClickable(true);
				}
				count++;
				countText.setText(count + "");
				fragment.updateCount(list.get(position).list.get(0).id, count
						+ "");
			}
		});

		return holder.getConvertView();
	}
}
