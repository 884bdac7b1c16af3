/*
 * Shows promotion offers in a grid, each with an image, current and fixed price, title and a
 * toggle button. The button label and background follow the item's is_choice. A click flips
 * is_choice between "1" and "0" and adds or removes the goods_id in the shared goods_id list. It
 * then writes those ids, comma-separated, to activity.value and sets activity.isChange to true.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopTolleyActivity;
import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

public class ShopTrolleyPopupAdapter extends
		ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem.Promotion.PromotionList> {

	ShopTolleyActivity activity;
	/**
	 * Ids of all offers whose is_choice is "1". It is replaced on every getView, and the listeners
	 * read the field, so a click on any row edits the list from the latest bind.
	 */
	List<String> goods_id;

	public ShopTrolleyPopupAdapter(
			ShopTolleyActivity activity,
			Context context,
			List<ShopNewTrolleyModel.Data.NewItem.Promotion.PromotionList> list) {
		super(context, list);
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder
				.get(context, position, convertView, parent,
						R.layout.shop_trolley_popup_grid_item);
		ImageView icon = holder.getView(R.id.shop_trolley_popup_item_icon);
		TextView price = holder.getView(R.id.shop_trolley_popup_item_true_price);
		TextView falsePrice = holder
				.getView(R.id.shop_trolley_popup_item_false_icon);
		View xian = holder.getView(R.id.shop_trolley_popup_item_xian);
		TextView title = holder.getView(R.id.shop_trolley_popup_item_title);
		final TextView add = holder.getView(R.id.shop_trolley_popup_item_add);
		// A 2-pixel-high view, as wide as the measured falsePrice plus 10 and centred vertically,
		// drawn over the fixed price.
		RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(
				ShopHelperUtils.getViewWidth(falsePrice) + 10, 2);
		pa.addRule(RelativeLayout.CENTER_VERTICAL);
		xian.setLayoutParams(pa);
		// A square image whose side is half of ShopHelperUtils.getWidth(context) minus 40, so two
		// cells fit across.
		icon.setLayoutParams(new LinearLayout.LayoutParams(
				ShopHelperUtils.getWidth(context) / 2 - 40, ShopHelperUtils
						.getWidth(context) / 2 - 40));
		ImageLoader.getInstance().displayImage(list.get(position).icon, icon,
				options);
		price.setText(list.get(position).current_price);
		title.setText(list.get(position).name);
		falsePrice.setText(list.get(position).fixed_price);
		// A null is_choice throws here.
		if (list.get(position).is_choice.equals("1")) {
			add.setBackgroundResource(R.drawable.shop_trolley_popup_del_bg);
			add.setText("移出购物车");
		} else {
			add.setBackgroundResource(R.drawable.shop_trolley_popup_add_bg);
			add.setText("加入购物车");
		}
		// Rebuilt on every bind from every chosen row, so a click on any row sends all the choices.
		goods_id = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).is_choice.equals("1")) {
				goods_id.add(list.get(i).goods_id);
			}
		}
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.get(position).is_choice.equals("1")) {
					add.setBackgroundResource(R.drawable.shop_trolley_popup_add_bg);
					add.setText("加入购物车");
					list.get(position).is_choice = "0";
					// remove(Object) drops only the first matching id, so a goods_id listed twice
					// stays once.
					goods_id.remove(list.get(position).goods_id);
				} else {
					add.setBackgroundResource(R.drawable.shop_trolley_popup_del_bg);
					add.setText("移出购物车");
					goods_id.add(list.get(position).goods_id);
					list.get(position).is_choice = "1";
				}
				if(goods_id!=null){
					// ArrayList.toString gives "[a, b]", and dropping the first and last
					// characters leaves "a, b"; for example, ids 12 and 15 give "12, 15".
					activity.value = goods_id.toString().substring(1, goods_id.toString().length()-1);
					activity.isChange=true;
				}
			}

		});
		return holder.getConvertView();
	}
}
