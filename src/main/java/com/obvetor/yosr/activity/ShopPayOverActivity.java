/*
 * Shows the payment-complete screen. Back just closes it. The list button opens
 * ShopLogisticsActivity with order_type "noget" and the order_id taken from the extras that
 * started this screen, whether those extras came from the PAY_SUCCESS bundle or from the full
 * bundle forwarded by the other payment options.
 */
package com.obvetor.yosr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

public class ShopPayOverActivity extends ShopBeanActivity{
	@ViewInject(R.id.pay_over_back) private RelativeLayout pay_over_back;
	@ViewInject(R.id.pay_back_my_list) private Button pay_back_my_list;
	@OnClick({R.id.pay_over_back,R.id.pay_back_my_list})
	public void onClick(View v){
		Bundle bundle = null;
		switch (v.getId()) {
			case R.id.pay_over_back:
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
				break;
			case R.id.pay_back_my_list:
				 bundle = new Bundle();
				bundle.putString("order_type", "noget");
				bundle.putString("order_id", getIntent().getExtras().getString("order_id"));
				// This screen finishes before ShopLogisticsActivity opens, so back from the
				// logistics screen does not return here.
				finish();
				skipActivity(bundle, ShopLogisticsActivity.class);
				overridePendingTransition(R.anim.push_right_out, R.anim.push_left_in);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_pay_over);
		ViewUtils.inject(this);
		// Both methods are empty here, so the screen shows only its static layout.
		initData();
		initView();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("支付完成");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("支付完成");
		super.onPause();
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		
	}
	
}
