/*
 * Shows a grid of shop products fetched from the server for a category ("type" mode), a search
 * keyword ("search" mode) or a filter string ("filter" mode, entered when ShopShopScreenActivity
 * reports a choice). Every fetch goes through getData. It records the request parameters, numbers
 * the request and runs the HTTP call on a worker thread. The handler drops stale replies, parses
 * the JSON into listModel, and calls initData, which appends the items to valueList and refreshes
 * the grid; initView then wires pull-to-refresh and reveals the content. Four tab fragments drive
 * onChangeTab, which restarts at page 1 with a sort order or opens the filter screen. Pulling up
 * raises pagerNumber and re-requests the current tab's order through GetDataTask. State shared
 * with other screens lives in static fields: type, attrList, tempModel,
 * ShopShopScreenActivity.isTrue/filter and ShopMainActivity.bitmap.
 */
package com.obvetor.yosr.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopActAdapter;
import com.obvetor.yosr.adapter.ShopBeanAdapter;
import com.obvetor.yosr.adapter.ViewHolder;
import com.obvetor.yosr.custom.ui.ShopMyGridView;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.fragment.ShopDetailsTitleFragment;
import com.obvetor.yosr.model.ShopListModel;
import com.obvetor.yosr.utils.DensityUtils;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * progressDialog, bitmapUtils, context and skipActivity are inherited, and initView/initData
 * override hooks of the base activity; here initData is called only from the handler after a
 * successful reply, and initView only from initData.
 */
public class ShopShopListActivity extends ShopBeanActivity {
	@ViewInject(R.id.list_ll)
	private LinearLayout list_ll;
	@ViewInject(R.id.shop_list_xian)
	private View shop_list_xian;
	@ViewInject(R.id.search_prompt_text)
	private TextView search_prompt_text;
	@ViewInject(R.id.list_viewstub)
	private ViewStub list_viewstub;
	@ViewInject(R.id.list_content_ll)
	private LinearLayout list_content_ll;
	@ViewInject(R.id.adv_icon)
	private ImageView adv_icon;
	/**
	 * Parsed form of the latest accepted reply, replaced on every successful fetch; pagination
	 * reads its page count and the filter tab snapshots it.
	 */
	public ShopListModel listModel;
	@ViewInject(R.id.shop_shop_list_search)
	private ImageView search;
	gridAdapter adapter;
	@ViewInject(R.id.scrollview)
	private PullToRefreshScrollView scrollview;
	@ViewInject(R.id.shop_shop_list_gridview)
	private ShopMyGridView gridview;
	private List<String> titleList;
	public static String type = null;// 标识当前是通过什么方式进入的
	/**
	 * Parameters of the most recent getData call, written there so the reload button can replay
	 * exactly the request that failed.
	 */
	String morder = null;
	String mprice = null;
	String mcate_id = null;
	String mstock = null;
	String mfilter = null;
	String mpage = null;
	String mword = null;
	/**
	 * Search keyword from the intent, passed as the word argument on every request while type is
	 * "search".
	 */
	String keyword = null;
	private List<ShopDetailsTitleFragment> viewLists;
	/**
	 * Tab whose sort order a pull-to-refresh repeats; set on any tab tap and reset to 0 when the
	 * filter tab opens the screen, so later paging falls back to the recommended order.
	 */
	private int titleIndex;
	/**
	 * Highlighted sort tab (0 to 2); onChangeTab never stores 3, so the filter tab leaves the
	 * previous sort tab highlighted.
	 */
	private int index = 0;
	/**
	 * One-based page requested next; reset to 1 on tab change and pull-down, raised by pull-up.
	 */
	int pagerNumber = 1;
	/**
	 * Once true, the "type"-mode filter tab stops overwriting tempModel/attrList, so the filter
	 * screen keeps the attribute list from the first snapshot.
	 */
	private Boolean isClock = false;
	String result = null;
	/**
	 * Increasing id of the newest request; each reply carries its own id in arg1 and is handled
	 * only if it still matches.
	 */
	int requestCount = 0;
	/**
	 * Static, so the filter attributes and model snapshot outlive this instance and stay readable
	 * after another activity starts.
	 */
	public static List<ShopListModel.Data.Attr> attrList;
	public static ShopListModel tempModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shop_details_activity);
		ViewUtils.inject(this);
		// After inflate the stub is replaced by the error layout; later setVisibility calls on
		// list_viewstub are forwarded by ViewStub to that inflated view, so they show or hide the
		// reload screen.
		View inflated = list_viewstub.inflate();
		View reload = inflated.findViewById(R.id.network_reload);
		reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list_viewstub.setVisibility(View.GONE);
				progressDialog.show();
				// Replays the last recorded request, including its page and sort order.
				getData(morder, mprice, mcate_id, mstock, mfilter, mpage, mword);
			}
		});
		// Both the content and the error view stay hidden until a reply or a failure decides which
		// one to show.
		list_content_ll.setVisibility(View.GONE);
		list_viewstub.setVisibility(View.GONE);

		// Page 1 is requested in recommended order ("rec_desc") with stock "0". In search mode
		// mcate_id is still null at this point, so only the keyword narrows the result.
		type = this.getIntent().getExtras().getString("type");
		if (type.equals("type")) {
			mcate_id = this.getIntent().getExtras().getString("cate_id");
			getData("rec_desc", null, mcate_id, "0", null, "1", null);
		} else if (type.equals("search")) {
			keyword = this.getIntent().getExtras().getString("keyword");
			getData("rec_desc", null, mcate_id, "0", null, "1", keyword);
		}

		// The fetch started above is answered through the main-thread handler, which cannot run
		// before onCreate returns, so viewLists exists by the time initData runs.
		initIndicator();
		initTabBar();
	}

	@OnClick(R.id.shop_shop_list_back)
	private void onClick(View v) {
		this.finish();
		this.overridePendingTransition(0, R.anim.push_right_out);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-applies the highlight each time the screen becomes visible: only the tab at index is
		// selected and every other tab is unselected.
		for (int i = 0; i < viewLists.size(); i++) {
			if (i == this.index) {
				switch (index) {
				case 1:
					viewLists.get(index).salesShowSortDown();
					break;
				case 2:
					// After a price tap, returning to this screen with the price tab selected flips
					// isSort before priceShowSortDown runs, so the arrow and the next tap's order stay.
					if (clickCount > 0) {
						if (viewLists.get(i).isSort) {
							viewLists.get(i).isSort = false;
						} else {
							viewLists.get(i).isSort = true;
						}
					}
					viewLists.get(index).priceShowSortDown();
					break;
				}
				viewLists.get(i).setSelected();
			} else {
				viewLists.get(i).setUnselect();
			}
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("商品列表");
		super.onPause();
	}

	@Override
	protected void onResume() {
		// isTrue is set outside this class when a filter choice is made; the flag is cleared after
		// one use so the filtered page 1 is fetched only once per return.
		MobclickAgent.onPageStart("商品列表");
		super.onResume();
		if (ShopShopScreenActivity.isTrue == true) {
			type = "filter";
			System.out.println(ShopShopScreenActivity.filter);
			getData("rec_desc", null, mcate_id, "0",
					ShopShopScreenActivity.filter, "1", null);
			ShopShopScreenActivity.isTrue = false;
		}
	}

	/**
	 * Number of price-tab taps during this instance; onStart uses it to tell whether the price
	 * sort direction was ever chosen.
	 */
	int clickCount;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clickCount = 0;
		// Clearing the shared flag stops a pending filter result from being applied to the next
		// instance of this screen.
		ShopShopScreenActivity.isTrue = false;
	}

	@SuppressLint("NewApi")
	private void initTabBar() {
		// Tabs in order: recommended, sales, price, filter. onChangeTab and GetDataTask depend on
		// these positions 0 to 3.
		titleList = new ArrayList<String>();
		titleList.add("推荐");
		titleList.add("销量");
		titleList.add("价格");
		titleList.add("筛选");
		LinearLayout leout = (LinearLayout) findViewById(R.id.shop_details_title);
		for (int x = 0; x < titleList.size(); x++) {
			LinearLayout line = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The four rows get ids 10000 to 10003, which serve as fragment containers below.
			line.setId(x + 10000);
			line.setLayoutParams(params);
			line.setOrientation(LinearLayout.HORIZONTAL);
			leout.addView(line);
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float screenWidth = dm.widthPixels;
		viewLists = new ArrayList<ShopDetailsTitleFragment>();

		for (int x = 0; x < titleList.size(); x++) {
			ShopDetailsTitleFragment tab = new ShopDetailsTitleFragment(
					titleList.get(x), (int) screenWidth / titleList.size(), x, this);
			// index is 0 when this runs from onCreate, so each fragment is added to the container
			// with id 10000.
			fragmentTransaction.add(this.index + 10000, tab);
			viewLists.add(tab);
		}

		fragmentTransaction.commit();
	}

	public void onChangeTab(int titleindex) {
		// Any tab change restarts paging at page 1.
		pagerNumber = 1;
		this.titleIndex = titleindex;
		for (int j = 0; j < viewLists.size(); j++) {
			// Each tab's text view carries its position as a tag, and that tag is compared with
			// the tapped index.
			if (Integer.parseInt("" + viewLists.get(j).theTextView.getTag()) == titleindex) {
				if (j == 3) {
					viewLists.get(index).setSelected();
				} else {
					viewLists.get(j).setSelected();
					this.index = j;
				}

				// The accumulated items are cleared so the next reply starts a new list rather
				// than being appended to the previous order's results.
				if (this.valueList != null) {
					valueList.clear();
				}

				if (type.equals("type")) {
					switch (j) {
					case 0:
						getData("rec_desc", null, mcate_id, "0", null,
								pagerNumber + "", null);
						break;
					case 1:
						viewLists.get(j).salesShowSortDown();
						getData("sell_desc", null, mcate_id, "0", null,
								pagerNumber + "", null);
						break;
					case 2:
						// The tap count is kept for onStart. The direction comes from isSort as it
						// stands after priceShowSortDown: true asks for "price_asc", false for
						// "price_desc".
						clickCount++;
						viewLists.get(j).priceShowSortDown();
						if (viewLists.get(j).isSort) {
							getData("price_asc", null, mcate_id, "0", null,
									pagerNumber + "", null);
						} else {
							getData("price_desc", null, mcate_id, "0", null,
									pagerNumber + "", null);
						}
						break;
					case 3:
						// list_ll is drawn into a bitmap and handed to ShopMainActivity.bitmap
						// before the filter screen starts.
						list_ll.setDrawingCacheEnabled(true);
						list_ll.buildDrawingCache();
						ShopMainActivity.bitmap = list_ll.getDrawingCache();
						Intent intent = new Intent(this,
								ShopShopScreenActivity.class);
						// Resetting to 0 makes a later pull-up page in recommended order instead
						// of repeating the filter tab, which has no fetch case in GetDataTask.
						titleIndex = 0;
						if (listModel != null) {
							// The first filter tap in category mode stores the current model and
							// its attribute filters; isClock then freezes that snapshot for later
							// taps.
							if (isClock == false) {
								tempModel = listModel;
								attrList = tempModel.getData().getAttr_filter();
							}
							if (isClock == false) {
								isClock = true;
							}
						}
						startActivity(intent);
						break;
					}
				} else if (type.equals("search")) {
					switch (j) {
					case 0:
						getData("rec_desc", null, mcate_id, "0", null,
								pagerNumber + "", keyword);
						break;
					case 1:
						viewLists.get(j).salesShowSortDown();
						getData("sell_desc", null, mcate_id, "0", null,
								pagerNumber + "", keyword);
						break;
					case 2:
						clickCount++;
						viewLists.get(j).priceShowSortDown();
						if (viewLists.get(j).isSort) {
							getData("price_asc", null, mcate_id, "0", null,
									pagerNumber + "", keyword);
						} else {
							getData("price_desc", null, mcate_id, "0", null,
									pagerNumber + "", keyword);
						}
						break;
					case 3:
						list_ll.setDrawingCacheEnabled(true);
						list_ll.buildDrawingCache();
						ShopMainActivity.bitmap = list_ll.getDrawingCache();
						Intent intent = new Intent(this,
								ShopShopScreenActivity.class);
						titleIndex = 0;
						// In search mode isClock is never set, so each filter tap snapshots the
						// current model again.
						if (listModel != null) {
							if (isClock == false) {
								tempModel = listModel;
								attrList = tempModel.getData().getAttr_filter();
							}
						}
						startActivity(intent);
						break;
					}
				} else if (type.equals("filter")) {
					switch (j) {
					case 0:
						getData("rec_desc", null, mcate_id, "0",
								ShopShopScreenActivity.filter, pagerNumber + "",
								null);
						break;
					case 1:
						viewLists.get(j).salesShowSortDown();
						getData("sell_desc", null, mcate_id, "0",
								ShopShopScreenActivity.filter, pagerNumber + "",
								null);
						break;
					case 2:
						clickCount++;
						viewLists.get(j).priceShowSortDown();
						if (viewLists.get(j).isSort) {
							getData("price_asc", null, mcate_id, "0",
									ShopShopScreenActivity.filter, pagerNumber
											+ "", null);
						} else {
							getData("price_desc", null, mcate_id, "0",
									ShopShopScreenActivity.filter, pagerNumber
											+ "", null);
						}
						break;
					case 3:
						titleIndex = 0;
						list_ll.setDrawingCacheEnabled(true);
						list_ll.buildDrawingCache();
						ShopMainActivity.bitmap = list_ll.getDrawingCache();
						Intent intent = new Intent(this,
								ShopShopScreenActivity.class);
						// Unlike the other two modes, this branch reads listModel without checking
						// it for null.
						if (isClock == false) {
							tempModel = listModel;
							attrList = tempModel.getData().getAttr_filter();
						}
						startActivity(intent);
						break;
					}
				}
			} else {
				// Tabs other than the tapped one lose their sort arrows and highlight.
				viewLists.get(j).priceHideSortDown();
				viewLists.get(j).salesHideSortDown();
				viewLists.get(j).setUnselect();
			}
		}
	}

	private void getData(final String order, final String price,
			final String cate_id, final String stock, final String filter,
			final String page, final String word) {
		progressDialog.show();
		// Parameters are recorded before the network check, so the reload button can replay a
		// request that never left the device.
		morder = order;
		mprice = price;
		mstock = stock;
		mcate_id = cate_id;
		mfilter = filter;
		mpage = page;
		mword = word;
		// The id is raised even when there is no network, so a reply still in flight from an
		// earlier request is dropped when it arrives.
		final int count = ++requestCount;
		if (ShopNetUtil.checkNetWork(this)) {

			// The request runs off the main thread. It posts its text as message 0, or message 1
			// on any exception, with its count in arg1.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
					try {
						String json = engine.httpList(order, price, cate_id, stock,
								filter, page, word);
						handler.sendMessage(handler.obtainMessage(0, count, 0, json));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(1, count, 0));
						e.printStackTrace();
					}

				}
			}).start();
		} else {
			// Without a network the spinner is dismissed, the reload view is shown and a toast
			// reports that there is no connection.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			list_viewstub.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "当前无网络连接...",
					Toast.LENGTH_SHORT).show();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply to a request that a later getData has replaced is dropped.
			if (msg.arg1 != requestCount) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Only a successful reply reaches initData; the parsed model replaces listModel
				// before the grid is updated.
				listModel = ShopGsonTools.changeGsonToBean(
						(String) msg.obj, ShopListModel.class);
				initData();
				break;
			case 1:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// On failure the reload view replaces the spinner; list content already shown is
				// left in place.
				list_viewstub.setVisibility(View.VISIBLE);
				break;
			}

		}
	};
	List<ShopListModel.Data.Value> valueList;

	@Override
	public void initView() {
		scrollview.setPullLabel("上拉加载更多");// 拉动时显示的提示
		scrollview.setReleaseLabel("加载更多");// 释放开始刷新的提示
		scrollview.setRefreshingLabel("正在加载");// 刷新时
		scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pagerNumber = 1;
						// Pull-down restarts at page 1 with an empty list, so the reply rebuilds
						// the grid from scratch.
						valueList.clear();
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						// Pull-up asks for the next page; GetDataTask checks it against the
						// server's page count before fetching.
						pagerNumber++;
						new GetDataTask().execute();

					}
				});

		// Called after every reply, so the spinner shown by getData is dismissed here and the
		// content is revealed.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		list_content_ll.setVisibility(View.VISIBLE);
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// The interrupted case is ignored; the task only adds a short delay before
				// onPostExecute runs on the main thread.
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Fetches while pagerNumber is no greater than page_count. With page_count 3:
			// pagerNumber 3 gives 3 > 2 and fetches; pagerNumber 4 gives 3 > 3 and shows the toast
			// that there are no more products.
			if (Integer.valueOf(listModel.getData().getPager().getPage_count()) > pagerNumber - 1) {
				for (int i = 0; i < viewLists.size(); i++) {
					// Finds the tab stored in titleIndex and repeats its order for the new page,
					// using the same mode-specific arguments as onChangeTab.
					if (Integer.parseInt(""
							+ viewLists.get(i).theTextView.getTag()) == titleIndex) {

						if (type.equals("type")) {
							switch (i) {
							case 0:
								getData("rec_desc", null, mcate_id, "0", null,
										pagerNumber + "", null);
								break;
							case 1:
								getData("sell_desc", null, mcate_id, "0", null,
										pagerNumber + "", null);
								break;
							case 2:
								if (viewLists.get(i).isSort) {
									getData("price_asc", null, mcate_id, "0",
											null, pagerNumber + "", null);
								} else {
									getData("price_desc", null, mcate_id, "0",
											null, pagerNumber + "", null);
								}
								break;
							}
						} else if (type.equals("search")) {
							switch (i) {
							case 0:
								getData("rec_desc", null, mcate_id, "0", null,
										pagerNumber + "", keyword);
								break;
							case 1:
								getData("sell_desc", null, mcate_id, "0", null,
										pagerNumber + "", keyword);
								break;
							case 2:
								if (viewLists.get(i).isSort) {
									getData("price_asc", null, mcate_id, "0",
											null, pagerNumber + "", keyword);
								} else {
									getData("price_desc", null, mcate_id, "0",
											null, pagerNumber + "", keyword);
								}
								break;
							}
						} else if (type.equals("filter")) {
							switch (i) {
							case 0:
								getData("rec_desc", null, mcate_id, "0",
										ShopShopScreenActivity.filter,
										pagerNumber + "", null);
								break;
							case 1:
								getData("sell_desc", null, mcate_id, "0",
										ShopShopScreenActivity.filter,
										pagerNumber + "", null);
								break;
							case 2:
								if (viewLists.get(i).isSort) {
									getData("price_asc", null, mcate_id, "0",
											ShopShopScreenActivity.filter,
											pagerNumber + "", null);
								} else {
									getData("price_desc", null, mcate_id, "0",
											ShopShopScreenActivity.filter,
											pagerNumber + "", null);
								}
								break;
							}
						}
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "没有更多商品了",
						Toast.LENGTH_SHORT).show();
			}
			// Stops the pull indicator whether or not a fetch was started; getData's own spinner
			// tracks the request itself.
			scrollview.onRefreshComplete();
		}
	}

	@Override
	public void initData() {
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				skipActivity(ShopSearchActivity.class);
			}
		});
		// valueList is created once and afterwards only cleared and appended to, so it stays the
		// same list object passed to the adapter.
		if (valueList == null) {
			valueList = new ArrayList<ShopListModel.Data.Value>();
		}
		tempList = listModel.getData().getList();
		// An empty page shows the no-results prompt and hides the grid, and leaves valueList
		// untouched.
		if (tempList != null && tempList.size() > 0) {
			search_prompt_text.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
			valueList.addAll(tempList);
			// Up to 10 accumulated items build a new adapter; above that the existing one is told
			// to refresh. For example, a 10-item page 1 gives size 10 and a new adapter, then page
			// 2 brings it to 20 and triggers notifyDataSetChanged.
			if (valueList.size() > 10) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new gridAdapter(getApplicationContext(), valueList);
			}
			gridview.setAdapter(adapter);
			if (listModel.getData().getAdv() != null) {
				adv_icon.setVisibility(View.VISIBLE);
				shop_list_xian.setVisibility(View.VISIBLE);
				// The banner spans the screen width and is a little under half as tall: width 1080
				// gives 1080 / 2 - 30 = 510 px.
				int height = ShopHelperUtils.getWidth(context) / 2 - 30;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ShopHelperUtils.getWidth(context), height);
				adv_icon.setLayoutParams(params);
				bitmapUtils.display(adv_icon, listModel.getData().getAdv()
						.getImage());
			}
		} else {
			search_prompt_text.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.GONE);
		}
		initView();
	}

	private class gridAdapter extends ShopBeanAdapter<ShopListModel.Data.Value> {

		public gridAdapter(Context context,
				List<ShopListModel.Data.Value> valueList) {
			super(context, valueList);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder = ViewHolder.get(context, position,
					convertView, parent, R.layout.shop_shop_list_grid_item);
			final ImageView icon = (ImageView) viewHolder
					.getView(R.id.shop_shop_list_grid_item_icon);
			TextView name = (TextView) viewHolder
					.getView(R.id.shop_shop_list_grid_item_name);
			TextView price = (TextView) viewHolder
					.getView(R.id.shop_shop_list_grid_item_price);
			GridView gridview = (GridView) viewHolder.getView(R.id.shop_shop_list_item_grid);
			LinearLayout ll = (LinearLayout) viewHolder.getView(R.id.grid_ll);
			RelativeLayout re = (RelativeLayout) viewHolder.getView(R.id.shop_shop_list_grid_item_re);
			
			int width = ShopHelperUtils.getWidth(context);
			// Each cell's image area is a square of half the screen width less 40 px, e.g. 500 x
			// 500 on a 1080 px screen.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width/2-40, width/2-40);
			re.setLayoutParams(params);
			if(list.get(position).getAct_icons()!=null&&list.get(position).getAct_icons().length>0){
				ll.setVisibility(View.VISIBLE);
				String[] imgs = list.get(position).getAct_icons();
				List<String> imgList=new ArrayList<String>();
				for (int i = 0; i < imgs.length; i++) {
					imgList.add(imgs[i]);
				}
				// Activity icons sit in a single row, one column per icon. The width passed to
				// dp2px is 20 dp per icon, so 3 icons give 60.
				gridview.setNumColumns(imgs.length);
				gridview.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(context, imgs.length*20), DensityUtils.dp2px(context, 20)));
				
				gridview.setAdapter(new ShopActAdapter(context, imgList));
			}else{
				ll.setVisibility(View.GONE);
			}
			
			viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The product id travels in the bundle under "id" to the detail screen.
					Bundle bundle = new Bundle();
					bundle.putString("id", list.get(position).getId());
					skipActivity(bundle, ShopDetailedActivity.class);
				}
			});
			// Product images load through ShopListIconCallBack, which stretches the image to fill
			// its cell once it arrives.
			bitmapUtils.display(icon, list.get(position).getIcon(),
					new ShopListIconCallBack());
			name.setText(list.get(position).getName());
			price.setText(list.get(position).getPrice());
			return viewHolder.getConvertView();
		}
	}

	private class ShopListIconCallBack extends CustomBitmapLoadCallBack {
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			ShopHelperUtils.getWidth(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// MATCH_PARENT makes the loaded image fill the square set in getView.
			container.setLayoutParams(params);
			container.setImageBitmap(bitmap);
			fadeInDisplay(container, bitmap);

		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			// Failed loads show a fixed placeholder instead of leaving the cell blank.
			container.setImageResource(R.drawable.imgload_fail);
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}
	}

	/**
	 * Items of the latest reply, read by initData before they are appended to valueList.
	 */
	List<ShopListModel.Data.Value> tempList = new ArrayList<ShopListModel.Data.Value>();

	private void initIndicator() {
		// The first proxy covers the top (pull-down) loading layout and the second the bottom
		// (pull-up) one; all of their labels start empty.
		ILoadingLayout startLabels = scrollview.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("");
		startLabels.setRefreshingLabel("");
		startLabels.setReleaseLabel("");

		ILoadingLayout endLabels = scrollview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("");
		endLabels.setRefreshingLabel("");
		endLabels.setReleaseLabel("");
	}

}
