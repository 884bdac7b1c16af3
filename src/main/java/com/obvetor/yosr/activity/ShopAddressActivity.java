/*
 * Lists the user's saved addresses and lets them delete one or open it for editing. Each onStart
 * calls initView, which registers the click listeners and fetches the list via httpAddress on a
 * worker thread, then posts message 0. The handler parses the response into model, clears every
 * address's selector flag and calls initData to bind the adapter. A row's delete button calls
 * httpDeleteAddress on its own thread and posts message 1 with that Address. The handler removes
 * it on success or toasts the server's message. The add button and row taps open
 * ShopEditAdressActivity, setting its static index to 0 or 1.
 */
package com.obvetor.yosr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
import com.privaren.YouSe.R;

import java.util.List;

public class ShopAddressActivity extends ShopBeanActivity implements
		View.OnClickListener {
	@ViewInject(R.id.shop_manager_address_back)
	private RelativeLayout shop_manager_address_back;
	@ViewInject(R.id.shop_manager_address_add)
	private TextView shop_manager_address_add;
	@ViewInject(R.id.shop_manager_address_list)
	private SlidingListView shop_manager_address_list;
	private ShopMangerShouHuoAdpter adapter;
	@ViewInject(R.id.shop_manager_address_edit)
	public TextView shop_manager_address_edit;
	/**
	 * Shared by the load thread and every delete thread: each writes it just before posting its
	 * message, and the handler parses whatever it holds when the message arrives.
	 */
	String result = null;
	ShopAddressModel model = null;
	ShopErroModel errorModel;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				model = ShopGsonTools.changeGsonToBean(result,
						ShopAddressModel.class);
				System.out.println(String.valueOf(model));
				// A null model or a false result skips binding, so the list keeps its previous
				// adapter, if any.
				if (model != null && model.getResult()) {
					if (model.getData().getList() != null) {
						// Clears the selector flag on every loaded address so no row starts
						// selected.
						for (int i = 0; i < model.getData().getList().size(); i++) {
							model.getData().getList().get(i).setIsSelector(false);
						}
					}
					initData();
				}
				break;
			case 1:
				errorModel = ShopGsonTools.changeGsonToBean(result,
						ShopErroModel.class);
				if (errorModel.getResult()) {
					// msg.obj holds the deleted address
					model.getData().getList().remove(msg.obj);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(),
							errorModel.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_manager_address_activity);
		ViewUtils.inject(this);
	}
	@Override
	protected void onStart() {
		initView();
		super.onStart();
	}
	@Override
	public void initView() {
		shop_manager_address_back.setOnClickListener(this);
		shop_manager_address_add.setOnClickListener(this);
		shop_manager_address_edit.setOnClickListener(this);
		if(ShopNetUtil.checkNetWork(this)){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
	                ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
					try {
						result = engine.httpAddress();
						handler.sendMessage(handler.obtainMessage(0));
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}).start();
		}else{
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void initData() {
		// Only the handler's message 0 calls this, after it has checked that model is non-null and
		// its result is true.
		adapter = new ShopMangerShouHuoAdpter(getApplicationContext(), model
				.getData().getList());
		shop_manager_address_list.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_manager_address_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_manager_address_add:
			Intent intent = new Intent(ShopAddressActivity.this,
					ShopEditAdressActivity.class);
			startActivity(intent);
			// A static flag read by the edit screen: 0 on this add path, while the row tap below
			// sets 1 and passes the address.
			ShopEditAdressActivity.index = 0;
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
	}

	public class ShopMangerShouHuoAdpter extends ShopBeanAdapter<Address> {
		public ShopMangerShouHuoAdpter(Context context, List<Address> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(context, position, convertView,
					parent, R.layout.shop_manager_address_item);
			TextView name = holder.getView(R.id.shouhuo_name);
			TextView phone = holder.getView(R.id.shouhuo_phone);
			TextView address = holder.getView(R.id.shouhuo_address);
			RelativeLayout shop_manager_item_re = holder.getView(R.id.shop_manager_item_re);
		  	TextView delete = holder.getView(R.id.shop_manager_address_list_item_delete);
			// Each row's content is sized to exactly the width returned by getWidth, with
			// wrap-content height.
			int  width = ShopHelperUtils.getWidth(getApplicationContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			shop_manager_item_re.setLayoutParams(params);
			name.setText(list.get(position).getConsignee());
			address.setText(list.get(position).getAddress());
			phone.setText(list.get(position).getMobile());
            delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The Address is captured at tap time on the main thread, so the worker
					// deletes and reports that exact object even if positions change meanwhile.
					final Address item = list.get(position);
					if(ShopNetUtil.checkNetWork(getApplicationContext())){
						new Thread(new Runnable() {
							
							@Override
							public void run() {
				                ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
								try {
									result = engine.httpDeleteAddress(item.getId());
									// Sends the row's address at tap time. The handler removes
									// that address from the model's list once the server confirms.
									handler.sendMessage(handler.obtainMessage(1,item));
								}catch (Exception e) {
									// The failure toast is posted to the UI thread because this
									// catch runs on the worker thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
										}
									});
									e.printStackTrace();
								}
								
							}
						}).start();
					}else{
						Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
					}
				}
			});
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					ShopEditAdressActivity.index = 1;
					// putSerializable requires Address to be Serializable; the edit screen
					// receives it under the key "address".
					bundle.putSerializable("address", list.get(position));
					skipActivity(bundle, ShopEditAdressActivity.class);
				}
			});
			return holder.getConvertView();
		}
	}
}
