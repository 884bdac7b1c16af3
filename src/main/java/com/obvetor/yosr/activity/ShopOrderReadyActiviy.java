/*
 * Loads an order preview from the server on a worker thread, fills in the consignee, prices, goods
 * list and coupon text, and then submits the order and opens ShopPayInfoActivity with the amount
 * and the new order id. Worker threads store the raw response in result and post a code to
 * handler, which parses it on the main thread: 0 means the preview arrived, 1 means the order was
 * added and 2 means a request failed. initView must have filled orderModel before addOrder runs,
 * because the submit request reads the shipping id and cart ids from it.
 */
package com.obvetor.yosr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopGoodsDetailedListViewAdapter;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.fragment.ShopTrolleyFragment;
import com.obvetor.yosr.model.ShopAddOrderModel;
import com.obvetor.yosr.model.ShopOrderReadyModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

public class ShopOrderReadyActiviy extends ShopBeanActivity{
	@ViewInject(R.id.shop_goodsdetail_shop_list) private ListView shop_goodsdetail_shop_list;
	@ViewInject(R.id.shop_goods_back) private RelativeLayout shop_goods_back;
	@ViewInject(R.id.shop_goods_address_ll) private LinearLayout shop_goods_address;
	@ViewInject(R.id.shouhuo_ll) private LinearLayout shouhuo_ll;
	@ViewInject(R.id.shop_goods_fapiao_re) private RelativeLayout shop_goods_fapiao;
	@ViewInject(R.id.shop_goods_payee) private TextView shop_goods_payee;
	/**
	 * These public static views point at this screen's consignee labels. Any code can read or
	 * change them without an instance, and onResume reads shouhuo_name to decide whether the
	 * consignee block is shown.
	 */
	@ViewInject(R.id.shouhuo_name) public static TextView shouhuo_name;
	@ViewInject(R.id.shouhuo_phone) public static TextView shouhuo_phone;
	@ViewInject(R.id.shouhuo_address) public static TextView shouhuo_address;
	@ViewInject(R.id.shop_goods_sumbit) private TextView shop_goods_sumbit;
	@ViewInject(R.id.shop_goods_bottom_price) private TextView shop_goods_bottom_price;
	@ViewInject(R.id.shop_goods_details_price) private TextView price;
	@ViewInject(R.id.shop_order_detailed_discount) private TextView discount;
	@ViewInject(R.id.shop_order_detailed_fee) private TextView fee;
	@ViewInject(R.id.coupon_info) private TextView coupon_info;
	@ViewInject(R.id.shop_order_ship_type) private TextView shop_order_ship_type;
	@ViewInject(R.id.shop_order_ship_date) private TextView shop_order_ship_date;
	@ViewInject(R.id.ready_scroll) private ScrollView ready_scroll;
	@ViewInject(R.id.ready_viewstub) private ViewStub ready_viewstub;
	/**
	 * When this is non-null, onRestart copies it into shop_goods_payee, and addOrder sends that
	 * text as the last argument of httpOrderAdd. onDestroy clears it.
	 */
	public static String fapiao = null;
	/**
	 * Set from the preview's address in initData and sent as the first argument of httpOrderAdd.
	 */
	public static String address_id = null;
	float allPrice = 0;
	/**
	 * Filled only for type 0, from the bracket-stripped list text: ["12", "34"] prints as "[12,
	 * 34]" and becomes "12, 34".
	 */
	String attr_ids = "";
	Boolean isResume = false;
	/**
	 * Worker threads write this before posting a message, so the handler always parses the
	 * response that belongs to the code it receives.
	 */
	String result = null;
	ShopOrderReadyModel orderModel = null;
	ShopAddOrderModel addOrderModel = null;
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Code 0: the preview JSON becomes orderModel, and initData draws it and hides the
				// progress dialog.
				orderModel = ShopGsonTools.changeGsonToBean(result, ShopOrderReadyModel.class);
				System.out.println(orderModel.toString());
				initData();
				break;
			case 1:
				addOrderModel = ShopGsonTools.changeGsonToBean(result, ShopAddOrderModel.class);
				System.out.println(addOrderModel.toString());
				if (addOrderModel.getData() != null) {
					System.out.println(addOrderModel.getData().getOrder_id());
				}
				// On success the price comes from the preview's order_amount, not from the add
				// response. The screen finishes so that back does not return to an order that has
				// already been submitted.
				if (addOrderModel.getResult()) {
					ShopTrolleyFragment.isAdd = true;
					Bundle bundle = new Bundle();
					bundle.putString("price", orderModel.getData().getOrder_amount());
					bundle.putString("order_id", addOrderModel.getData().getOrder_id());
					skipActivity(bundle, ShopPayInfoActivity.class);
					ShopOrderReadyActiviy.this.finish();
				}else{
					Toast.makeText(getApplicationContext(), "订单提交失败", Toast.LENGTH_SHORT).show();
				}
				// The dialog is dismissed on both the success path and the failure path.
				progressDialog.dismiss();
				break;
			case 2:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Code 2 covers exceptions from either request and shows the reload layout
				// inflated in onCreate.
				ready_viewstub.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
	
	@OnClick({R.id.shop_goods_back,R.id.shop_goods_address_ll,R.id.shop_goods_fastmail_ll,R.id.shop_goods_gift_re,R.id.shop_goods_fapiao_re,R.id.shop_goods_sumbit})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.shop_goods_back:
			ShopOrderReadyActiviy.this.finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_goods_address_ll:
			disableViewForSeconds(findViewById(R.id.shop_goods_address_ll));
			skipActivity(ShopManagerAddressActivity.class);
			break;
		case R.id.shop_goods_fastmail_ll:
			disableViewForSeconds(findViewById(R.id.shop_goods_fastmail_ll));
			Toast.makeText(getApplicationContext(), "快递", Toast.LENGTH_SHORT).show();
			break;
		case R.id.shop_goods_gift_re:
			disableViewForSeconds(findViewById(R.id.shop_goods_gift_re));
			skipActivity(ShopGiftActivity.class);
			break;
		case R.id.shop_goods_fapiao_re:
			disableViewForSeconds(findViewById(R.id.shop_goods_fapiao_re));
			skipActivity(ShopFaPiaoActivity.class);
			break;
		case R.id.shop_goods_sumbit:
			// Submitting needs the consignee block to be visible. That is true only when the
			// preview held an address, or when onResume found shouhuo_name non-empty.
			if (shouhuo_ll.getVisibility() == View.VISIBLE) {
				progressDialog.show();
				disableViewForSeconds(findViewById(R.id.shop_goods_sumbit));
				addOrder();
			}else{
				Toast.makeText(getApplicationContext(), "请选择收货人地址", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_goods_details);
		ViewUtils.inject(this);
		// The stub is inflated once, here, so the reload button can be wired. From then on,
		// setVisibility on the stub shows or hides the inflated layout.
		final View ready = ready_viewstub.inflate();
		ready.findViewById(R.id.network_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reload hides the error layout and runs the same preview request that onCreate
				// starts.
				ready_viewstub.setVisibility(View.GONE);
				progressDialog.show();
				initView();
				
			}
		});
		// The content stays hidden until initData runs, and the error layout stays hidden until a
		// failure.
		ready_scroll.setVisibility(View.GONE);
		ready_viewstub.setVisibility(View.GONE);
		progressDialog.show();
		// Type 0 prices the goods that came with the intent, using goods_id, count and attr_ids.
		// Any other type prices the whole cart through httpOrderReady.
		if (getIntent().getExtras().getInt("type") == 0) {
			String attrs = getIntent().getExtras().getStringArrayList("attr_ids").toString();
			attr_ids = attrs.substring(1,attrs.length()-1);
		}
		initView();
	}
	private void addOrder(){
		// Without a network connection no thread starts; the screen drops the dialog and shows the
		// reload layout.
		if (ShopNetUtil.checkNetWork(ShopOrderReadyActiviy.this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
					try {
						// Sends address_id, the preview's shipping id, the preview's cart ids and
						// the current payee text.
						result = engine.httpOrderAdd(address_id, orderModel.getData().getShipping().getId(), orderModel.getData().getCart_ids(), String.valueOf(shop_goods_payee.getText()));
						handler.sendMessage(handler.obtainMessage(1));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}
			}).start();
		}else{
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			ready_viewstub.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("订单准备");
		super.onPause();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("订单准备");
		super.onResume();
		// Before the preview loads, the visibility set in initData must not be overridden. After
		// it loads, the block follows the current text of the static shouhuo_name, so an address
		// set while this screen was hidden becomes visible.
		if (orderModel != null) {
			if (!String.valueOf(shouhuo_name.getText()).equals("")) {
				shouhuo_ll.setVisibility(View.VISIBLE);
			}else{
				shouhuo_ll.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void initView() {
		if (ShopNetUtil.checkNetWork(ShopOrderReadyActiviy.this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
					try {
						// The same type extra as in onCreate picks between the single-goods
						// endpoint and the cart endpoint.
						if (getIntent().getExtras().getInt("type") == 0) {
							result = engine.httpOrderReadyFromDetail(getIntent().getExtras().getString("goods_id"), getIntent().getExtras().getString("count"), attr_ids);
						}else{
							result = engine.httpOrderReady();
						}
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}
			}).start();
		}else{
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			ready_viewstub.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if (fapiao != null) {
			shop_goods_payee.setText(fapiao);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static value stops a later instance of this screen from picking up this
		// one's payee.
		fapiao = null;
	}
	@Override
	public void initData() {
		
			// If the result is false, the fields stay unset, but the content is still shown below
			// and the dialog still closes.
			if (orderModel.getResult()) {
				if (orderModel.getData().getAddress() != null) {
					shouhuo_ll.setVisibility(View.VISIBLE);
					address_id = orderModel.getData().getAddress().getId();
					shouhuo_name.setText(orderModel.getData().getAddress().getConsignee());
					shouhuo_phone.setText(orderModel.getData().getAddress().getMobile());
					shouhuo_address.setText(orderModel.getData().getAddress().getAddress());
				}else{
					shouhuo_ll.setVisibility(View.GONE);
				}
				// The goods, discount and fee amounts get a ￥ prefix. The bottom total is shown as
				// the server sent it.
				price.setText("￥"+orderModel.getData().getGoods_amount());
				shop_goods_bottom_price.setText(orderModel.getData().getOrder_amount());
				discount.setText("￥"+orderModel.getData().getDiscount());
				fee.setText("￥"+orderModel.getData().getShipping_fee());
				shop_goodsdetail_shop_list.setAdapter(new ShopGoodsDetailedListViewAdapter(ShopOrderReadyActiviy.this, orderModel.getData().getGoods_list()));
				
				
				// Both null and an empty string count as no coupon.
				if (orderModel.getData().getCoupon_info() != null && !orderModel.getData().getCoupon_info().equals("")) {
					coupon_info.setText("已使用优惠券："+orderModel.getData().getCoupon_info());
				}else{
					coupon_info.setText("没有使用优惠券");
				}
			}
			ready_scroll.setVisibility(View.VISIBLE);
			ready_viewstub.setVisibility(View.GONE);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
	}
	
}
