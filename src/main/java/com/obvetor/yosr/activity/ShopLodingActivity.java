/*
 * Offers five image choices: tapping one stores it as the user's sex value, persists the user,
 * opens ShopMainActivity and closes this screen.
 */
package com.obvetor.yosr.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.privaren.YouSe.R;

import java.io.IOException;

public class ShopLodingActivity extends ShopBeanActivity implements View.OnClickListener {
	/**
	 * Shared user singleton, fetched in onCreate.
	 */
	ShopUserModel mUser;
	@ViewInject(R.id.shop_loding_girl)
	private ImageView girl;
	@ViewInject(R.id.shop_loding_boy)
	private ImageView boy;
	@ViewInject(R.id.shop_loding_gay)
	private ImageView gay;
	@ViewInject(R.id.shop_loding_les)
	private ImageView les;
	@ViewInject(R.id.shop_loding_sm)
	private ImageView sm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.shop_loding_activity);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mUser = ShopUserModel.getInstance();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_loding_girl:
			// Each branch first calls disableViewForSeconds on the tapped view, then saves,
			// navigates and finishes so that this chooser is left behind.
			disableViewForSeconds(findViewById(R.id.shop_loding_girl));
			setSex("girl", this);
			skipActivity(ShopMainActivity.class);
			finish();
			break;
		case R.id.shop_loding_boy:
			disableViewForSeconds(findViewById(R.id.shop_loding_boy));
			setSex("boy", this);
			skipActivity(ShopMainActivity.class);
			finish();
			break;
		case R.id.shop_loding_gay:
			disableViewForSeconds(findViewById(R.id.shop_loding_gay));
			setSex("gay", this);
			skipActivity(ShopMainActivity.class);
			finish();
			break;
		case R.id.shop_loding_les:
			disableViewForSeconds(findViewById(R.id.shop_loding_les));
			setSex("les", this);
			skipActivity(ShopMainActivity.class);
			finish();
			break;
		case R.id.shop_loding_sm:
			disableViewForSeconds(findViewById(R.id.shop_loding_sm));
			setSex("sm", this);
			skipActivity(ShopMainActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the value on the shared ShopUserModel and saves that object through
	 * ShopPreferencesUtil; on an IOException only the stack trace is printed, so the in-memory
	 * value is still set.
	 */
	public static void setSex(String value, Context context) {
		ShopUserModel user = ShopUserModel.getInstance();
		ShopPreferencesUtil ps = new ShopPreferencesUtil(context);
		user.setSex(value);
		try {
			ps.save(user);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		// Registers this activity as the listener for all five images; onClick tells them apart by
		// view id.
		girl.setOnClickListener(this);
		boy.setOnClickListener(this);
		gay.setOnClickListener(this);
		les.setOnClickListener(this);
		sm.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}
}
