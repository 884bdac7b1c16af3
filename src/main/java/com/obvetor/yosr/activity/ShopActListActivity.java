/*
 * Shows a grid of promotion items for the id passed in the launching intent's extras. onCreate
 * injects the views and calls initData, which checks the network and fetches the JSON for the
 * current page on a worker thread into result, then posts message 0. The handler parses that JSON
 * into model on the main thread and calls initView, which binds the adapter and advances the page
 * counter. Tapping a cell opens ShopDetailedActivity with that item's id, and onResume/onPause
 * report page start and end to MobclickAgent.
 */
package com.obvetor.yosr.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopActAdapter;
import com.obvetor.yosr.adapter.ShopBeanAdapter;
import com.obvetor.yosr.adapter.ViewHolder;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.model.ShopActModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

public class ShopActListActivity extends ShopBeanActivity {
	
	@ViewInject(R.id.shop_act_list_gridview)
	private GridView gridview;
	ShopActModel model;
	String result;
	/**
	 * Sent as the page argument starting at 1; initView increments it after each load, so a second
	 * initData call would ask for page 2.
	 */
	int pagerNumber = 1;
	ActAdapter adapter;
	/**
	 * Created as a field on the main thread, so handleMessage runs there; the worker thread writes
	 * result before sending message 0, so the handler reads the finished response.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				model = ShopGsonTools.changeGsonToBean(result,
						ShopActModel.class);
				initView();
				break;
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_act_list_activity);
		ViewUtils.inject(this);
		initData();
		
	}
	@Override
	public void initView() {
		// Each call builds a new adapter from the latest page only, replacing what the grid showed
		// before instead of appending.
		adapter = new ActAdapter(getApplicationContext(), model.getData()
				.getList());
		gridview.setAdapter(adapter);
		pagerNumber++;
	}
	@Override
	public void initData() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
					try {
						
						// A missing extras Bundle throws NullPointerException here, which the
						// catch below absorbs, so no message is sent.
						result = engine.httpPromotion(getIntent().getExtras().getString("id"),String.valueOf(pagerNumber));
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						// On any failure nothing is posted to the handler, so the grid stays empty
						// and the user sees no message.
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT)
					.show();
		}
	}
	private class ActAdapter extends ShopBeanAdapter<ShopActModel.Data.Act> {

		public ActAdapter(Context context,
				List<com.obvetor.yosr.model.ShopActModel.Data.Act> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(context, position, convertView,
					parent, R.layout.shop_mainfragment_firstgridview_item);
			LinearLayout shopll = holder.getView(R.id.ll);
			ImageView shopIcon = holder
					.getView(R.id.mainfragment_firstgridview_item_icon);
			TextView shopName = holder
					.getView(R.id.mainfragment_firstgridview_item_name);
			TextView shopPrice = holder
					.getView(R.id.mainfragment_firstgridview_item_price);
			GridView shopGridview = holder
					.getView(R.id.mainfragment_firstgridview_item_grid);
			// Makes the icon square at half the width minus 40; for example, a width of 1080 gives
			// a 500 by 500 icon.
			int width = ShopHelperUtils.getWidth(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width / 2 - 40, width / 2 - 40);
			shopIcon.setLayoutParams(params);
			// The icon array is copied into a list because ShopActAdapter takes a List.
			String[] imgs = list.get(position).getAct_icons();
			List<String> imgList = new ArrayList<String>();
			for (int i = 0; i < imgs.length; i++) {
				imgList.add(imgs[i]);
			}
			shopGridview.setAdapter(new ShopActAdapter(context, imgList));
			ImageLoader.getInstance().displayImage(
					list.get(position).getIcon(), shopIcon, options);
			shopName.setText(list.get(position).getName());
			shopPrice.setText(list.get(position).getPrice());
			shopll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// position is final and captured, so the id is read from the list when the tap
					// happens.
					bundle.putString("id", list.get(position).getId());
					skipActivity(bundle, ShopDetailedActivity.class);
				}
			});
			return holder.getConvertView();
		}
	}

	@Override
	protected void onResume() {
		// The same page name is passed to onPageEnd in onPause, so start and end pair up.
		MobclickAgent.onPageStart("活动商品列表"); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("活动商品列表"); // 统计页面
		super.onPause();
	}

	@OnClick(R.id.shop_act_list_back)
	public void onClick(View v) {
		finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}
}
