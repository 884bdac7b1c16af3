/*
 * Shows one order's details and shipment tracking, fetched by the order id passed in the launching
 * intent's extras. onCreate inflates the retry view, hides everything but the spinner and calls
 * initView. initView fetches on a worker thread into the shared result field and posts message 0
 * or 1 to the handler. Message 0 parses result into model and calls initData, which fills the
 * views and then reveals the scroll view. Every failure path shows the retry view instead, whose
 * reload button repeats initView; the "order_type" extra picks the status label, and only "noget"
 * shows the carrier and tracking list.
 */
package com.obvetor.yosr.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopBeanAdapter;
import com.obvetor.yosr.adapter.ShopGoodsDetailedListViewAdapter;
import com.obvetor.yosr.adapter.ViewHolder;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.model.ShopOrderReadyModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.List;

/**
 * 物流详情
 * 
 */
public class ShopLogisticsActivity extends ShopBeanActivity {




	@ViewInject(R.id.order_type)
    private TextView order_type;
	
	@ViewInject(R.id.shop_order_detail_shouhuo_name)
	private TextView shop_order_detail_shouhuo_name;
	
	@ViewInject(R.id.shop_order_detail_shouhuo_phone)
	private TextView shop_order_detail_shouhuo_phone;
	
	@ViewInject(R.id.shop_order_detail_shouhuo_address)
	private TextView shop_order_detail_shouhuo_address;
	
	@ViewInject(R.id.shop_order_detail_ship_type)
	private TextView shop_order_detail_ship_type;
	
	@ViewInject(R.id.shop_order_detail_ship_date)
	private TextView shop_order_detail_ship_date;
	
	@ViewInject(R.id.shop_order_detail_amount)
	private TextView shop_order_detail_amount;
	
	@ViewInject(R.id.shop_order_detail_discount)
	private TextView shop_order_detail_discount;
	
	@ViewInject(R.id.shop_order_detail_fee_price)
	private TextView shop_order_detail_fee_price;
	
	@ViewInject(R.id.shop_goods_payee)
	private TextView shop_goods_payee;

	
	@ViewInject(R.id.shop_logis_list)
	private ListView shop_logis_list;
	
	@ViewInject(R.id.logis_message)
	private TextView logis_message;
	
	@ViewInject(R.id.logis_pany)
	private TextView logis_pany;
	
	@ViewInject(R.id.logis_message_ll)
	private LinearLayout logis_message_ll;

	@ViewInject(R.id.shop_logistics_list)
	private ListView logisticsListView;	
	
	@ViewInject(R.id.order_logistics_viewstub)
	private ViewStub viewstub;

	
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	
	ShopOrderReadyModel model;
	String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_logistics_activity);
		ViewUtils.inject(this);

		// The stub is inflated once here so its reload button can be wired; after that only its
		// visibility is toggled, since inflating a ViewStub a second time throws.
		View view = viewstub.inflate();
		view.findViewById(R.id.network_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the retry view and shows the spinner before refetching; the fetch ends by
				// revealing either the content or this view again.
				viewstub.setVisibility(View.GONE);
				progressDialog.show();
				initView();
			}
		});
		// Content and retry view both start hidden, so only the spinner shows until the first
		// reply arrives.
		scrollView.setVisibility(View.GONE);
		viewstub.setVisibility(View.GONE);
		progressDialog.show();
		initView();
	}

	/**
	 * This runs on the main thread. Message 0 means result holds an order-detail body to parse and
	 * show; a failure reply or a body without order data is handled as message 1. Message 1 means
	 * the fetch threw, so the spinner closes and the retry view appears.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				model = ShopGsonTools.changeGsonToBean(result, ShopOrderReadyModel.class);
				System.out.println(String.valueOf(model));
				if (model != null && model.getResult() && model.getData() != null) {
					initData();
				} else {
					handler.sendMessage(handler.obtainMessage(1));
				}
				break;
			case 1:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				viewstub.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	@Override
	public void initView() {
		// Without a network connection no thread starts: the spinner closes, the retry view
		// appears and a toast explains why.
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
					try {
						// result is written on this worker thread and read in handler case 0,
						// which is only posted after the assignment. A missing extras bundle or
						// any network exception lands in the catch and posts message 1.
						result = engine.httpOrderDetail(getIntent().getExtras().getString("order_id"));
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(1));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			viewstub.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void initData() {
		shop_order_detail_shouhuo_name.setText(model.getData().getAddress().getConsignee());
		shop_order_detail_shouhuo_phone.setText(model.getData().getAddress().getMobile());
		shop_order_detail_shouhuo_address.setText(model.getData().getAddress().getAddress());
		// Amounts are shown as the raw value after a yuan sign, so a goods amount of 99.00 reads
		// as ￥99.00.
		shop_order_detail_amount.setText("￥" + model.getData().getGoods_amount());
		shop_order_detail_discount.setText("￥" + model.getData().getDiscount());
		shop_order_detail_fee_price.setText("￥" + model.getData().getShipping_fee());
		// A null or empty invoice payee shows the no-invoice text instead.
		if (model.getData().getInv_payee() != null&&!model.getData().getInv_payee().equals("")) {
			shop_goods_payee.setText(model.getData().getInv_payee());
		} else {
			shop_goods_payee.setText("没有发票");
		}

		shop_logis_list.setAdapter(new ShopGoodsDetailedListViewAdapter(getApplicationContext(), model.getData().getGoods_list()));

		// The tracking block starts hidden and is shown only for "noget" orders whose data carries
		// shipping info.
		logis_message_ll.setVisibility(View.GONE);
		/**
		 * 判断订单状态
		 */
		if (getIntent().getExtras().getString("order_type").equals("noget")) {
			order_type.setText("已付款");
			System.out.println(model.getData().getShopping_info());
			if (model.getData().getShopping_info() != null) {
				logis_message_ll.setVisibility(View.VISIBLE);
				logis_pany.setText(model.getData().getShopping_info().getCom() + "：" + model.getData().getShopping_info().getNum());

				// A non-empty tracking list shows the list under a header; a null or empty one
				// hides the list and shows the no-tracking text.
				if (model.getData().getShopping_info().getData() != null && model.getData().getShopping_info().getData().size() > 0) {
					logis_message.setText("物流信息");

					logisticsListView.setVisibility(View.VISIBLE);
					logisticsListView.setAdapter(new logisticsAdapter(getApplicationContext(), model.getData().getShopping_info().getData()));
				} else {
					logisticsListView.setVisibility(View.GONE);
					logis_message.setText("暂无物流信息");
				}
			} else {
				logis_message_ll.setVisibility(View.GONE);
			}
		} else if (getIntent().getExtras().getString("order_type").equals("noshare")) {
			order_type.setText("待晒单");
		} else if (getIntent().getExtras().getString("order_type").equals("recycle")) {
			// Order types other than these three match no branch and leave the status label as the
			// layout set it.
			order_type.setText("已取消");
		}

		// Reached for every order type once the data is shown: the spinner closes and the content
		// replaces the retry view.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		scrollView.setVisibility(View.VISIBLE);
		viewstub.setVisibility(View.GONE);
	}

	@OnClick({ R.id.shop_order_detail_back })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_order_detail_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Lists tracking events one per row; row 0 gets the truck icon and green text, every other row
	 * the dot and grey text.
	 */
	private class logisticsAdapter extends ShopBeanAdapter<ShopOrderReadyModel.Data.Shipping_Info.Logis> {

		public logisticsAdapter(Context context, List<ShopOrderReadyModel.Data.Shipping_Info.Logis> list) {
			super(context, list);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_logistics_list_item);
			ImageView dian = holder.getView(R.id.logistics_item_dian);
			TextView date = holder.getView(R.id.logistics_item_date);
			TextView content = holder.getView(R.id.logistics_item_content);
			// Each row is first reset to the grey defaults before the position-0 override, because
			// a reused convertView may still carry the green styling of a former first row.
			dian.setImageResource(R.drawable.logistics_yuandian);
			date.setTextColor(Color.parseColor("#a0a0a0"));
			date.setText(list.get(position).getTime());
			content.setText(list.get(position).getContext());
			content.setTextColor(Color.parseColor("#a0a0a0"));

			if (position == 0) {
				dian.setImageResource(R.drawable.logistics_car);
				date.setTextColor(Color.parseColor("#8bde6e"));
				content.setTextColor(Color.parseColor("#8bde6e"));
			}

			return holder.getConvertView();
		}

	}

	@Override
	protected void onResume() {
		// Page start and end are paired in onResume and onPause so analytics times each visit to
		// this screen.
		MobclickAgent.onPageStart("订单详情");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("订单详情");
		super.onPause();
	}

	
	

}
