/*
 * Account security menu that routes taps on its three rows to the password, phone and email update
 * screens, while the back area finishes this screen with a slide-out animation. initView registers
 * this activity as the single click listener, and onClick dispatches by view id.
 */
package com.obvetor.yosr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.privaren.YouSe.R;

public class ShopUserSafeActivity extends ShopBeanActivity implements View.OnClickListener {

	@ViewInject(R.id.shop_safe_back)
	private RelativeLayout shop_safe_back;
	@ViewInject(R.id.shop_safe_update_pass_ll)
	private LinearLayout updatePass;
	@ViewInject(R.id.shop_safe_update_mobile_ll)
	private LinearLayout updateMobile;
	@ViewInject(R.id.shop_safe_update_email_ll)
	private LinearLayout updateEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_user_safe_activity);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall through with no action; each row case passes the tapped row to
		// disableViewForSeconds before calling skipActivity.
		switch (v.getId()) {
		case R.id.shop_safe_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_safe_update_pass_ll:
			disableViewForSeconds(findViewById(R.id.shop_safe_update_pass_ll));
			skipActivity(ShopUpdatePassActivity.class);
			break;
		case R.id.shop_safe_update_mobile_ll:
			disableViewForSeconds(findViewById(R.id.shop_safe_update_mobile_ll));
			skipActivity(ShopUpdateMobileActivity.class);
			break;
		case R.id.shop_safe_update_email_ll:
			disableViewForSeconds(findViewById(R.id.shop_safe_update_email_ll));
			skipActivity(ShopUpdateEmailActivity.class);
			break;
		}
	}

	@Override
	public void initView() {
		shop_safe_back.setOnClickListener(this);
		updatePass.setOnClickListener(this);
		updateMobile.setOnClickListener(this);
		updateEmail.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}
}
