/*
 * Shows the forum home screen: a banner image, a grid of forums, a topic list and a promotion
 * list, all filled from one network request, with a reload panel on failure and a coupon claim
 * action. onCreateView creates the progress dialog and pager, then initView builds the lists,
 * adapters and click handlers. Only then does initData send the request, because the handler
 * writes into those lists and adapters. ForumNetworkRequests reports back through the shared
 * handler, where code 0 carries a ForumModel. AddCoupon fetches on a worker thread, stores the
 * reply in result and posts code 6 for the handler to parse.
 */
package com.obvetor.yosr.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvetor.yosr.activity.ShopBeanActivity;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.obvetor.yosr.activity.ShopMyMessageActivity;
import com.obvetor.yosr.activity.ShopShopListActivity;
import com.obvetor.yosr.activity.ShopWebViewActivity;
import com.obvetor.yosr.adapter.ShopForumGridviewAdapter;
import com.obvetor.yosr.adapter.ShopforumListAdapter;
import com.obvetor.yosr.adapter.ShopforumListEventAdapter;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.custom.ui.ShopMyListView;
import com.obvetor.yosr.engin.ForumNetworkRequests;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.model.ForumData;
import com.obvetor.yosr.model.ForumModel;
import com.obvetor.yosr.model.Pager;
import com.obvetor.yosr.model.ShopErroModel;
import com.obvetor.yosr.model.ShopMainBeanModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.http.RequestParams;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ShopForumFragment extends Fragment {
	private ShopMyListView maiListView;
	private ShopMyListView titleListView;
	private ShopMyListView eventListview;
	private Context context;
	private Pager page;
	private ViewStub viewStub;
	private View sl_main;
	/**
	 * Written by the AddCoupon worker thread and read by the handler for message 6; the message is
	 * sent only after the field is set.
	 */
	String result;
	ShopErroModel errorModel;

	private ImageView fourm_top_iocn;
	private LinearLayout fourm_top_ll;
	private ImageView type_message;

	private ForumModel forumModel;

	private List<ForumData.Promotion> promotions;
	private ShopforumListEventAdapter eventAdapter;
	private ForumNetworkRequests forumBiz;
	private ShopForumGridviewAdapter gridviewAdapter = null;
	private ShopforumListAdapter listAdapter = null;
	private List<ForumData.FourmDataBean> fourmlists;
	private List<ForumData.Fourms> fourms;
	private LinearLayout scroll_ll;
	/**
	 * Created during fragment construction, so it is bound to that thread's looper, and every case
	 * runs there while touching views and adapters. After any message, the progress dialog is
	 * dismissed if it is showing.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:// 领取体验券
				errorModel = ShopGsonTools.changeGsonToBean(result,
						ShopErroModel.class);
				// A code of "0" means success; any other code shows the server's message.
				if (errorModel.getCode().equals("0")) {

					Toast.makeText(getActivity(), "领取成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getActivity(), errorModel.getMsg(),
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 0:
				forumModel = (ForumModel) msg.obj;
				System.out.println(forumModel);
				// Each non-null section is appended to the lists the adapters wrap, and then all
				// three adapters are notified. The lists aren't cleared first, so a second
				// successful load adds to the entries already shown.
				if (forumModel != null && forumModel.getData() != null) {
					sl_main.setVisibility(View.VISIBLE);
					if (forumModel.getData().getTopics() != null) {
						fourmlists.addAll(forumModel.getData().getTopics());
					}
					if (forumModel.getData().getFourms() != null) {
						fourms.addAll(forumModel.getData().getFourms());
					}
					if (forumModel.getData().getPromotion() != null) {
						promotions.addAll(forumModel.getData().getPromotion());
					}

					listAdapter.notifyDataSetChanged();
					gridviewAdapter.notifyDataSetChanged();
					eventAdapter.notifyDataSetChanged();
					if (forumModel.getData().getAdv() != null) {
						ShopBeanActivity.bitmapUtils.display(fourm_top_iocn,
								forumModel.getData().getAdv().image,
								new ShopBeanActivity.CustomBitmapLoadCallBack());
					}
				}

				break;

			// Any code other than 0 and 6 is treated as failure: the reload panel replaces the
			// main content.
			default:
				viewStub.setVisibility(View.VISIBLE);
				sl_main.setVisibility(View.GONE);
				break;
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};
	private CustomProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_practice_fragment_activity,
				container, false);
		context = inflater.getContext().getApplicationContext();
		progressDialog = CustomProgressDialog.createDialog(getActivity());
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);

		// The dialog ignores outside touches. The back key still cancels it; other keys pass
		// through.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isConsume = true;

				Log.i("huang", "KeyEvent:" + keyCode);

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.cancel();
				} else {
					isConsume = false;
				}

				return isConsume;
			}

		});

		// Paging starts at page 1 with a size of 15; initData sends only the page value.
		page = new Pager();
		page.setPage("1");
		page.setPage_size("15");
		initView(view);
		initData();
		return view;
	}

	/**
	 * 请求网络获取服务器数据
	 */
	private void initData() {
		// Shows the dialog and posts the page, device and phone model. The handler must be set
		// before forumBiz is called so that the reply reaches this fragment.
		ShopUserModel mUser = ShopUserModel.getInstance();
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", "");
		params.addBodyParameter("page", page.getPage());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		forumBiz = ForumNetworkRequests.getInstance(context);
		forumBiz.setHandler(handler);
		forumBiz.setType(0);
		forumBiz.forumBiz("http://shop.example/api/story/home", params);
	}

	/**
	 * 绑定数据
	 */
	private void initView(View view) {
		fourmlists = new ArrayList<ForumData.FourmDataBean>();
		fourms = new ArrayList<ForumData.Fourms>();
		promotions = new ArrayList<ForumData.Promotion>();

		sl_main = view.findViewById(R.id.sl_main);
		view.findViewById(R.id.fourm_top_iocn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The banner click reads the last loaded model, so a tap before any data
						// arrives, or with no adv, does nothing.
						ShopMainBeanModel.Data.Slide adv = forumModel != null && forumModel.getData() != null ? forumModel.getData().getAdv() : null;
						if (adv != null) {
							Intent intent = null;
							// urltype must parse as an integer. 0 opens ShopDetailedActivity with
							// the url as id, 2 opens ShopWebViewActivity with url and title, 3
							// opens ShopShopListActivity with the url as cate_id, and 4 opens
							// ShopForumCourseDetalisActivity with the url as source_id. 1 and any
							// other value leave intent null.
							switch (Integer.valueOf(adv.urltype).intValue()) {
							case 0:// 到宝贝专页
								Bundle baobei = new Bundle();
								intent = new Intent(ShopForumFragment.this.context,
										ShopDetailedActivity.class);
								baobei.putString("id", adv.url);
								intent.putExtras(baobei);
								break;
							case 1:
								break;
							case 2:
								Bundle webBundle = new Bundle();
								intent = new Intent(ShopForumFragment.this.context,
										ShopWebViewActivity.class);
								webBundle.putString("url", adv.url);
								webBundle.putString("title", adv.title);
								webBundle.putString("isfirst", "yes");
								intent.putExtras(webBundle);
								break;
							case 3:
								intent = new Intent(ShopForumFragment.this.context,
										ShopShopListActivity.class);
								Bundle listBundle = new Bundle();
								listBundle.putString("type", "type");
								listBundle.putString("cate_id", adv.url);
								intent.putExtras(listBundle);
								break;
							case 4:
								intent = new Intent(ShopForumFragment.this.context,
										ShopForumCourseDetalisActivity.class);
								Bundle courseBundle = new Bundle();
								courseBundle.putString("type_id", "0");
								courseBundle.putString("source_id", adv.url);
								intent.putExtras(courseBundle);
								break;
							}
							// unknown link types have no target screen
							if (intent != null) {
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.push_right_in, R.anim.push_left_out);
							}
						}
					}
				});
		fourm_top_iocn = (ImageView) view.findViewById(R.id.fourm_top_iocn);
		viewStub = (ViewStub) view.findViewById(R.id.map_stub_forum_main);
		// The stub is inflated once here so the reload button can get its listener; later
		// setVisibility calls on the stub act on the inflated panel.
		View reloadView = viewStub.inflate();
		reloadView.findViewById(R.id.network_reload).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewStub.setVisibility(View.GONE);
						// Steps the page back by one with a floor of 0, so 3 becomes 2 and 1
						// becomes 0, before asking again.
						int pageNumber = Integer.parseInt(page.getPage());
						if (--pageNumber < 1) {
							pageNumber = 0;
						}
						page.setPage(String.valueOf(pageNumber));
						progressDialog.show();
						initData();
					}
				});

		viewStub.setVisibility(View.GONE);
		maiListView = (ShopMyListView) view.findViewById(R.id.shop_forum_gridview);
		titleListView = (ShopMyListView) view.findViewById(R.id.shop_forum_listview);
		eventListview = (ShopMyListView) view
				.findViewById(R.id.shop_forum_event_list_listview);
		type_message = (ImageView) view.findViewById(R.id.type_message);
		scroll_ll = (LinearLayout) view.findViewById(R.id.scroll_ll);
		gridviewAdapter = new ShopForumGridviewAdapter(getActivity(), fourms);
		listAdapter = new ShopforumListAdapter(getActivity(), fourmlists);
		// Unlike the other two adapters, the event adapter is built with the application context
		// and a reference to this fragment.
		eventAdapter = new ShopforumListEventAdapter(context, promotions, this);
		fourm_top_ll = (LinearLayout) view.findViewById(R.id.fourm_top_ll);
		// The banner height keeps a 1242:580 ratio to the screen width; a 1080-pixel width gives
		// 1080 / 1242 * 580 ≈ 504.35, which is cut to 504.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (ShopHelperUtils.getWidth(getActivity()) / 1242.0f * 580.0f));
		fourm_top_ll.setLayoutParams(lp);

		maiListView.setAdapter(gridviewAdapter);
		titleListView.setAdapter(listAdapter);
		eventListview.setAdapter(eventAdapter);
		scroll_ll.setFocusable(true);
		scroll_ll.setFocusableInTouchMode(true);
		scroll_ll.requestFocus();

		eventListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		type_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						ShopMyMessageActivity.class);
				// Opens the message screen with index "0" and the same slide transition as the
				// banner.
				intent.putExtra("index", "0");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

	}

	/**
	 * Needs a network connection; without one, only a toast is shown. If the request throws, the
	 * exception is printed and no message is posted, so nothing further happens on screen.
	 */
	public void AddCoupon(final String coupon_id) {
		if (ShopNetUtil.checkNetWork(getActivity())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						result = engine.httpCouponAdd(coupon_id);
						handler.sendMessage(handler.obtainMessage(6));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), "当前无网络连接...", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
