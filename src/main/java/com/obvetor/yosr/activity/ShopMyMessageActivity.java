/*
 * Runs a three-tab message screen for shop notices, user messages and customer service, and pages
 * the first two lists from the server with pull-to-refresh. initData advances the shared pager and
 * sends one request through MyMessageRequests, tagged with the active tab's type. The reply comes
 * back as a message to handler, which appends to notiList or msglList, takes on the server's pager
 * and dismisses the progress dialog. Each notice reply also triggers msgCount, whose reply sets
 * the unread badges on the tab fragments. The customer tab instead fetches on its own thread and
 * loads the URL it gets back into the WebView. The field pointer picks the tab that every request,
 * refresh and list-mode change applies to.
 */
package com.obvetor.yosr.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopMyMessageCustomerAdapter;
import com.obvetor.yosr.adapter.ShopMyMessageLetterAdapter;
import com.obvetor.yosr.adapter.ShopMyMessageNoticeAdapter;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.engin.MyMessageRequests;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.fragment.ShopMainFragment;
import com.obvetor.yosr.fragment.ShopMyMessageTitleFragment;
import com.obvetor.yosr.model.Pager;
import com.obvetor.yosr.model.ShopErroModel;
import com.obvetor.yosr.model.ShopMessageModel;
import com.obvetor.yosr.model.ShopMsgNotiModel;
import com.obvetor.yosr.model.ShopMsgNumberModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.obvetor.yosr.utils.ShopTimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

public class ShopMyMessageActivity extends ShopBeanActivity {

	// 商城通知listview 消息 listview
	@ViewInject(R.id.shop_mymessage_notice_listview)
	private PullToRefreshListView noticeListView;
	/**
	 * Second list, bound to letterAdapter and fed from msglList.
	 */
	@ViewInject(R.id.shop_mymessage_reply_listview)
	private PullToRefreshListView messageListView;
	// 商城通知的adapter 用户消息的adapter 客服消息的adapter
	private ShopMyMessageNoticeAdapter noticeAdapter;
	/**
	 * customerAdapter and letterAdapter wrap the same msglList, so both see the same entries.
	 */
	private ShopMyMessageCustomerAdapter customerAdapter;
	private ShopMyMessageLetterAdapter letterAdapter;
	// mRequestsBiz:网络请求
	private MyMessageRequests mRequestsBiz;
	// titleList:tab标题列表
	private List<String> titleList;
	// viewLists:fragment集合
	private List<ShopMyMessageTitleFragment> viewLists;
	/**
	 * Holds every page loaded so far; handler only appends, and a pull-down refresh clears it. Its
	 * emptiness tells onChangeTab whether the tab still needs its first load.
	 */
	private List<ShopMsgNotiModel.MsgNotiBean> notiList;
	/**
	 * Read by pageSwitching with a 1-based position, so entry k is shown at list position k+1.
	 */
	private List<ShopMessageModel.MsgBean> msglList;

	@ViewInject(R.id.mymsg_main)
	private View mymsg_main;
	@ViewInject(R.id.noti_left_ll)
	private View noti_left_ll;
	@ViewInject(R.id.msg_middle_ll)
	private View msg_middle_ll;
	@ViewInject(R.id.service_right_ll)
	private View service_right_ll;
	@ViewInject(R.id.msg_des)
	private TextView msg_des;

	/**
	 * 系统返回
	 */
	@ViewInject(R.id.shop_mymessage_back)
	private RelativeLayout shop_mymessage_back;
	@ViewInject(R.id.webview)
	private WebView webview;
	/**
	 * Set on the worker thread in httpCustomer and read by the what-99 case in handler once that
	 * message arrives.
	 */
	String result;
	private ViewStub viewStub;

	/**
	 * Replaced by each message-count reply; starts as an empty bean so the field is never null.
	 */
	private ShopMsgNumberModel.MsgNumberBean msgNumberBean;

	// page is the current tab's pager; pageShop and pageMsg are each tab's own, kept by its replies.
	private Pager page, pageShop, pageMsg;
	/**
	 * Only initData writes it; it is the page number being asked for, one past the pager's current
	 * page.
	 */
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置主集面
		setContentView(R.layout.shop_mymessage_activity);
		// 初始化xutils
		ViewUtils.inject(this);

		// Clears the count held by ShopMainFragment.
		ShopMainFragment.messageCount = null;

		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
		// Back dismisses the loading dialog and consumes the key, even though setCancelable(false)
		// blocks other ways to cancel it.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.cancel();
					return true;
				}
				return false;
			}
		});

		msgNumberBean = new ShopMsgNumberModel.MsgNumberBean();
		page = new Pager();
		page.setPage("0");
		page.setPage_size("15");
		page.setPage_count("1");
		// All three names point at one Pager object here, so resetting one resets the others until
		// a reply swaps in its own pager. Page "0" makes the first initData ask for page 1.
		pageMsg = pageShop = page;

		initView();
		initTabBar();
		initPullListview();
		// The "index" extra chooses the tab that the first initData loads, as pointer. A
		// non-numeric value would throw from parseInt.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("index")))
			pointer = Integer.parseInt(getIntent().getStringExtra("index"));
		// With no network, the error stub takes the place of the content, and its reload button
		// retries later.
		if (ShopNetUtil.checkNetWork(context)) {
			progressDialog.show();
			initData();
		} else {
			viewStub.setVisibility(View.VISIBLE);
			mymsg_main.setVisibility(View.GONE);
		}
	}

	/**
	 * Lets onStart mark the starting tab only once, after initTabBar has created the fragments.
	 */
	private boolean isStart = true;

	@Override
	protected void onStart() {
		super.onStart();
		if (isStart) {
			int curindex = 0;
			if (!TextUtils.isEmpty(getIntent().getStringExtra("index")))
				curindex = Integer.parseInt(getIntent().getStringExtra("index"));
			// Highlights the fragment matching the "index" extra (0 by default) and clears the
			// rest.
			for (int i = 0; i < viewLists.size(); i++) {
				if (i == curindex)
					viewLists.get(i).setSelected();
				else
					viewLists.get(i).setUnselect();
			}
			isStart = false;

		}
	}

	@Override
	public void initView() {
		// 商城通知，消息，客服
		titleList = new ArrayList<String>();
		titleList.add("商城通知");
		titleList.add("消息");
		titleList.add("客服");
		viewStub = (ViewStub) findViewById(R.id.mymsg_forum_course);
		// The reload button lowers the page by one before calling initData, which adds one back,
		// so the same page is asked for again. For example, page "3" becomes 2 and then 3 again,
		// and page "0" becomes -1, is clamped to 0 and is sent as 1.
		viewStub.inflate().findViewById(R.id.network_reload).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewStub.setVisibility(View.GONE);
						int pageNumber = Integer.parseInt(page.getPage());
						pageNumber -= 1;
						if (pageNumber < 1)
							pageNumber = 0;
						page.setPage(pageNumber + "");
						progressDialog.show();
						initData();
					}

				});
		// The stub stays inflated but hidden until a failure or missing network shows it.
		viewStub.setVisibility(View.GONE);

		notiList = new ArrayList<ShopMsgNotiModel.MsgNotiBean>();
		msglList = new ArrayList<ShopMessageModel.MsgBean>();

		noticeAdapter = new ShopMyMessageNoticeAdapter(this, notiList);
		customerAdapter = new ShopMyMessageCustomerAdapter(this, msglList);
		letterAdapter = new ShopMyMessageLetterAdapter(this, msglList);

		// 给消息和商城通知列表设置adapter.
		System.out.println(msglList.toString());
		noticeListView.setAdapter(noticeAdapter);
		messageListView.setAdapter(letterAdapter);

		// Every request reports to handler, and the type set before each forumBiz call decides
		// which case of handler gets the reply.
		mRequestsBiz = MyMessageRequests.getInstance(this);
		mRequestsBiz.setHandler(handler);
		mRequestsBiz.setHttpTimeout(2000);

	}

	/**
	 * The offset added to 10000 to pick the container in which initTabBar places each fragment.
	 */
	int index = 0;

	@SuppressLint("NewApi")
	private void initTabBar() {
		LinearLayout leout = (LinearLayout) findViewById(R.id.shop_mymessage_title);
		for (int x = 0; x < titleList.size(); x++) {
			LinearLayout line = new LinearLayout(ShopMyMessageActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// IDs start at 10000 so they can be looked up again when the fragments are added
			// below.
			line.setId(x + 10000);
			line.setTag("0");
			line.setLayoutParams(params);
			line.setOrientation(LinearLayout.HORIZONTAL);
			leout.addView(line);
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// 屏幕宽度
		float xdpi = dm.widthPixels;
		int i = 0;
		viewLists = new ArrayList<ShopMyMessageTitleFragment>();
		// Each fragment gets an equal share of the screen width, for example 1080 px / 3 tabs =
		// 360 px, plus its position i as its index.
		for (int x = 0; x < titleList.size(); x++) {
			ShopMyMessageTitleFragment fragment = new ShopMyMessageTitleFragment(
					titleList.get(x), (int) xdpi / titleList.size(), i++, this);
			fragmentTransaction.add(index + 10000, fragment);
			viewLists.add(fragment);
		}
		fragmentTransaction.commit();
	}

	public void onChangeTab(int titleindex) {
		for (int j = 0; j < viewLists.size(); j++) {

			// A fragment is matched by the integer in its text view's tag, compared with
			// titleindex. The match sets pointer, so later initData calls and refreshes go to that
			// tab.
			if (Integer.parseInt(viewLists.get(j).theTextView.getTag() + "") == titleindex) {
				viewLists.get(j).setSelected();
				pointer = j;
				switch (j) {
					case 0:
						// The notice tab goes back to its own pager and loads only if nothing is
						// cached. Otherwise the existing list and page stay as they were.
						page = pageShop;
						if (notiList.size() == 0) {
							page.setPage("0");
							page.setPage_size("15");
							page.setPage_count("1");
							progressDialog.show();
							initData();
						}
						noti_left_ll.setVisibility(View.VISIBLE);
						msg_middle_ll.setVisibility(View.GONE);
						service_right_ll.setVisibility(View.GONE);
						break;
					case 1:
						page = pageMsg;
						if (msglList.size() == 0) {
							page.setPage("0");
							page.setPage_size("15");
							page.setPage_count("1");
							progressDialog.show();
							initData();
						}
						noti_left_ll.setVisibility(View.GONE);
						msg_middle_ll.setVisibility(View.VISIBLE);
						service_right_ll.setVisibility(View.GONE);
						break;
					case 2:
						noti_left_ll.setVisibility(View.GONE);
						msg_middle_ll.setVisibility(View.GONE);
						service_right_ll.setVisibility(View.VISIBLE);
						// The customer view has no cache, so its page is fetched again each time
						// the tab is chosen.
						httpCustomer();
						break;
					default:
						break;
				}
			} else {
				viewLists.get(j).setUnselect();
			}
		}
	}

	/* 客服展示 */
	private void httpCustomer() {
		if (ShopNetUtil.checkNetWork(ShopMyMessageActivity.this)) {
			// The network call runs off the main thread. Its result returns through the result
			// field and message 99, because the WebView may only be touched on the main thread. An
			// exception sends no message, so nothing loads.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
					try {
						result = engine.httpCustomer();
						handler.sendMessage(handler.obtainMessage(99));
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
		// Takes the next page: for example, page "0" with page_count "1" asks for page 1. Once the
		// server's pager says page "1" of "1", the next call computes 2, which is past the end, so
		// no request is sent.
		String pagestr = page.getPage();
		currentPage = 0;
		if (!TextUtils.isEmpty(pagestr))
			currentPage = Integer.parseInt(pagestr);
		currentPage += 1;
		page.setPage(currentPage + "");
		if (currentPage > Integer.parseInt(page.getPage_count())) {
			// Pull-up is turned off on the active list once the last page is passed. A pull-down
			// refresh sets the mode back to BOTH.
			if (pointer == 0) {
				noticeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else if (pointer == 1) {
				messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			Toast.makeText(getApplicationContext(), "数据已加载完!", Toast.LENGTH_LONG)
					.show();
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", mUser.getUser_id());
			Log.i("dev", "user:" + mUser.getUser_id());
			params.addBodyParameter("page", page.getPage());
			params.addBodyParameter("uuid", mUser.getUnique());
			params.addBodyParameter("device", mUser.getDevice());
			params.addBodyParameter("phonemodel", mUser.getPhonemodel());
			// 区分请求数据
			if (pointer == 0) {
				mRequestsBiz.setType(MyMessageRequests.SHOP_MSG_INFORM);
				mRequestsBiz.forumBiz("http://shop.example/api/message/shop", params);
			} else if (pointer == 1) {
				mRequestsBiz.setType(MyMessageRequests.SHOP_MSG_NOTICE);
				mRequestsBiz.forumBiz("http://shop.example/api/message/notice", params);
			}
		}
	}

	/**
	 * Asks for the unread counts; the reply lands in handler under SHOP_NEW_MSG_NUMBER.
	 */
	private void msgCount() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("sex", mUser.getSex());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		mRequestsBiz.setType(MyMessageRequests.SHOP_NEW_MSG_NUMBER);
		mRequestsBiz.forumBiz("http://shop.example/api/message/number", params);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 99:
					// Parses the customer-service reply; getResult decides whether getData is
					// loaded as a URL.
					ShopErroModel errorModel = ShopGsonTools.changeGsonToBean(
							result, ShopErroModel.class);
					if (errorModel.getResult()) {
						// Returning true after loading the link keeps every clicked link inside
						// this WebView instead of handing it to another app.
						webview.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view,
																	String url) {
								view.loadUrl(url);
								return true;
							}
						});
						webview.loadUrl(errorModel.getData());
					}
					break;
				case MyMessageRequests.SHOP_MSG_INFORM:
					// Each notice page also refreshes the badge counts.
					msgCount();
					ShopMsgNotiModel notiModel = (ShopMsgNotiModel) msg.obj;
					if (notiModel != null) {
						if (notiModel.getData() != null) {
							if (notiModel.getData().getList() != null) {
								// An empty but present list shows msg_des in place of the list; a
								// missing list leaves the views as they are.
								mymsg_main.setVisibility(View.VISIBLE);
								if (notiModel.getData().getList().size() > 0) {
									noti_left_ll.setVisibility(View.VISIBLE);
									msg_des.setVisibility(View.GONE);
									notiList.addAll(notiModel.getData().getList());
									noticeAdapter.notifyDataSetChanged();
									noticeAdapter.notifyDataSetInvalidated();
								} else {
									noti_left_ll.setVisibility(View.GONE);
									msg_des.setVisibility(View.VISIBLE);
								}
							}
							if (notiModel.getData().getPager() != null) {
								// The server's pager becomes both the current and the shop pager,
								// so the next initData goes on from the page the server reports.
								// The toast shows progress such as "2/5" for every page after the
								// first.
								page = pageShop = notiModel.getData().getPager();
								if (page != null
										&& !page.getPage().equals("1"))
									Toast.makeText(
											getApplicationContext(),
											page.getPage() + "/"
													+ page.getPage_count(),
											Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;
				case MyMessageRequests.SHOP_MSG_NOTICE:
					ShopMessageModel mesModel = (ShopMessageModel) msg.obj;

					if (mesModel != null) {
						if (mesModel.getData() != null) {
							mymsg_main.setVisibility(View.VISIBLE);
							if (mesModel.getData().getList() != null) {
								if (mesModel.getData().getList().size() > 0) {
									msg_middle_ll.setVisibility(View.VISIBLE);
									msg_des.setVisibility(View.GONE);
									msglList.addAll(mesModel.getData().getList());
									letterAdapter.notifyDataSetChanged();
									letterAdapter.notifyDataSetInvalidated();
								} else {
									msg_middle_ll.setVisibility(View.GONE);
									msg_des.setVisibility(View.VISIBLE);
								}
							}
							if (mesModel.getData().getPager() != null) {
								// Same paging as the notice case, but it updates pageMsg, and no
								// badge refresh is started here.
								page = pageMsg = mesModel.getData().getPager();
								if (page != null
										&& !page.getPage().equals("1"))
									Toast.makeText(
											getApplicationContext(),
											page.getPage() + "/"
													+ page.getPage_count(),
											Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;

				case MyMessageRequests.SHOP_NEW_MSG_NUMBER:
					ShopMsgNumberModel numberModel = (ShopMsgNumberModel) msg.obj;
					if (numberModel != null && numberModel.data != null) {
						msgNumberBean = numberModel.data;
						// notice_number badges the message tab (fragment 1) and shop_number the
						// notice tab (fragment 0); empty strings leave a badge unchanged.
						if (!TextUtils.isEmpty(msgNumberBean.getNotice_number())) {
							Log.i("dev", "getNotice_number："
									+ msgNumberBean.getNotice_number());
							viewLists.get(1).setMsgCount(
									msgNumberBean.getNotice_number());
						}

						if (!TextUtils.isEmpty(msgNumberBean.getShop_number())) {
							viewLists.get(0).setMsgCount(
									msgNumberBean.getShop_number());
						}
					}
					break;

				// Any other message code is treated as a failed load and shows the reload stub.
				default:
					viewStub.setVisibility(View.VISIBLE);
					mymsg_main.setVisibility(View.GONE);
					break;
			}
			// Runs after every message, so the loading dialog closes whatever the reply was.
			if (progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
		}
	};

	/**
	 * 0 is the notice tab, 1 the message tab and 2 customer service. Set from the "index" extra
	 * and by onChangeTab.
	 */
	private int pointer = 0;

	@SuppressWarnings("deprecation")
	private void initPullListview() {
		// 通知列表的listview 下拉刷新
		noticeListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The last-refresh label comes from preferences under the list's own key, or from the
		// current time on first use.
		String noticeDate = ShopPreferencesUtil.getUserInfo("noticeListView");
		if (TextUtils.isEmpty(noticeDate))
			noticeDate = ShopTimeUtils.getDataTime(context);
		noticeListView.getLoadingLayoutProxy().setLastUpdatedLabel(noticeDate);
		noticeListView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.loading_pro));
		noticeListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		noticeListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"加载更多");
		noticeListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载");
		noticeListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					/*
					 * 下拉刷新
					 */
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String labelth = ShopTimeUtils.getDataTime(context);
						ShopPreferencesUtil.saveUserInfo("noticeListView",
								labelth);
						// 更新时间
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								labelth);
						// A pull-down refresh empties the list, restores pull-up after
						// end-of-data, and resets the pager to page 0, so initData fetches page 1
						// again. The reset changes the shared pager object that page points to.
						if (notiList != null && notiList.size() > 0)
							notiList.clear();// 刷新时清空缓存
						if (noticeListView.getMode() != PullToRefreshBase.Mode.BOTH)
							noticeListView.setMode(PullToRefreshBase.Mode.BOTH);
						page.setPage("0");
						page.setPage_size("15");
						page.setPage_count("1");
						initData();
						// Ends the refresh animation after a fixed delay, whether or not the reply
						// has arrived.
						new GetDataTask().execute();
					}

					/*
					 * 上拉加载
					 */
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 更新数据
						initData();
						// 加载完成后，更新数据
						new GetDataTask().execute();
					}

				});
		// 消息列表的listview 下拉刷新
		String date = ShopPreferencesUtil.getUserInfo("messageListView");
		if (TextUtils.isEmpty(date))
			date = ShopTimeUtils.getDataTime(context);
		messageListView.setMode(PullToRefreshBase.Mode.BOTH);
		messageListView.getLoadingLayoutProxy().setLastUpdatedLabel(date);
		messageListView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.loading_pro));
		messageListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		messageListView.getLoadingLayoutProxy(false, true).setReleaseLabel("加载更多");
		messageListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载");
		messageListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					/*
					 * 下拉刷新
					 */
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String labelth = ShopTimeUtils.getDataTime(context);
						ShopPreferencesUtil.saveUserInfo("messageListView",
								labelth);
						// 更新时间
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								labelth);
						// Same reset as the notice list, saved under the key "messageListView".
						if (msglList != null && msglList.size() > 0)
							msglList.clear();// 刷新时清空缓存
						if (messageListView.getMode() != PullToRefreshBase.Mode.BOTH)
							messageListView.setMode(PullToRefreshBase.Mode.BOTH);
						// 更新数据
						page.setPage("0");
						page.setPage_size("15");
						page.setPage_count("1");
						initData();
						// 加载完成后，更新数据
						new GetDataTask().execute();

					}

					/*
					 * 上拉加载
					 */
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 更新数据
						initData();
						// 加载完成后，更新数据
						new GetDataTask().execute();
					}

				});
	}

	/**
	 * Waits 1.5 s in the background, then on the main thread tells the active tab's adapter to
	 * redraw and ends that list's refresh indicator. The server reply may arrive before or after
	 * this.
	 */
	private class GetDataTask extends AsyncTask<Object, Void, Object> {

		// 后台处理部分
		@Override
		protected Object doInBackground(Object... params) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (pointer == 0) {
				if (noticeAdapter != null) {
					noticeAdapter.notifyDataSetChanged();
				}
				noticeListView.onRefreshComplete();
			} else if (pointer == 1) {
				if (letterAdapter != null) {
					letterAdapter.notifyDataSetChanged();
				}
				messageListView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 根据消息类型进入不同的详情页
	 *
	 * @param type 传回的消息类型
	 * @param position 点击的item，起始值为1
	 */
	private void pageSwitching(String type, int position) {
		// Positions start at 1, so position - 1 indexes the list. "goods" reads notiList and the
		// other types read msglList; unknown types do nothing.
		Intent intent;
		// 跳转到综合问题的详情页
		if (type.equals("story_com")) {
			intent = new Intent(context,
					ShopForumCommentDetailsActivity.class);
			intent.putExtra("comment_id", msglList.get(position - 1)
					.getTo_id());
			intent.putExtra("author", msglList.get(position - 1)
					.getUsername());
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if (type.equals("story")) {
			// 跳转到课堂详情页
			intent = new Intent(context, ShopForumCourseDetalisActivity.class);
			intent.putExtra("source_id", msglList.get(position - 1).getTo_id());
			intent.putExtra("type_id", "0");
			intent.putExtra("forum_id", msglList.get(position - 1).getItem_id());
			intent.putExtra("source_title", msglList.get(position - 1)
					.getTo_title());
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if (type.equals("goods_com")) {// 商品评论
			Bundle bundle = new Bundle();
			bundle.putString("goods_id", msglList.get(position - 1).getItem_id());
			skipActivity(bundle, ShopAllEvaluationActivity.class);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if (type.equals("goods")) {// 商品
			// 将bundle携带到detailsactivity
			intent = new Intent(context, ShopDetailedActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", notiList.get(position - 1).getTo_id());
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	@Override
	protected void onResume() {
		// The page start and end calls bracket the visible time of this screen for analytics.
		MobclickAgent.onPageStart("我的消息");
		super.onResume();

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("我的消息");
		super.onPause();
	}

	@OnClick({R.id.shop_mymessage_back})
	private void back(View view) {
		// Closes the screen with a slide-out animation and no enter animation.
		finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}
}
