/*
 * Shows the user's shipping addresses, fetched from the server on a worker thread, and lets the
 * user pick one for the order screen, delete one, add one or open one for editing. initView starts
 * the fetch and stores the raw reply in result. The handler turns that reply into model and calls
 * initData, which builds the adapter over the address list. The edit button's own text holds the
 * screen mode: "管理" reveals the checkboxes, "返回" hides them, and "编辑" opens the checked address.
 * onResume calls initView again, so the list reloads whenever this screen returns to the front.
 */
package com.obvetor.yosr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopBeanAdapter;
import com.obvetor.yosr.adapter.ViewHolder;
import com.obvetor.yosr.custom.ui.SlidingListView;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.model.Address;
import com.obvetor.yosr.model.ShopAddressModel;
import com.obvetor.yosr.model.ShopErroModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopManagerAddressActivity extends ShopBeanActivity implements View.OnClickListener {
	
	@ViewInject(R.id.shop_manager_address_back)
	private RelativeLayout shop_manager_address_back;

	@ViewInject(R.id.shop_manager_address_list)
	private SlidingListView shop_manager_address_list;

	@ViewInject(R.id.shop_manager_address_add)
	private TextView shop_manager_address_add;
	@ViewInject(R.id.shop_manager_address_edit)
	public TextView shop_manager_address_edit;

	/**
	 * Built anew by initData after each successful load, with isShow back to false.
	 */
	private ShopMangerShouHuoAdpter adapter;

	ShopErroModel errorModel;
	/**
	 * Raw JSON reply, written by the load and delete worker threads and read by the handler; each
	 * request overwrites it.
	 */
	String result = null;

	/**
	 * Parsed reply of the last load; stays null until the first load succeeds.
	 */
	ShopAddressModel model = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_manager_address_activity);

		ViewUtils.inject(this);

		initView();
	}

	@Override
	public void initView() {
		shop_manager_address_back.setOnClickListener(this);
		shop_manager_address_add.setOnClickListener(this);
		shop_manager_address_edit.setOnClickListener(this);
		// Without a network only a toast is shown and the current list stays as it is.
		if (ShopNetUtil.checkNetWork(this)) {

			new Thread(new Runnable() {

				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
					try {
						// The request runs off the main thread; the handler was created with the
						// activity, so parsing and view updates run on the main thread.
						result = engine.httpAddress();
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						// No message is sent on failure, so the list is not rebuilt.
						e.printStackTrace();
					}
				}
			}).start();
		} else
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
	}

	public void initData() {

		shop_manager_address_edit.setVisibility(View.VISIBLE);

		// With no list there is nothing to manage, so the edit button is hidden.
		if (model.getData().getList() == null) {
			shop_manager_address_edit.setVisibility(View.GONE);
		}
		adapter = new ShopMangerShouHuoAdpter(getApplicationContext(), model.getData().getList());
		shop_manager_address_list.setAdapter(adapter);

		shop_manager_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			}
		});
	}

	/**
	 * Recomputes the label after a box is unchecked: it becomes "返回" unless some address is still
	 * checked, then "编辑". Example: two checked, one unchecked gives "编辑"; unchecking the last
	 * gives "返回".
	 */
	public void checkIsSelector() {
		shop_manager_address_edit.setText("返回");
		for (int i = 0; i < model.getData().getList().size(); i++) {
			if (model.getData().getList().get(i).getIsSelector()) {
				shop_manager_address_edit.setText("编辑");
			}
		}
	}

	public class ShopMangerShouHuoAdpter extends ShopBeanAdapter<Address> {
		/**
		 * Read in getView, so each change must be followed by notifyDataSetChanged to show or hide
		 * the checkboxes.
		 */
		public Boolean isShow = false;

		public ShopMangerShouHuoAdpter(Context context, List<Address> list) {
			super(context, list);

		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder = ViewHolder.get(context, position, convertView, parent,
					R.layout.shop_manager_address_item);

			TextView name = holder.getView(R.id.shouhuo_name);
			TextView phone = holder.getView(R.id.shouhuo_phone);
			TextView address = holder.getView(R.id.shouhuo_address);
			final CheckBox selector = holder.getView(R.id.shop_manager_address_list_item_selector);

			RelativeLayout shop_manager_item_re = holder.getView(R.id.shop_manager_item_re);
			TextView delete = holder.getView(R.id.shop_manager_address_list_item_delete);

			// Every bind forces the row container to the width from ShopHelperUtils.getWidth, with
			// wrap-content height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ShopHelperUtils.getWidth(getApplicationContext()),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			shop_manager_item_re.setLayoutParams(params);

			if (isShow) {
				selector.setVisibility(View.VISIBLE);
			} else {
				selector.setVisibility(View.GONE);
			}

			name.setText(list.get(position).getConsignee());
			address.setText(list.get(position).getAddress());
			phone.setText(list.get(position).getMobile());

			// Picking an address fills it into the order screen and closes this one
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Writes the chosen address into ShopOrderReadyActiviy's static fields, read
					// from model's list at this row's position.
					ShopOrderReadyActiviy.shouhuo_name.setText(model.getData().getList().get(position).getConsignee());
					ShopOrderReadyActiviy.shouhuo_phone.setText(model.getData().getList().get(position).getMobile());
					ShopOrderReadyActiviy.shouhuo_address.setText(model.getData().getList().get(position).getAddress());
					ShopOrderReadyActiviy.address_id = model.getData().getList().get(position).getId();

					ShopManagerAddressActivity.this.finish();
					ShopManagerAddressActivity.this.overridePendingTransition(0, R.anim.push_right_out);
				}
			});

			// Installed on each bind, since recycled rows are reused for other positions; position
			// is captured per bind.
			selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					list.get(position).setIsSelector(isChecked);
					list.get(position).setIsSelector(isChecked);
					// A checked box always means at least one selection, so "编辑" is set without
					// recounting.
					if (isChecked) {
						shop_manager_address_edit.setText("编辑");

					} else {
						checkIsSelector();
					}
				}
			});

			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The Address is taken before the thread starts so the handler removes this
					// object, not whatever sits at the position later.
					final Address item = list.get(position);
					if (ShopNetUtil.checkNetWork(getApplicationContext())) {
						new Thread(new Runnable() {

							public void run() {
								ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
								try {
									result = engine.httpDeleteAddress(item.getId());
									// The address travels as obj so the handler removes that same
									// address once the server confirms the delete.
									handler.sendMessage(handler.obtainMessage(1, item));
								} catch (Exception e) {
									// Toasts must run on the main thread, hence runOnUiThread from
									// the worker.
									runOnUiThread(new Runnable() {

										public void run() {
											Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
										}
									});
									e.printStackTrace();
								}
							}
						}).start();
					} else
						Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();

				}
			});

			return holder.getConvertView();

		}

		/**
		 * Selector and UnSelector set the selection flag of the address at index i in model's
		 * list.
		 */
		public void Selector(int i) {
			model.getData().getList().get(i).setIsSelector(true);
		}

		public void UnSelector(int i) {
			model.getData().getList().get(i).setIsSelector(false);
		}
	}

	// what 0: address list loaded; what 1: address deleted, obj holds its address
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Parses the load reply; a null model or a false result leaves the screen
				// unchanged.
				model = ShopGsonTools.changeGsonToBean(result, ShopAddressModel.class);
				System.out.println(String.valueOf(model));

				if (model != null && model.getResult()) {

					if (model.getData().getList() != null) {
						// Clears every selection flag so the checkboxes start unchecked after each
						// load.
						for (int i = 0; i < model.getData().getList().size(); i++) {
							model.getData().getList().get(i).setIsSelector(false);
						}
					}

					initData();
				}
				break;
			case 1:
				// Parses the delete reply held in result.
				errorModel = ShopGsonTools.changeGsonToBean(result, ShopErroModel.class);
				if (errorModel.getResult()) {
					// List.remove(Object) drops the first element equal to the Address sent as
					// obj.
					model.getData().getList().remove(msg.obj);
					adapter.notifyDataSetChanged();
				} else
					Toast.makeText(getApplicationContext(), errorModel.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_manager_address_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_manager_address_edit:

			// The label is the mode state, so the three branches compare against exact text.
			if (shop_manager_address_edit.getText().toString().equals("管理")) {
				adapter.isShow = true;
				adapter.notifyDataSetChanged();
				shop_manager_address_edit.setText("返回");
			} else if (shop_manager_address_edit.getText().toString().equals("返回")) {
				adapter.isShow = false;
				adapter.notifyDataSetChanged();
				shop_manager_address_edit.setText("管理");
			} else if (shop_manager_address_edit.getText().toString().equals("编辑")) {

				// Counts checked addresses: more than one shows a toast, none does nothing,
				// exactly one opens the editor.
				int count = 0;
				for (int i = 0; i < model.getData().getList().size(); i++) {
					if (model.getData().getList().get(i).getIsSelector()) {
						count++;
					}
				}
				if (count > 1) {
					Toast.makeText(getApplicationContext(), "至多选择一个进行编辑", Toast.LENGTH_SHORT).show();
				} else {
					for (int i = 0; i < model.getData().getList().size(); i++) {
						if (model.getData().getList().get(i).getIsSelector()) {
							
							disableViewForSeconds(findViewById(R.id.shop_manager_address_edit));
							Bundle bundle= new Bundle();
							// The chosen Address is passed to ShopEditAdressActivity under the key
							// "address".
							bundle.putSerializable("address", model.getData().getList().get(i));
							skipActivity(bundle, ShopEditAdressActivity.class);
							adapter.isShow = false;
							adapter.notifyDataSetChanged();
							// Set to 1 on this edit path and to 0 on the add path.
							ShopEditAdressActivity.index = 1;
							shop_manager_address_edit.setText("管理");
							for (int j = 0; j < model.getData().getList().size(); j++) {
								adapter.UnSelector(i);
							}
						}
					}
				}
			}
			break;
		case R.id.shop_manager_address_add:
			// Adding opens the same editor without a bundle.
			Intent intent = new Intent(ShopManagerAddressActivity.this, ShopEditAdressActivity.class);
			startActivity(intent);
			ShopEditAdressActivity.index=0;
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("地址管理");
		super.onResume();
		// Reloads the list on every resume; on first launch onCreate and onResume each call
		// initView, so two loads start.
		initView();
		// Resets the mode label, since a reload rebuilds the adapter with checkboxes hidden.
		shop_manager_address_edit.setText("管理");
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("地址管理");
		super.onPause();
	}

}
