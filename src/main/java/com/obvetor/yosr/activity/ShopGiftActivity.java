/*
 * Shows a gift grid filled with eight copies of one icon and handles taps on the back button and
 * on the edit label; the view fields are filled by ViewUtils injection before initView runs.
 */
package com.obvetor.yosr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.yosr.adapter.ShopGiftGridViewAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

public class ShopGiftActivity extends ShopBeanActivity {
	@ViewInject(R.id.shop_gift_gridview)
	private GridView gridView;
	private List<Integer> list;
	@ViewInject(R.id.shop_gift_edit)
	private EditText shop_gift_edit;
	@ViewInject(R.id.shop_gift_edit_text)
	private TextView shop_gift_edit_text;
	@ViewInject(R.id.shop_gift_back)
	private LinearLayout shop_gift_back;
	@ViewInject(R.id.shop_gift_sure)
	private LinearLayout shop_gift_sure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_gift_activity);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	public void initView() {
		list = new ArrayList<Integer>();
		// Adds the same drawable id eight times, so the adapter gets eight identical entries.
		for (int i = 0; i < 8; i++) {
			list.add(R.drawable.gift_icon);
		}
		gridView.setAdapter(new ShopGiftGridViewAdapter(this, list));
	}

	@Override
	public void initData() {
	}

	/**
	 * Registers three ids, but only back and the edit label have cases; a tap on the confirm
	 * button falls to default and does nothing.
	 */
	@OnClick({R.id.shop_gift_back,R.id.shop_gift_edit_text,R.id.shop_gift_sure})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_gift_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_gift_edit_text:
			// Only marks the edit field as focusable; no focus request is made here.
			shop_gift_edit.setFocusable(true);
			break;
		default:
			break;
		}
	}
}
