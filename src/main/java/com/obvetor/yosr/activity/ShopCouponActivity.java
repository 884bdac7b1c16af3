/*
 * Shows the user's coupons in a list. initView checks the network and fetches page pagerNumber on
 * a worker thread, stores the raw reply string in result and posts message 0. The handler parses
 * that string into model on the UI thread. When both the model and its data are present, initData
 * hands the coupon list to an adapter that styles each row by coupon type. A fetch that throws
 * only prints the stack trace, so no adapter is ever set.
 */
package com.obvetor.yosr.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopBeanAdapter;
import com.obvetor.yosr.adapter.ViewHolder;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.model.ShopCouponModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopCouponActivity extends ShopBeanActivity {
	@ViewInject(R.id.shop_coupon_listview)
	private ListView listview;
	ShopCouponModel model;
	String result;
	int pagerNumber = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_coupon_activity);

		ViewUtils.inject(this); // 注入view和事件
		initView();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Parsing runs here on the UI thread. A reply that parses to null or has no data
			// leaves the list without an adapter.
			case 0:
				model = ShopGsonTools.changeGsonToBean(result,
						ShopCouponModel.class);
				if (model != null && model.data != null) {
					initData();
				}
				break;
			}
		};
	};

	/**
	 * Starts the data load. initData is called only from the handler, once a parsed reply is in
	 * place.
	 */
	@Override
	public void initView() {
		if (ShopNetUtil.checkNetWork(ShopCouponActivity.this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp contentEngine = ShopContentEngineImp
							.getInstance();
					try {
						result = contentEngine.httpCouponList(String
								.valueOf(pagerNumber));
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void initData() {
		// The adapter is built over the list of the single fetched page.
		listview.setAdapter(new couponAdapter(getApplicationContext(),
				model.data.list));
	}

	/**
	 * 返回上页
	 */
	@OnClick(R.id.shop_coupon_back)
	private void onClick(View v) {
		finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}

	@Override
	protected void onResume() {
		// onPageStart here pairs with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("优惠券");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("优惠券");
		super.onPause();
	}

	private class couponAdapter extends ShopBeanAdapter<ShopCouponModel.Data.Coupon> {
		public couponAdapter(Context context, List<ShopCouponModel.Data.Coupon> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = ViewHolder.get(context, position, convertView,
					parent, R.layout.shop_coupon_list_item);
			TextView content = vh.getView(R.id.coupon_item_content);
			TextView description = vh.getView(R.id.coupon_item_description);
			TextView icon = vh.getView(R.id.coupon_item_money_icon);
			LinearLayout bg = vh.getView(R.id.coupon_item_bg);
			TextView date = vh.getView(R.id.coupon_item_expire_time);
			// Background and money icon follow the coupon type. "small" and "large" use coupons1
			// with the icon shown, and "freepostage" uses coupons2 with the icon hidden. Any other
			// type sets neither, so the row keeps whatever background and icon visibility its view
			// already had.
			if (list.get(position).type.equals("small")
					|| list.get(position).type.equals("large")) {
				bg.setBackgroundResource(R.drawable.coupons1);
				icon.setVisibility(View.VISIBLE);
			} else if (list.get(position).type.equals("freepostage")) {
				bg.setBackgroundResource(R.drawable.coupons2);
				icon.setVisibility(View.GONE);
			}
			// Title, description and expiry time are shown as received, with no formatting.
			content.setText(list.get(position).title);
			description.setText(list.get(position).description);
			date.setText(list.get(position).expire_time);
			return vh.getConvertView();
		}
	}
}
