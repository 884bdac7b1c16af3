/*
 * Shows a paged list of shop orders filtered by a status key, with one tab fragment per status,
 * pull-to-refresh paging and row taps that open a screen chosen by each order's status. initData
 * reads the shared page field and fetches the next page on a worker thread into the result field,
 * then posts message 0 or 1. The handler parses that result, appends to lisList, replaces page
 * with the server's pager and dismisses the progress dialog. Tab changes, pull-down, the reload
 * button and onResume reset page to "0" before calling initData, so the next fetch asks for page
 * 1. onCreate runs initView before initTabBar because titleList is built in initView.
 */
package com.obvetor.yosr.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopBeanAdapter;
import com.obvetor.yosr.adapter.ShopOrderListListViewItemAdapter;
import com.obvetor.yosr.adapter.ViewHolder;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.fragment.ShopOrderDetailsTitleFragment;
import com.obvetor.yosr.model.Pager;
import com.obvetor.yosr.model.ShopOrderListModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopOrderListActivity extends ShopBeanActivity {

	@ViewInject(R.id.shop_order_details_listview)
	private PullToRefreshListView       mPullRefreshListView; // 下拉加载listview
	private ShopOrderListListViewAdapter adapter;
	private List<String>                 titleList;
	private List<ShopOrderListModel.Lis> lisList;
	/**
	 * Paging state held as strings: page is the last page loaded ("0" when none) and page_count is
	 * the total; initData compares them to decide whether another fetch is allowed.
	 */
	private Pager                        page;
	/**
	 * Status filter sent with each request: "" for all orders, or one of nopay, noget, noshare,
	 * done; set from the intent in onStart and from the tab index in onChangeTab.
	 */
	private String                       tempType  = null;	//订单列表分类状态说明
	/**
	 * Written by the worker thread in initData and read by the handler's case 0, which parses this
	 * field rather than the message object.
	 */
	String                               result    = null; // 获取结果
	ShopOrderListModel                   model     = null; // 获取bean
	/**
	 * Static so another screen can set it; onResume reloads the noshare tab when it is true and
	 * then clears it.
	 */
	public static Boolean                isOrder   = false;
	private ViewStub                     viewStub; // 查询不到数据
	@ViewInject(R.id.shop_order_list_search)
	private ImageView                    search; // 搜索按钮
	/**
	 * Tab fragments in title order; position in this list is the tab index used by onStart,
	 * onChangeTab and onResume.
	 */
	private List<ShopOrderDetailsTitleFragment> viewLists;
	private int                          index;

	/**
	 * Runs on the main thread: what 0 parses and appends a page, what 1 shows the error stub. The
	 * progress dialog is dismissed after either case, including the early break taken when there
	 * are no pages.
	 */
	private Handler handler = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											switch (msg.what) {
												case 0:
													model = ShopGsonTools.changeGsonToBean(result, ShopOrderListModel.class);
													if ((model != null) && (model.getData() != null)) {
														mPullRefreshListView.setVisibility(View.VISIBLE);
														if (model.getData().getList() != null) {
															lisList.addAll(model.getData().getList());
														}
														adapter.notifyDataSetChanged();
														if (model.getData().getPager() != null) {
															page = model.getData().getPager();
															// A page_count of "0" means the server has no orders
															// for this status, so the list is hidden; the break
															// skips the paging toast but still reaches the
															// dismiss below.
															if ((page != null) && page.getPage_count().equals("0")) {
																mPullRefreshListView.setVisibility(View.GONE);
																break;
															}
															// With several pages a toast shows progress such as
															// "2/3"; with a single page, pull-up is turned off
															// by leaving only pull-down.
															if ((page != null) && !page.getPage_count().equals("1")) { 
																Toast.makeText(getApplicationContext(), page.getPage() + "/"
																		+ page.getPage_count(), Toast.LENGTH_SHORT).show();
															} else if (mPullRefreshListView.getMode() != Mode.PULL_FROM_START) {
																mPullRefreshListView.setMode(Mode.PULL_FROM_START);
															}
														}
													}
													break;
												case 1:
													viewStub.setVisibility(View.VISIBLE);
													mPullRefreshListView.setVisibility(View.GONE);
													break;
											}
											if ((progressDialog != null) && progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
										}
									};

	/**
	 * Makes the intent-driven tab choice and first load in onStart happen once, not each time the
	 * screen returns to the foreground.
	 */
	private boolean isStart = true;
	/**
	 * Index of the tab last chosen through onChangeTab; starting at -1 means the first tap on any
	 * tab, tab 0 included, triggers a load.
	 */
	private int selectedTab = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_order_details_activity);/*订单列表显示布局*/		
		ViewUtils.inject(this);
		progressDialog = CustomProgressDialog.createDialog(this);/*加载进度*/
		progressDialog.setMessage("加载中...");
		// Touches cannot dismiss the dialog, but the key listener below lets the back key cancel
		// it while a request is running.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.cancel();
					return true;
				}
				return false;
			}
		});

		viewStub = (ViewStub) this.findViewById(R.id.map_stub_order_list_course);
		// Inflating the stub here lets the reload button be wired at once; the stub is then hidden
		// until a fetch fails.
		View view = viewStub.inflate().findViewById(R.id.network_reload);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewStub.setVisibility(View.GONE);
				// Resetting page to "0" makes initData request page 1 again; page_count is left as
				// it was.
				page.setPage("0");
				progressDialog.show();
				initData();
			}
		});
		viewStub.setVisibility(View.GONE);
		initView();
		// Starting with page "0" and page_count "1" lets the first initData call pass its bound
		// check and request page 1 before the server's real count is known.
		page = new Pager();
		page.setPage("0");
		page.setPage_size("15");
		page.setPage_count("1");
		initTabBar();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (isStart) {
			isStart = false;
			int curindex = 0;
			if (getIntent().getExtras() != null) {
				// The type extra chooses both the filter and the tab to highlight; the literal
				// string "null" means all orders on tab 0.
				if (getIntent().getExtras().getString("type").equals("null")) {
					tempType = "";
					curindex = 0;
				} else if (getIntent().getExtras().getString("type").equals("nopay")) {
					tempType = "nopay";
					curindex = 1;
				} else if (getIntent().getExtras().getString("type").equals("noget")) {
					tempType = "noget";
					curindex = 2;
				} else if (getIntent().getExtras().getString("type").equals("noshare")) {
					tempType = "noshare";
					curindex = 3;
				} else if (getIntent().getExtras().getString("type").equals("done")) {
					tempType = "done";
					curindex = 4;
				}
			}else {
				// Without extras, all orders are shown and curindex stays 0, so the first tab is
				// highlighted.
				tempType = "";
			}

			for (int i = 0; i < viewLists.size(); i++) {
				if (i == curindex) {
					viewLists.get(i).setSelected();
				}else {
					viewLists.get(i).setUnselect();
				}
			}
			if (ShopNetUtil.checkNetWork(this)) {
				progressDialog.show();
				initData(); /*请求网络下载*/
			} else {
				Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@OnClick({ R.id.shop_order_details_back, R.id.shop_order_list_search })
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_order_details_back:
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
				break;
			case R.id.shop_order_list_search:
				skipActivity(ShopSearchActivity.class); /*搜索界面*/
				break;
		}
	}

	/**
	 * 订单选项
	 */
	@SuppressLint("NewApi")
	private void initTabBar() {
		LinearLayout leout = (LinearLayout) findViewById(R.id.shop_order_details_title);
		// One horizontal container per title, given ids from 10000 upward so the fragment
		// transaction can address a container by id.
		for (int x = 0; x < titleList.size(); x++) {
			LinearLayout line = new LinearLayout(this);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			line.setId(x + 10000);
			line.setTag("0");
			line.setLayoutParams(params);
			line.setOrientation(LinearLayout.HORIZONTAL);
			leout.addView(line);
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		float screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		int i = 0;
		this.viewLists = new ArrayList<ShopOrderDetailsTitleFragment>();
		for (int x = 0; x < titleList.size(); x++) {
			// Each tab gets an equal share of the screen width, for example 1080 px / 5 titles =
			// 216 px, and its position i as the index argument.
			ShopOrderDetailsTitleFragment fragment = new ShopOrderDetailsTitleFragment(titleList.get(x),(int) screenWidth / titleList.size(),i++,this);
			fragmentTransaction.add(index + 10000, fragment);
			this.viewLists.add(fragment);
		}
		fragmentTransaction.commit();

	}
	
	/*点击标题刷新内容*/
	public void onChangeTab(int titleindex) {
		// A tap on the already selected tab does nothing. Otherwise the loaded orders are cleared
		// and paging reset so initData fetches page 1 for the new filter, and pull-up is restored
		// because a previous single-page tab may have left only pull-down.
		if (selectedTab != titleindex) {
			if ((lisList != null) && (lisList.size() > 0)) {
				lisList.clear();
			}
			page.setPage("0");
			page.setPage_size("15");
			page.setPage_count("1");
			if (mPullRefreshListView.getMode() != Mode.BOTH) {
				mPullRefreshListView.setMode(Mode.BOTH);
			}
			for (int j = 0; j < viewLists.size(); j++) {
				// Each fragment's text view tag is parsed as an integer and matched against the
				// tapped index; the match is highlighted and starts the load, the others are
				// unselected.
				if (Integer.parseInt("" + viewLists.get(j).theTextView.getTag()) == titleindex) {
					selectedTab = j;
					viewLists.get(j).setSelected();
	
					switch (titleindex) {
						case 0:
							tempType = "";
							break;
						case 1:
							tempType = "nopay";
							break;
						case 2:
							tempType = "noget";
							break;
						case 3:
							tempType = "noshare";
							break;
						case 4:
							tempType = "done";
							break;
					}
					if (ShopNetUtil.checkNetWork(ShopOrderListActivity.this)) {
						progressDialog.show();
						initData();
					} else {
						Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					viewLists.get(j).setUnselect();
				}
			}
		}
	}

	@Override
	public void initView() {
		// Title order must match the index-to-type mapping in onStart and onChangeTab: 0 all, 1
		// nopay, 2 noget, 3 noshare, 4 done.
		titleList = new ArrayList<String>();
		titleList.add("全部");
		titleList.add("待付款");
		titleList.add("待收货");
		titleList.add("待晒单");
		titleList.add("已完成");
		lisList = new ArrayList<ShopOrderListModel.Lis>();
		adapter = new ShopOrderListListViewAdapter(ShopOrderListActivity.this, lisList);
		// Pauses image loading through the activity's bitmapUtils while the list is flinging.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.loading_pro));
		// The (false, true) proxy addresses only the footer, so these labels apply to pull-up.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// The refresh time is saved to preferences and shown as the last-updated
						// label.
						ShopPreferencesUtil.saveUserInfo("UpdatedLabel", label);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						if (mPullRefreshListView.getMode() != Mode.BOTH) {
							mPullRefreshListView.setMode(Mode.BOTH);
						}
						if ((lisList != null) && (lisList.size() > 0)) {
							lisList.clear();
						}
						page.setPage("0");
						page.setPage_size("15");
						page.setPage_count("1");
						// initData starts the real fetch; GetDataTask only waits two seconds and
						// then ends the refresh animation, so the indicator closes on that timer
						// whether or not the response has arrived.
						initData();
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up fetches the page after page.getPage(); when none remain,
						// initData switches to pull-down only and shows a toast.
						initData();
						new GetDataTask().execute();
					}
				});
	}

	/**
	 * Shared with the worker thread, which reads it to build the page argument of the request.
	 */
	private int nextPage = 0;

	@Override
	public void initData() {
		// Example: page "2" with page_count "3" gives nextPage 3, which is within bound and
		// fetched; page "3" gives 4, past the count, so paging ends. page itself is not advanced
		// here; it changes only when the handler copies the server's pager.
		nextPage = Integer.parseInt(!TextUtils.isEmpty(page.getPage()) ? page.getPage() : "0");
		nextPage++;
		if (nextPage <= Integer.parseInt(page.getPage_count())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
					try {
						result = engine.httpOrderList(tempType, nextPage + "");
						handler.sendMessage(handler.obtainMessage(0, result));
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, including a parse or network error thrown by the engine, is
						// routed to case 1, which shows the reload stub.
						handler.sendMessage(handler.obtainMessage(1, e.getMessage()));
					}
				}
			}).start();
		} else {
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			Toast.makeText(getApplicationContext(), "数据已加载完!",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fixed two-second delay used only to close the pull-to-refresh indicator and redraw the list;
	 * it fetches nothing.
	 */
	private class GetDataTask extends AsyncTask<Object, Void, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	
	/**
	 * 自定义适配器
	 * 
	 * @ClassName: ShopOrderListListViewAdapter
	 * 
	 */
	public class ShopOrderListListViewAdapter extends
			ShopBeanAdapter<ShopOrderListModel.Lis> {
		public ShopOrderListListViewAdapter(Context context,
				List<ShopOrderListModel.Lis> list) {
			super(context, list);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// ViewHolder.get reuses convertView when possible, so every field below is reset for
			// each position rather than relying on earlier values.
			ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_order_details_list_item);
			final TextView statusText = holder.getView(R.id.shop_order_details_list_item_name);/*定义TextView 状态标识*/
			final TextView statusIcon = holder.getView(R.id.shop_order_details_list_item_price);/*定义TextView 的图标*/
			TextView date = holder.getView(R.id.shop_order_details_list_item_date);/*定义TextView 日期*/
			GridView gridView = holder.getView(R.id.shop_order_details_list_item_gridview);
			RelativeLayout view = holder.getView(R.id.order_list_re);
			final TextView dian = holder.getView(R.id.dian);
			TextView order_id = holder.getView(R.id.me_order_id);/*定义TextView 订单编号*/
			TextView order_price = holder.getView(R.id.me_order_price);/*定义TextView 订单总价*/
			final String status = list.get(position).getStatus();
			order_id.setText(list.get(position).getOrder_sn());
			order_price.setText("￥" + list.get(position).getOrder_amount());
			// Clears any text so the status cell shows only its background icon.
			statusIcon.setText("");
			/*TextView 显示图标赋值*/
			if (status.equals("nopay")) {
				statusIcon.setVisibility(View.VISIBLE);
				statusIcon.setBackgroundResource(R.drawable.nopayicon);
				statusText.setText("等待支付");
				statusText.setTextColor(0xffb0262b);
			} else if (status.equals("done")) {
				statusText.setText("交易完成");
				statusText.setTextColor(0xcff67900);
				statusIcon.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
			} else if (status.equals("noget")) {
				statusIcon.setBackgroundResource(R.drawable.shop_orderlist_item_icon_shou);
				statusText.setText("等待收货");
				statusText.setTextColor(0xff56a63b);
			} else if (status.equals("noshare")) {
				statusIcon.setBackgroundResource(R.drawable.shop_orderlist_item_icon_shai);
				statusText.setText("等待评价");
				statusText.setTextColor(0xffc67900);
			} else if (status.equals("recycle")) {
				statusText.setText("交易取消");
				statusText.setTextColor(0xcff67900);
				statusIcon.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
			}
			// Row taps open a screen by status: nopay goes to the order detail screen with only
			// order_id, while noshare, noget, done and recycle go to the logistics screen with
			// order_id plus order_type; other statuses do nothing.
			holder.getConvertView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					if (status.equals("noshare")) {
						bundle = new Bundle();
						bundle.putString("order_id", list.get(position).getId());
						bundle.putString("order_type", "noshare");
						skipActivity(bundle, ShopLogisticsActivity.class);
					} else if (status.equals("nopay")) {
						bundle.putString("order_id", list.get(position).getId());
						skipActivity(bundle, ShopOrderDetailActivity.class);
					} else if (status.equals("noget")) {
						bundle.putString("order_id", list.get(position).getId());
						bundle.putString("order_type", "noget");
						skipActivity(bundle, ShopLogisticsActivity.class);
					} else if (status.equals("done")) {
						bundle.putString("order_id", list.get(position).getId());
						bundle.putString("order_type", "done");
						skipActivity(bundle, ShopLogisticsActivity.class);
					} else if (status.equals("recycle")) {
						bundle.putString("order_id", list.get(position).getId());
						bundle.putString("order_type", "recycle");
						skipActivity(bundle, ShopLogisticsActivity.class);
					}

				}
			});
			// Only noshare rows respond: the order id is sent as relation_id and the goods list,
			// cast to Serializable, is passed to the evaluation screen.
			statusIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (status.equals("noshare")) {
						Bundle bundle = new Bundle();
						bundle.putString("relation_id", lisList.get(position).getId());
						bundle.putSerializable("goods_list", (Serializable) lisList.get(position).getGoods());
						skipActivity(bundle, ShopEvaluationActivity.class);
					} 
				}
			});
			String strDate = list.get(position).getDate();
			// A missing date shows as blank text instead of the previous row's date.
			if (TextUtils.isEmpty(strDate)) {
				strDate = "";
			}
			date.setText(strDate);	
			gridView.setAdapter(new ShopOrderListListViewItemAdapter(context,list.get(position).getGoods()));
			dian.setVisibility(View.GONE);
			// The extra indicator appears only for more than three goods, for example four items.
			if (list.get(position).getGoods().size() > 3) {
				dian.setVisibility(View.VISIBLE);
			}
			return holder.getConvertView();
		}

	}

	@Override
	protected void onPause() {
		// Pairs with onPageStart in onResume so the analytics page time covers only the visible
		// period.
		MobclickAgent.onPageEnd("订单列表");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("订单列表");// 统计页面
		super.onResume();
		// When isOrder was set while away and the noshare filter is active, the list is reloaded
		// from page 1 with tab 3 highlighted; the flag is cleared on every resume so this happens
		// once.
		if( isOrder && tempType.equals("noshare")) {
			lisList.clear();
			page.setPage("0");
			page.setPage_count("1");
			int curindex = 3;
			for (int i = 0; i < viewLists.size(); i++) {
				if (i == curindex) {
					viewLists.get(i).setSelected();
				}else {
					viewLists.get(i).setUnselect();
				}
			}
			if (ShopNetUtil.checkNetWork(this)) {
				progressDialog.show();
				initData(); /*请求网络下载*/
			} else {
				Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
			}
		}
		isOrder = false;
	}
}
