/*
 * Shows one order's details and lets the user cancel it or go on to pay. On create and on each tap
 * of the reload view, initView fetches the order JSON on a worker thread into the shared result
 * string and posts message 0, or 2 on an exception; the handler parses it into model and initData
 * fills the views. Cancelling, after a yes/no dialog, writes the server reply to the same result
 * field and posts message 1, so the message code, not the string, decides which model it is parsed
 * into. A progress dialog covers loading, and the reload stub replaces the content when there is
 * no network or the fetch fails.
 */
package com.obvetor.yosr.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopGoodsDetailedListViewAdapter;
import com.obvetor.yosr.custom.ui.ShopCustomDialog;
import com.obvetor.yosr.custom.ui.ShopMyListView;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.fragment.ShopTrolleyFragment;
import com.obvetor.yosr.model.ShopOrderReadyModel;
import com.obvetor.yosr.model.ShopPayModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

/**
 *
 * 订单详情
 */
public class ShopOrderDetailActivity extends ShopBeanActivity implements View.OnClickListener {
	@ViewInject(R.id.shop_order_detail_back)
	private RelativeLayout back;

	@ViewInject(R.id.shop_order_detail_price)
	private TextView shop_order_detail_price;

	@ViewInject(R.id.shop_order_detail_free_price)
	private TextView shop_order_detail_free_price;

	@ViewInject(R.id.shop_order_detail_shouhuo_name)
	private TextView shop_order_detail_shouhuo_name;

	@ViewInject(R.id.shop_order_detail_shouhuo_phone)
	private TextView shop_order_detail_shouhuo_phone;

	@ViewInject(R.id.shop_order_detail_shouhuo_address)
	private TextView shop_order_detail_shouhuo_address;

	@ViewInject(R.id.shop_order_detail_list)
	private ShopMyListView shop_order_detail_list;

	@ViewInject(R.id.shop_order_detail_amount)
	private TextView shop_order_detail_amount;

	@ViewInject(R.id.shop_order_detail_discount)
	private TextView shop_order_detail_discount;

	@ViewInject(R.id.shop_order_detail_fee_price)
	private TextView shop_order_detail_fee_price;

	@ViewInject(R.id.shop_order_detail_sumbit)
	private Button shop_order_detail_sumbit;

	@ViewInject(R.id.shop_order_detail_cancel)
	private Button shop_order_detail_cancel;

	@ViewInject(R.id.coupon_info)
	private TextView coupon_info;

	/**
	 * Raw JSON reply shared by the detail and cancel requests; each worker thread writes it before
	 * posting its message, and the handler reads it on the main thread.
	 */
	String result;
	
	@ViewInject(R.id.shop_goods_payee)
	private TextView shop_goods_payee;
	
	@ViewInject(R.id.shop_order_detail_ship_type) // 配送方式
	private TextView shop_order_detail_ship_type;

	@ViewInject(R.id.shop_order_detail_ship_date) // 配送日期
	private TextView shop_order_detail_ship_date;
	@ViewInject(R.id.order_detailed_scroll)
	private ScrollView order_detailed_scroll;

	@ViewInject(R.id.order_detailed_viewstub)
	private ViewStub order_detailed_viewstub;
    
	/**
	 * Set by handler case 0 from the detail reply; initData and the pay button read it, so both
	 * need that reply to have been parsed first.
	 */
	ShopOrderReadyModel model;
	ShopPayModel payModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_order_detail_activity);
		ViewUtils.inject(this);
		// The stub is inflated once here so its reload button can be wired; later code only
		// toggles its visibility.
		order_detailed_viewstub.inflate().findViewById(R.id.network_reload)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						order_detailed_viewstub.setVisibility(View.GONE);
						progressDialog.show();
						
							initView();
						
					}
				});
		// Content and stub are both hidden until the first request ends, leaving only the progress
		// dialog on screen.
		order_detailed_scroll.setVisibility(View.GONE);
		order_detailed_viewstub.setVisibility(View.GONE);
		progressDialog.show();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_order_detail_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_order_detail_cancel:
			ShopCustomDialog.Builder builder = new ShopCustomDialog.Builder(this);
			builder.setMessage("确定要取消此订单吗？");
			builder.setTitle("温馨提示");
			builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					orderRecycle();
				}
			});
			builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case R.id.shop_order_detail_sumbit:
			// The pay button is passed to disableViewForSeconds before the bundle is built; the
			// order amount comes from model, which is non-null only after case 0 has handled a
			// detail reply.
			disableViewForSeconds(findViewById(R.id.shop_order_detail_sumbit));
			Bundle bundle = new Bundle();
			bundle.putString("price", model.getData().getOrder_amount());
			bundle.putString("order_id", getIntent().getExtras().getString("order_id"));
			skipActivity(bundle, ShopPayInfoActivity.class);
			break;
		default:
			break;
		}
	}

	private void orderRecycle() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
					try {
						// On an exception only the stack trace is printed and no message is
						// posted, so the screen shows no reply for that attempt.
						result = engine.httpOrderRecycle(getIntent().getExtras().getString("order_id"));
						handler.sendMessage(handler.obtainMessage(1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 0: 订单详情返回；1: 取消订单返回；2: 请求失败
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Here result holds the detail JSON from initView's thread; a false result shows
				// the server message and closes the screen instead of showing partial data.
				model = ShopGsonTools.changeGsonToBean(result, ShopOrderReadyModel.class);
				System.out.println(model.toString());
				if (model.getResult()) {
					initData();
				} else {
					Toast.makeText(getApplicationContext(), model.getMsg(), Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(0, R.anim.push_right_out);
				}
				break;
			case  1:
				payModel = ShopGsonTools.changeGsonToBean(result, ShopPayModel.class);	
				if(payModel.getResult()){
					Toast.makeText(getApplicationContext(), "订单取消成功", Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(0, R.anim.push_right_out);
				}else{
					Toast.makeText(getApplicationContext(), payModel.getMsg(), Toast.LENGTH_SHORT).show();
				}
				// Set whether or not the cancel succeeded.
				ShopTrolleyFragment.isAdd = true;
				break;
			case 2:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Shows the reload view; tapping it hides the stub, shows the progress dialog and
				// calls initView again.
				order_detailed_viewstub.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initView() {
		// Listeners are set again on every reload, each call replacing the same listener on the
		// same view.
		back.setOnClickListener(this);
		shop_order_detail_cancel.setOnClickListener(this);
		shop_order_detail_sumbit.setOnClickListener(this);
		// Without a network the request is skipped and the reload view is shown at once, the same
		// end state as handler case 2.
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
					try {
						result = engine.httpOrderDetail(getIntent().getExtras().getString("order_id"));
						System.out.println(result);
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			order_detailed_viewstub.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void initData() {
		shop_order_detail_price.setText("￥" + model.getData().getOrder_amount());
		// The shipping fee fills both shop_order_detail_free_price and
		// shop_order_detail_fee_price.
		shop_order_detail_free_price.setText("￥" + model.getData().getShipping_fee());
		shop_order_detail_shouhuo_name.setText(model.getData().getAddress().getConsignee());
		shop_order_detail_shouhuo_phone.setText(model.getData().getAddress().getMobile());
		shop_order_detail_shouhuo_address.setText(model.getData().getAddress().getAddress());
		shop_order_detail_list
				.setAdapter(new ShopGoodsDetailedListViewAdapter(getApplicationContext(), model.getData().getGoods_list()));
		shop_order_detail_amount.setText("￥" + model.getData().getGoods_amount());
		shop_order_detail_discount.setText("￥" + model.getData().getDiscount());
		shop_order_detail_fee_price.setText("￥" + model.getData().getShipping_fee());
		shop_goods_payee.setText(model.getData().getInv_payee());
		// A null or empty coupon string shows the no-coupon text; otherwise, for a value such as
		// "SAVE10", it shows the used-coupon prefix followed by "SAVE10".
		if (model.getData().getCoupon_info() == null
				|| model.getData().getCoupon_info().equals("")) {
			coupon_info.setText("没有使用优惠券");
		} else {
			coupon_info.setText("已使用优惠券：" + model.getData().getCoupon_info());
		}
		// The progress dialog is closed and the content shown only here, once every field has been
		// filled.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		order_detailed_scroll.setVisibility(View.VISIBLE);

	}
	@Override
	protected void onResume() {
		// Page start here and page end in onPause use the same name, so each visible period is
		// tracked as one page view.
		MobclickAgent.onPageStart("未付款订单详情");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("未付款订单详情");
		super.onPause();
	}

}
