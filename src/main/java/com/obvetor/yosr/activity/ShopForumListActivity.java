/*
 * Shows a paged forum post list for the forum id passed in the intent, with a header holding an ad
 * image, a list of top posts and a promotion list. onCreate seeds a Pager at page 0, builds the
 * header, wires the views and adapters, and then initData starts the first loadMore. loadMore
 * advances the page and sends a request through ForumNetworkRequests, whose reply comes back to
 * the handler. A FORUM_HOME reply appends to the three shared lists, FORUM_PRAISE reports a like,
 * and any other message shows the network error stub. Switching the sort order in the drop-down
 * panel clears every list and resets the pager before reloading from page 1.
 */
package com.obvetor.yosr.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopForumListContentListAdapter;
import com.obvetor.yosr.adapter.ShopForumListTitleListAdapter;
import com.obvetor.yosr.adapter.ShopMyMessageLetterAdapter;
import com.obvetor.yosr.adapter.ShopforumListEventAdapter;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.custom.ui.ShopMyListView;
import com.obvetor.yosr.engin.ForumNetworkRequests;
import com.obvetor.yosr.model.ForumData;
import com.obvetor.yosr.model.ForumModel;
import com.obvetor.yosr.model.Pager;
import com.obvetor.yosr.model.PraiseModel;
import com.obvetor.yosr.model.ShopMainBeanModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现论坛列表
 */
public class ShopForumListActivity extends ShopBeanActivity implements
		View.OnClickListener {
	@ViewInject(R.id.shop_forum_list_back)
	private RelativeLayout back;// 返回键
	@ViewInject(R.id.firum_detalis_title)
	private TextView detalis_title;// 标题
	/**
	 * Assigned on every loadMore that passes the page check; submitPraise reuses it, so a praise
	 * relies on an earlier load having set it.
	 */
	private ForumNetworkRequests forumBiz;// 论坛请求Biz
	/**
	 * Holds page, page_size and page_count as strings, where page is the last page requested; each
	 * reply that carries a pager replaces it.
	 */
	private Pager page;// 分页信息
	private ShopforumListEventAdapter eventAdapter;
	private ShopForumListContentListAdapter listAdapter;
	private ShopForumListTitleListAdapter titleAdapter;

	/**
	 * @Fields fourmlist :论坛贴子
	 */
	private List<ForumData.Fourmlist> fourmlists;// 内容贴子

	/**
	 * @Fields fourmTopTitle :顶部头列表
	 */
	private List<ForumData.FourmDataBean> fourmTopTitles;// 顶部
	private List<ForumData.Promotion> promotions;// 活动列表
	private ImageView fourm_top_iocn;// 论坛顶部icon

	@ViewInject(R.id.shop_forum_content_listview)
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private ShopMyListView titleListview;
	private ShopMyListView eventListview;

	/**
	 * Inflated by initHeadview and added as the list header in initView, so initHeadview must run
	 * first.
	 */
	private View topView; // 头部view

	@ViewInject(R.id.forum_list_more_ll)
	private LinearLayout forum_list_more_ll;

	@ViewInject(R.id.release_time_forum_text)
	private TextView release_time_forum_text;
	@ViewInject(R.id.release_time_forum_img)
	private ImageView release_time_forum_img;
	@ViewInject(R.id.reply_forum_text)
	private TextView reply_forum_text;
	@ViewInject(R.id.reply_forum_img)
	private ImageView reply_forum_img;

	private ForumModel forumModel;
	private ForumData.Fourms fourms;

	@ViewInject(R.id.release_pop_rl)
	private LinearLayout release_pop_rl;

	@ViewInject(R.id.release_time_forum_bt)
	private LinearLayout release_time_forum_bt;
	@ViewInject(R.id.reply_forum_bt)
	private LinearLayout reply_forum_bt;
	@ViewInject(R.id.release_forum_bt)
	private LinearLayout release_forum_bt;
	private ShopUserModel mUser;
	@ViewInject(R.id.ll_main)
	private View ll_main;
	/**
	 * After inflate, visibility calls on the stub apply to the inflated error layout.
	 */
	private ViewStub viewStub;// 网络错误显示
	private PraiseModel praiseModel;
	private CustomProgressDialog progressDialog = null;
	private String forum_id;// 论坛id

	/**
	 * Created on the thread that builds the activity, so replies are handled there and may touch
	 * views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ForumNetworkRequests.FORUM_HOME:
				forumModel = (ForumModel) msg.obj;
				if (forumModel != null && forumModel.getData() != null
						&& forumModel.getData().getList() != null) {
					System.out.println(forumModel.getData().getList().toString());
				}
				if (forumModel != null) {
					ll_main.setVisibility(View.VISIBLE);
					// An empty data block clears the new flag on the third main fragment, and the
					// return also skips the dialog dismissal at the end of handleMessage.
					if (forumModel.getData() == null) {
						ShopMainActivity.fragmentList.get(2).setNew(false);
						return;
					} else {
						if (forumModel.getData().getList() != null) {
							// Pages accumulate here; the lists are only cleared when the sort
							// order changes.
							fourmlists.addAll(forumModel.getData().getList());
							listAdapter.notifyDataSetChanged();

						}
						if (forumModel.getData().getTop() != null) {
							// Top and promotion entries are appended as well, not replaced.
							fourmTopTitles.addAll(forumModel.getData().getTop());
							titleAdapter.notifyDataSetChanged();
						}
						if (forumModel.getData().getPromotion() != null) {
							promotions
									.addAll(forumModel.getData().getPromotion());
							eventAdapter.notifyDataSetChanged();
						}
						if (forumModel.getData().getPager() != null) {
							// The server's pager replaces the local one, so its page_count bounds
							// the later loadMore calls.
							page = forumModel.getData().getPager();
							// Pages after the first show progress as a toast, for example "2/5".
							if (page != null
									&& !page.getPage().equals("1")) {
								Toast.makeText(
										getApplicationContext(),
										page.getPage() + "/"
												+ page.getPage_count(),
										Toast.LENGTH_SHORT).show();
							}
						}
						if (forumModel.getData().getForum() != null) {
							fourms = forumModel.getData().getForum();
							if (fourms != null) {
								detalis_title.setText(fourms.getName() + "");
							}
						}
						if (forumModel.getData().getAdv() != null) { // 广告

							// The header click handler reads this same adv from forumModel to
							// decide where to go.
							bitmapUtils.display(fourm_top_iocn, forumModel
									.getData().getAdv().image,
									new CustomBitmapLoadCallBack());
						}

					}

				}
				break;
			case ForumNetworkRequests.FORUM_PRAISE:
				praiseModel = (PraiseModel) msg.obj;
				if (praiseModel != null) {
					// Success only when result is the string "true"; the redraw shows the count
					// that submitPraise already raised locally.
					if (!TextUtils.isEmpty(praiseModel.getResult())
							&& praiseModel.getResult().equals("true")) {
						Toast.makeText(context, praiseModel.getMsg(), Toast.LENGTH_LONG).show();
						listAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(context,
								praiseModel.getReason() + praiseModel.getMessage(), Toast.LENGTH_LONG)
								.show();
					}
				}
				break;

			default:
				// Any other message code hides the content and shows the error stub with its
				// reload button.
				viewStub.setVisibility(View.VISIBLE);
				ll_main.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "加载失败...", Toast.LENGTH_LONG).show();
				break;
			}
			// Runs after every case except the early return above.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_forum_list_activity);
		ViewUtils.inject(this);
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中...");
		// Touches outside cannot dismiss the dialog; the key listener below still lets Back cancel
		// it.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.cancel();
					return true;
				} else {
					return false;
				}
			}
		});
		// Page "0" makes the first loadMore request page 1, and page_count "1" allows exactly that
		// request until the server pager arrives.
		page = new Pager();
		page.setPage("0");
		page.setPage_size("15");
		page.setPage_count("1");
		// Order matters: initView attaches the header and the adapters built by initHeadview, and
		// initData needs the stub, listeners and adapters already in place.
		initHeadview();
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.shop_forum_list_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.forum_list_more_ll:
			showOrHide();
			break;
		case R.id.reply_forum_bt:
			// Acts only when release-time order is active, so tapping the sort already in use does
			// nothing. It resets the pager and clears the lists, so loadMore requests page 1 with
			// orderby "0".
			if (typeSort.equals("1")) {
				typeSort = "0";
				page.setPage("0");
				page.setPage_size("15");
				page.setPage_count("1");
				release_time_forum_img
						.setImageResource(R.drawable.release_time_up);
				release_time_forum_text.setTextColor(Color
						.parseColor("#5f5f5f"));
				reply_forum_img.setImageResource(R.drawable.reply_forum_down);
				reply_forum_text.setTextColor(Color.parseColor("#fd7156"));
				fourmlists.clear();
				promotions.clear();
				fourmTopTitles.clear();
				listAdapter.notifyDataSetChanged();
				eventAdapter.notifyDataSetChanged();
				titleAdapter.notifyDataSetChanged();
				loadMore();
				showOrHide();
			}
			break;
		case R.id.release_time_forum_bt:
			// Mirror of the reply case: switches to orderby "1" and swaps which label is
			// highlighted.
			if (typeSort.equals("0")) {
				typeSort = "1";
				page.setPage("0");
				page.setPage_size("15");
				page.setPage_count("1");
				release_time_forum_img
						.setImageResource(R.drawable.release_time_down);
				release_time_forum_text.setTextColor(Color
						.parseColor("#fd7156"));
				reply_forum_img.setImageResource(R.drawable.reply_forum_up);
				reply_forum_text.setTextColor(Color.parseColor("#5f5f5f"));
				fourmlists.clear();
				promotions.clear();
				fourmTopTitles.clear();
				listAdapter.notifyDataSetChanged();
				eventAdapter.notifyDataSetChanged();
				titleAdapter.notifyDataSetChanged();
				loadMore();
				showOrHide();
			}
			break;
		case R.id.release_forum_bt:
			// Logged-in users open the release screen for this forum; everyone else is sent to
			// login.
			if( mUser.getIsLogin()){
				intent = new Intent(getApplicationContext(),
						ShopForumReleaseActivity.class);
				intent.putExtra("forum_id", forum_id);
			}else{
				intent = new Intent(getApplicationContext(),ShopLoginActivity.class);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			showOrHide();
			break;
		default:
			break;
		}
	}
	@Override
	public void initView() {
		viewStub = (ViewStub) findViewById(R.id.map_stub_forum_list);
		viewStub.inflate().findViewById(R.id.network_reload)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewStub.setVisibility(View.GONE);
						// Steps the page back one so loadMore's increment retries the failed page:
						// "3" becomes "2" and page 3 is requested again, while "1" or "0" becomes
						// 0 and page 1 is requested.
						int i = Integer.parseInt(page.getPage());
						if (--i < 1) {
							i = 0;
						}
						page.setPage(i + "");
						progressDialog.show();
						loadMore();
					}
				});
		viewStub.setVisibility(View.GONE);
		forum_list_more_ll.setOnClickListener(this);

		release_time_forum_bt.setOnClickListener(this);
		reply_forum_bt.setOnClickListener(this);
		release_forum_bt.setOnClickListener(this);
		// Each of the three panel buttons gets a third of the screen width.
		int width = ShopHelperUtils.getWidth(getApplicationContext()) / 3;

		release_time_forum_bt.setLayoutParams(new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.MATCH_PARENT));
		reply_forum_bt.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT));
		release_forum_bt.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT));

		mUser = ShopUserModel.getInstance();
		fourmlists = new ArrayList<ForumData.Fourmlist>();
		fourmTopTitles = new ArrayList<ForumData.FourmDataBean>();
		promotions = new ArrayList<ForumData.Promotion>();
		titleAdapter = new ShopForumListTitleListAdapter(this, fourmTopTitles);
		listAdapter = new ShopForumListContentListAdapter(this, fourmlists,
				bitmapUtils);
		eventAdapter = new ShopforumListEventAdapter(context, promotions, this);
		titleListview.setAdapter(titleAdapter);
		eventListview.setAdapter(eventAdapter);
		mPullRefreshListView
				.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
						false, true));
		actualListView = mPullRefreshListView.getRefreshableView();
		// The header is added before the adapter is set, the order ListView requires on older
		// platform versions.
		actualListView.addHeaderView(topView);
		mPullRefreshListView.setAdapter(listAdapter);
		// Only the pull from the bottom is enabled, so the gesture loads the next page instead of
		// refreshing.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.loading_pro));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");

		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("加载更多");

		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Starts the next-page request and a task that ends the pull indicator
						// after two seconds, whether or not the reply has arrived.
						loadMore();
						new GetDataTask().execute();
					}
				});
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling closes the sort panel if it is open.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (release_pop_rl.getVisibility() == View.VISIBLE) {
						showOrHide();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		// Rows report praise taps with their list position, which indexes fourmlists.
		listAdapter.setListener(new ShopForumListContentListAdapter.PraiseListener() {

			@Override
			public void onClickPraise(int position) {
				submitPraise(position);
			}
		});
	}

	private void loadMore() {
		int i;
		// An empty page string is treated as 0.
		i = Integer
				.parseInt(TextUtils.isEmpty(page.getPage()) ? "0" : page
						.getPage());
		page.setPage(++i + "");
		// The page field is advanced even when the check fails. For example, with page "2" and
		// count "3", page 3 is requested; the next call moves to 4, fails the check and shows the
		// "all loaded" toast.
		if (i <= Integer.parseInt(page.getPage_count())) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", mUser.getUser_id());
			params.addBodyParameter("page", page.getPage());
			params.addBodyParameter("forum_id", forum_id);
			params.addBodyParameter("orderby", typeSort);
			params.addBodyParameter("uuid", mUser.getUnique());
			params.addBodyParameter("device", mUser.getDevice());
			params.addBodyParameter("sex", mUser.getSex());
			params.addBodyParameter("phonemodel", mUser.getPhonemodel());
			forumBiz = ForumNetworkRequests.getInstance(this);
			// Handler and request type are set again on every call before the request is sent.
			forumBiz.setHandler(handler);
			forumBiz.setType(ForumNetworkRequests.FORUM_HOME);
			forumBiz.setHttpTimeout(1000);
			forumBiz.forumBiz("http://shop.example/api/story/proforum", params);
		} else {
			Toast.makeText(context, "数据已加载完...", Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
		}

	}

	/**
	 * 点赞
	 */
	private void submitPraise(int position) {
		Log.i("ForumList", "点赞 " + position);
		// The count is raised locally before the request, and a failed reply leaves the raised
		// count in place.
		int i = Integer.parseInt(fourmlists.get(position).data.getPraises()) + 1;
		fourmlists.get(position).data.setPraises(i + "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("type", 1 + "");
		params.addBodyParameter("relation_id",
				fourmlists.get(position).data.getSource_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		// Reuses the instance created by loadMore.
		forumBiz.setHandler(handler);
		forumBiz.setType(ForumNetworkRequests.FORUM_PRAISE);
		forumBiz.forumBiz("http://shop.example/api/story/praise", params);
	}

	@Override
	public void initData() {
		// Sent unchanged as forum_id in every page request and passed on to the release screen.
		forum_id = getIntent().getStringExtra("forum_id");
		back.setOnClickListener(this);
		
		eventListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		// Without a network the error stub is shown; its reload button then calls loadMore.
		if (ShopNetUtil.checkNetWork(context)) {
			progressDialog.show();
			loadMore();
		} else {
			viewStub.setVisibility(View.VISIBLE);
			ll_main.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化topview
	 * 
	 */

	private void initHeadview() {
		topView = LinearLayout.inflate(this, R.layout.shop_forum_list_topitem,
				null);
		LinearLayout fourm_top_ll = (LinearLayout) topView
				.findViewById(R.id.fourm_top_ll);
		// Height keeps a 1242:580 ratio to the screen width; a width of 1080 gives 1080 / 1242 *
		// 580 ≈ 504 pixels.
		fourm_top_ll
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) (ShopHelperUtils
								.getWidth(ShopForumListActivity.this) / 1242.0F * 580.0F)
								));
		fourm_top_iocn = (ImageView) topView.findViewById(R.id.fourm_top_iocn);
		titleListview = (ShopMyListView) topView
				.findViewById(R.id.shop_forum_list_listview);
		eventListview = (ShopMyListView) topView
				.findViewById(R.id.shop_forum_event_list_listview);
		topView.findViewById(R.id.fourm_top_iocn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = null;
						// The ad is read at click time, so taps before the first page arrives do
						// nothing.
						ShopMainBeanModel.Data.Slide adv = forumModel != null && forumModel.getData() != null ? forumModel.getData().getAdv() : null;
						if (adv != null) {
							// urltype must parse as an integer. 0 opens goods detail by id, 2 a
							// web page with url and title, 3 a shop list with the url as cate_id,
							// and 4 a column detail. Any other value starts nothing.
							switch (Integer.valueOf(adv.urltype)) {
							case 0:
								intent = new Intent(context,
										ShopDetailedActivity.class);
								Bundle goodsBundle = new Bundle();
								goodsBundle.putString("id", adv.url);
								intent.putExtras(goodsBundle);
								break;
							case 2:
								intent = new Intent(context,
										ShopWebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("url", adv.url);
								bundle.putString("title", adv.title);
								bundle.putString("isfirst", "yes");
								intent.putExtras(bundle);
								break;
							case 3:
								intent = new Intent(context,
										ShopShopListActivity.class);
								Bundle listBundle = new Bundle();
								listBundle.putString("type", "type");
								listBundle.putString("cate_id", adv.url);
								intent.putExtras(listBundle);
								break;
							case 4:
								// 专栏
								ShopMyMessageLetterAdapter.message = 0;
								intent = new Intent(context,
										ShopForumCourseDetalisActivity.class);
								Bundle topicBundle = new Bundle();
								// 类型
								topicBundle.putString("type_id", "0");
								// id
								topicBundle.putString("source_id", adv.url);
								intent.putExtras(topicBundle);
								break;
							default:
								break;
							}
							if (intent != null) {
								startActivity(intent);
								overridePendingTransition(R.anim.push_right_in,
										R.anim.push_left_out);
							}
						}

					}
				});
		titleListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ShopMyMessageLetterAdapter.message = 0;
				Intent intent = new Intent(context,
						ShopForumCourseDetalisActivity.class);
				// The position indexes fourmTopTitles directly because this inner list has no
				// header.
				intent.putExtra("source_id",
						fourmTopTitles.get(position).getSource_id());
				intent.putExtra("type_id", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
	}

	/**
	 * Sent as orderby: "0" is set by the reply button and "1" by the release-time button.
	 */
	String typeSort = "0";

	/**
	 * Sleeps two seconds off the UI thread, then redraws and ends the pull indicator; an interrupt
	 * only shortens the wait.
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
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Empty callbacks let subclasses override only the ones they need.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Toggles the sort and release panel. Hiding defers GONE until the leave animation ends so the
	 * panel stays visible while it slides out. Showing makes it visible first so the entry
	 * animation can be seen.
	 */
	private void showOrHide() {
		if (release_pop_rl.getVisibility() == View.VISIBLE) {
			release_pop_rl.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.option_leave_from_top);
			animation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					release_pop_rl.setVisibility(View.GONE);
				}
			});
			release_pop_rl.startAnimation(animation);
		} else {
			release_pop_rl.setVisibility(View.VISIBLE);
			release_pop_rl.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.option_entry_from_top);
			release_pop_rl.startAnimation(animation);
		}

	}

	@Override
	protected void onResume() {
		// Page analytics are started here and ended in onPause under the same name, so the two
		// must stay paired.
		MobclickAgent.onPageStart("帖子列表");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("帖子列表");
		super.onPause();
	}
}
