/*
 * Lists the items of a ShopTolleyModel in rows with a checkbox, icon, name, price and a count
 * between add and subtract buttons, and posts count changes and deletions to the cart service. The
 * caller supplies the shopCount and isSelector maps, both keyed by position. The adapter writes
 * checkbox changes into isSelector, and each new count into shopCount and into the model item.
 * When the stored count at a position is "1", subtract asks in a dialog before deleting. On
 * confirm it posts the delete, removes the item from the model and calls the refresh listener, so
 * setListener must be called first.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopTolleyActivity;
import com.obvetor.yosr.custom.ui.ShopCustomDialog;
import com.obvetor.yosr.model.ShopTolleyModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.ShopGetId;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.Map;

public class ShopTrolleyListViewAdapter extends BaseAdapter {
	/**
	 * Told after an item is removed so the owner can redraw; it is called without a null check.
	 */
	private onRefeshListener listener;
	private Context context;
	private ShopTolleyModel model;
	/**
	 * Count text shared by all rows; the click handlers reload it from their own row's field
	 * before use.
	 */
	private String count;
	/**
	 * Holder of the row being bound, reassigned at the start of each getView call.
	 */
	ViewHolder holder = null;
	private DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private ShopTolleyActivity activity;
	private Map<Integer, Boolean> isSelector;
	private Map<Integer, String> shopCount;
	private int oldCount;
	public ShopTrolleyListViewAdapter(Context context, ShopTolleyModel model,
			Map<Integer, String> shopCount, Map<Integer, Boolean> isSelector,
			ShopTolleyActivity activity) {
		this.context = context;
		this.model = model;
		this.shopCount = shopCount;
		this.isSelector = isSelector;
		this.activity = activity;
		// Loaded images are cached in memory and on disk, and their EXIF data is used to orient
		// them.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {

		// The row count follows the model list, so a removal shows up once the owner refreshes.
		return model.getData().getList().size();
	}

	@Override
	public Object getItem(int position) {

		return model.getData().getList().get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled; a recycled row carries its holder in its
		// tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_shoptrolley_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Looked up in the row on each bind, because the ViewHolder constructor does not fill its
		// countText field.
		final EditText countText = (EditText) convertView
				.findViewById(R.id.shop_tolley_count_text);

		// The previous bind's listener is dropped first, so setChecked below does not write this
		// row's state to the position the recycled row showed before.
		holder.selector.setOnCheckedChangeListener(null);
		if (isSelector.get(position)) {
			holder.selector.setChecked(true);
		} else {
			holder.selector.setChecked(false);
		}

		holder.selector
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Storing the state per position lets a row bound again later be restored
						// by the check above.
						isSelector.put(position, isChecked);
					}
				});

		imageLoader.displayImage(model.getData().getList().get(position)
				.getIcon(), holder.icon, options);
		holder.name.setText(model.getData().getList().get(position).getName());
		holder.price
				.setText(model.getData().getList().get(position).getPrice());
		// Each bind starts the field from the model's number, not from shopCount.
		count = model.getData().getList().get(position).getNumber();
		countText.setText(count);
		holder.add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads the field (the model's number when it is empty), adds one and writes the
				// result to shopCount, the field, the model and the server, in that order: "3"
				// becomes "4".
				count = countText.getText().length() > 0 ? String.valueOf(countText.getText()) : model.getData().getList().get(position).getNumber();
				count = String.valueOf(Integer.valueOf(count) + 1);

				// shopCount is the value the subtract handler tests for "1", so it has to follow
				// every change.
				shopCount.put(position, count);
				countText.setText(shopCount.get(position));

				model.getData().getList().get(position).setNumber(count);
				httpUpdateNumber(count, position);

				isSelector.get(position).booleanValue();
				oldCount = Integer.valueOf(count);
			}
		});

		holder.subtract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The choice rests on shopCount, not on the field: with "2" stored, a tap writes
				// "1", and the next tap opens the delete dialog instead of going to 0. shopCount
				// needs an entry for this position, or equals is called on null.
				if (shopCount.get(position).equals("1")) {
					ShopCustomDialog.Builder builder = new ShopCustomDialog.Builder(
							context);
					builder.setMessage("确定要删除此商品吗？");
					builder.setTitle("温馨提示");
					builder.setPositiveButton("删除",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The delete is posted before the removal because
									// httpDeleteNumber reads the item id from the model at this
									// position.
									httpDeleteNumber(position);
									model.getData().getList().remove(position);
									// The listener is the only notice of the removal; this adapter
									// does not call notifyDataSetChanged itself.
									listener.refesh();
								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					count = countText.getText().length() > 0 ? String.valueOf(countText.getText()) : model.getData().getList().get(position).getNumber();
					count = String.valueOf(Integer.valueOf(count) - 1);
					shopCount.put(position, count);
					countText.setText(count);
					model.getData().getList().get(position).setNumber(count);
					httpUpdateNumber(count, position);

					isSelector.get(position).booleanValue();
					oldCount = Integer.valueOf(count);
				}
			}
		});

		countText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return convertView;
	}

	/**
	 * Sets every position from 0 to the model size to the same state. Rows already on screen show
	 * it only when they are bound again, since nothing here notifies the list.
	 */
	public void configCheckMap(boolean checked) {
		for (int i = 0; i < model.getData().getList().size(); i++) {
			isSelector.put(i, checked);
		}
	}

	public Map<Integer, Boolean> getCheckMap() {
		return isSelector;
	}

	/**
	 * Caches a row's views so a recycled row skips the lookups.
	 */
	public class ViewHolder {

		public EditText countText;
		public ImageView icon;
		public TextView name;
		public TextView price;
		public ImageView add;
		public ImageView subtract;
		public CheckBox selector;

		public ViewHolder(View vi) {
			icon = (ImageView) vi
					.findViewById(R.id.shop_shoptrolley_list_item_icon);
			name = (TextView) vi
					.findViewById(R.id.shop_shoptrolley_list_item_name);
			price = (TextView) vi
					.findViewById(R.id.shop_shoptrolley_list_item_price);
			add = (ImageView) vi.findViewById(R.id.shop_tolley_add);
			selector = (CheckBox) vi
					.findViewById(R.id.shop_shoptrolley_list_item_selector);
			subtract = (ImageView) vi.findViewById(R.id.shop_tolley_subtract);
		}
	}

	/**
	 * Posts the new count for the item at position, together with the user id and the device uuid
	 * from ShopGetId. The 1000 passed to HttpUtils is its connection timeout in milliseconds. No
	 * callback is passed, so nothing here reacts to the reply or to a failure.
	 */
	public void httpUpdateNumber(String count, int position) {
		ShopUserModel user = ShopUserModel.getInstance();
		HttpUtils http = new HttpUtils(1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user.getUser_id());
		params.addBodyParameter("uuid", ShopGetId.getuuid(context));
		params.addBodyParameter("id", model.getData().getList().get(position)
				.getId());
		params.addBodyParameter("number", count + "");
		http.send(HttpRequest.HttpMethod.POST,
				"http://shop.example/api/cart/update", params,
				null);
	}

	/**
	 * Builds the same request as httpUpdateNumber without the number, and reads the item id at
	 * position, so it must run before the item leaves the model.
	 */
	public void httpDeleteNumber(int position) {
		ShopUserModel user = ShopUserModel.getInstance();
		HttpUtils http = new HttpUtils(1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user.getUser_id());
		params.addBodyParameter("uuid", ShopGetId.getuuid(context));
		params.addBodyParameter("id", model.getData().getList().get(position)
				.getId());
		http.send(HttpRequest.HttpMethod.POST,
				"http://shop.example/api/cart/delete", params,
				null);
	}

	public onRefeshListener getListener() {
		return listener;
	}

	public void setListener(onRefeshListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by the owner to redraw the list after a deletion.
	 */
	public interface onRefeshListener {
		public void refesh();
	}
}
