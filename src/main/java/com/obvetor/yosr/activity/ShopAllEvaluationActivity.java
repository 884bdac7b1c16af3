/*
 * Shows the reviews of one product, whose goods_id comes from the launching intent, in a
 * pull-to-refresh list with two tabs: all reviews (type "0") and shai (type "1"). It also lets a
 * logged-in user post a comment or a reply. Each list page is fetched on a plain worker thread and
 * posted to handler, which runs on the main thread, appends to commentList (the list the adapter
 * wraps) and stores the server's Pager so the next initData asks for the following page. Tab
 * switches and pull-down reset the pager and clear the list before calling initData, while pull-up
 * just calls initData. The clickCount stamp lets the handler ignore results of loads that a later
 * initData has superseded.
 */
package com.obvetor.yosr.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopAllEvaluaListAdapter;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.model.ForumCommentData;
import com.obvetor.yosr.model.ForumCommentModel;
import com.obvetor.yosr.model.Pager;
import com.obvetor.yosr.model.ShopAllReplyModel;
import com.obvetor.yosr.popupwindow.ShopCommentPopupWindow;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopKeyBoardUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部评价
 */
public class ShopAllEvaluationActivity extends ShopBeanActivity implements
		View.OnClickListener {

	@ViewInject(R.id.shop_all_evaluation_back)
	private RelativeLayout back;
	@ViewInject(R.id.shop_all_evaluation_search)
	private EditText search;
	@ViewInject(R.id.evaluation_des_tv)
	private TextView evaluation_des_tv;
	@ViewInject(R.id.shop_evaluation_title_selector)
	private ImageView selector;
	@ViewInject(R.id.shop_evaluation_shai)
	private TextView shai;
	@ViewInject(R.id.shop_all_evaluation)
	private TextView all;
	@ViewInject(R.id.shop_all_evaluation_listview)
	private PullToRefreshListView mPullRefreshListView;
	@ViewInject(R.id.shop_all_evaluation_carll)
	private LinearLayout car;
	@ViewInject(R.id.shop_all_evaluation_count)
	private TextView shop_all_evaluation_count;
	@ViewInject(R.id.evalu_listview_ll)
	private View listview_ll;

	/**
	 * Both edits live in the popup layouts inflated in initView, not in the activity layout, so
	 * they are null until initView has run.
	 */
	private EditText commentEdit, replyEdit;
	private CheckBox replyCheck;
	private ShopAllEvaluaListAdapter adapter;
	private ShopCommentPopupWindow popupwindow, replyPopupwindow;

	private TextView commentok, replyok, comment_des;

	/**
	 * Pager values are strings: page is the last page loaded ("0" before any), page_count the
	 * total. initData requests page + 1 and stops once that exceeds page_count.
	 */
	private Pager page;

	/**
	 * Holds the page number about to be requested, computed in initData. The worker thread reads
	 * this field when it runs.
	 */
	private int pageSize;

	/**
	 * A value of 1 means that tab's tap may animate the selector. Tapping the all tab sets
	 * LEFT_SLIDE to 2 and RIGHT_SLIDE to 1, and tapping shai does the reverse.
	 */
	private int LEFT_SLIDE = 1, RIGHT_SLIDE = 1;
	/**
	 * Measured width of evaluation_ll. The selector slides half of it between the two tabs.
	 */
	private int width = 0;
	/**
	 * Stamp of the newest list load, passed as arg1 so the handler can drop older replies.
	 */
	private int clickCount = 0;
	/**
	 * The same list object is handed to the adapter, so every add or clear here must be followed
	 * by notifyDataSetChanged.
	 */
	List<ForumCommentData.ForumCommentBean> commentList = new ArrayList<ForumCommentData.ForumCommentBean>();
	String type, result = null;
	ForumCommentModel replyModel;
	ShopAllReplyModel model;
	/**
	 * Built without a Looper while the activity is constructed on the main thread, so every
	 * message is handled on the UI thread and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs on the main thread. It parses the reply the worker thread sent as msg.obj with
			// message 0, and drops it when a later initData has started another load (arg1 is that
			// load's count). New items are appended, so callers clear commentList first when they
			// want a fresh list.
			case 0: // 加载评价列表
				if (msg.arg1 != clickCount) {
					break;
				}
				model = ShopGsonTools.changeGsonToBean((String) msg.obj,
						ShopAllReplyModel.class);
				System.out.println(String.valueOf(model));
				if (model != null && model.getData() != null) {
					if (model.getData().getList() == null
							|| model.getData().getList().size() <= 0)// 加载的数据为空就提示没有数据了！
					{
						listview_ll.setVisibility(View.GONE);
						evaluation_des_tv.setVisibility(View.VISIBLE);// 无数据，提示
					} else {
						commentList.addAll(model.getData().getList());
						adapter.notifyDataSetChanged();

						listview_ll.setVisibility(View.VISIBLE);
						evaluation_des_tv.setVisibility(View.GONE);
					}
					if (model.getData().getPager() != null) {
						page = model.getData().getPager();
						if (page != null) {
							if (!page.getPage().equals("1")) {

								Toast.makeText(
										getApplicationContext(),
										page.getPage() + "/"
												+ page.getPage_count(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

				}
				break;
			// A successful post is appended to the end of the loaded list rather than triggering a
			// reload.
			case 1: // 回复成功---评论
				replyModel = ShopGsonTools.changeGsonToBean((String) msg.obj,
						ForumCommentModel.class);
				if (replyModel != null && replyModel.getResult().equals("true")) {
					commentEdit.setText("");
					popupwindow.close();
					commentList.add(replyModel.getData());
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2: // 回复
				replyModel = ShopGsonTools.changeGsonToBean((String) msg.obj,
						ForumCommentModel.class);
				if (replyModel != null && replyModel.getResult().equals("true")) {
					replyEdit.setText("");
					replyPopupwindow.close();
					commentList.add(replyModel.getData());
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Stale loads that break out of case 0 still reach this point, so any message closes
			// the dialog, even one shown for a newer load.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_all_evaluation_activity);
		ViewUtils.inject(this);

		// Starting at page "0" of "1" makes the first initData request page 1: pageSize = 0 + 1 =
		// 1, and 1 <= 1 passes the check.
		clickCount = 0;
		type = "0";
		page = new Pager();
		page.setPage("0");
		page.setPage_size("15");
		page.setPage_count("1");
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("正在加载中...");
		progressDialog.setCancelable(false);

		// setCancelable(false) stops the dialog from closing on its own. This listener still lets
		// the back key cancel it and consumes that key, and other keys pass through.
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

		// initView must run before setData, which attaches watchers to the popup edits it creates.
		// setData must also run before initData, because the handler uses adapter when the
		// response arrives.
		initView();
		setData();
		progressDialog.show();
		initData();
		// The cart badge mirrors the static trolleyCount and is hidden when it equals "0".
		if (ShopMainActivity.trolleyCount.equals("0")) {
			shop_all_evaluation_count.setVisibility(View.GONE);
		} else {
			shop_all_evaluation_count.setVisibility(View.VISIBLE);
			shop_all_evaluation_count.setText(ShopMainActivity.trolleyCount);
		}
	}

	@Override
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.shop_popupwindow_comment_layout,
				null);
		TextView commentcancel = (TextView) view
				.findViewById(R.id.shop_popupwindow_comment_cha);
		commentok = (TextView) view.findViewById(R.id.shop_popupwindow_comment_ok);
		comment_des = (TextView) view.findViewById(R.id.comment_repay_tv);
		comment_des.setText("发表评论");
		LinearLayout commentll = (LinearLayout) view.findViewById(R.id.comment_top_ll);
		commentEdit = (EditText) view.findViewById(R.id.shop_popupwindow_comment_edit);

		View replyView = inflater.inflate(R.layout.shop_popupwindow_reply_layout,
				null);
		TextView replycancel = (TextView) replyView
				.findViewById(R.id.shop_popupwindow_reply_cha);
		replyok = (TextView) replyView.findViewById(R.id.shop_popupwindow_reply_ok);
		LinearLayout replyll = (LinearLayout) replyView.findViewById(R.id.reply_top_ll);
		replyEdit = (EditText) replyView.findViewById(R.id.shop_popupwindow_reply_edit);
		replyCheck = (CheckBox) replyView
				.findViewById(R.id.shop_popupwindow_reply_selector);

		replycancel.setOnClickListener(this);
		replyok.setOnClickListener(this);
		replyll.setOnClickListener(this);

		commentll.setOnClickListener(this);
		back.setOnClickListener(this);
		all.setOnClickListener(this);
		shai.setOnClickListener(this);
		car.setOnClickListener(this);

		search.setOnClickListener(this);
		commentcancel.setOnClickListener(this);
		commentok.setOnClickListener(this);
		// Both popups are anchored to evaluation_re. The measured width drives the tab selector
		// animation in onClick.
		width = ShopHelperUtils.getViewWidth(findViewById(R.id.evaluation_ll));
		popupwindow = new ShopCommentPopupWindow(getApplicationContext(),
				findViewById(R.id.evaluation_re), view);
		replyPopupwindow = new ShopCommentPopupWindow(getApplicationContext(),
				findViewById(R.id.evaluation_re), replyView);

		// The listener does nothing, and the check state is not read anywhere else in this class.
		replyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		// 设置加载样式
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.loading_pro));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		// 刷新监听事件
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts from page 1. Mode goes back to BOTH because initData
						// may have narrowed it to PULL_FROM_START after the last page.
						if (commentList != null && commentList.size() > 0) {
							commentList.clear(); // 清空数据 重新加载
						}
						page.setPage("0");
						page.setPage_size("15");
						page.setPage_count("1");
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						initData();
						// GetDataTask ends the refresh indicator after a fixed 1.5 s, whether or
						// not the page has arrived by then.
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up keeps the pager from the last response, so initData requests the
						// next page or reports that all pages are loaded.
						initData();
						new GetDataTask().execute();

					}

				});
	}

	@Override
	public void initData() {
		Bundle bd = getIntent().getExtras();
		String id = bd.getString("goods_id");
		// The stamp is bumped before the page check, so even a call that sends no request makes
		// results from earlier loads stale.
		final int count = ++clickCount;
		String ps = page.getPage();
		// An empty page string counts as "0". With page "2" and page_count "3", pageSize becomes
		// 3, and 3 <= 3 so page 3 is fetched.
		pageSize = Integer.parseInt(!TextUtils.isEmpty(ps) ? ps : "0");

		pageSize++;

		if (pageSize <= Integer.parseInt(page.getPage_count())) {
			if (ShopNetUtil.checkNetWork(this)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						ShopContentEngineImp engine = ShopContentEngineImp
								.getInstance();
						try {
							String json = engine.httpCommentList(getIntent()
									.getExtras().getString("goods_id"), pageSize
									+ "", type);
							// arg1 carries this load's stamp. The what is always 0, whether the
							// call succeeded or failed.
							handler.sendMessage(handler.obtainMessage(0, count, 0, json));
						} catch (Exception e) {
							// On failure the same message is sent with a null body, so the handler
							// still receives a message for this load.
							handler.sendMessage(handler.obtainMessage(0, count, 0, null));
							e.printStackTrace();
						}
					}
				}).start();

			} else {
				Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
			}
		} else {// 没有更多数据
			// Past the last page, for example page "3" of "3" giving pageSize 4, only pull-down
			// stays enabled.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			Toast.makeText(getApplicationContext(), "数据已加载完!", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void setData() {
		adapter = new ShopAllEvaluaListAdapter(getApplicationContext(),
				commentList, this);
		mPullRefreshListView.setAdapter(adapter);

		commentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Any edit first darkens the send label. afterTextChanged greys it again only when
				// the edit ends up empty.
				commentok.setTextColor(0xFF000000);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (commentEdit.getText().toString().equals("")) {
					commentok.setTextColor(0xFFdfdfdf);
				}
			}
		});

		replyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				replyok.setTextColor(0xFF000000);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (replyEdit.getText().toString().equals("")) {
					replyok.setTextColor(0xFFdfdfdf);
				}
			}
		});

		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// A fling calls adapter.hideReport().
				if (scrollState == SCROLL_STATE_FLING) {
					adapter.hideReport();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * The position is kept in index for reply(), which sends the comment_id at that position. The
	 * prefilled prefix is part of the edit text, so it is sent with the reply unless the user
	 * deletes it.
	 */
	public void enterReplyPopupWindow(int position) {
		index = position;
		replyEdit.setText("回复"
				+ commentList.get(index).getUser().getNickname()
				+ ":");
		replyPopupwindow.start();
	}

	/**
	 * The comment text is read on the worker thread when the request is built. The result returns
	 * as message 1, with a null body if the call threw.
	 */
	private void comment() {
		if (ShopNetUtil.checkNetWork(this)) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						String json = engine.httpAddComment(getIntent().getExtras()
								.getString("goods_id"), commentEdit.getText()
								.toString(), "0", null, null, null, null, null,
								null);
						handler.sendMessage(handler.obtainMessage(1, json));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(1));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	private int index = 0;

	/**
	 * Relies on index set by enterReplyPopupWindow. The outcome returns as message 2, and the
	 * handler appends the returned item to commentList.
	 */
	private void reply() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						String json = engine.httpAddReply(commentList
								.get(index).getComment_id(), replyEdit
								.getText().toString(), null);
						handler.sendMessage(handler.obtainMessage(2, json));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_all_evaluation_back: // 返回
			ShopHelperUtils.hideKeyBoard(this);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_all_evaluation: // 全部评价
			// The all tab reloads only while LEFT_SLIDE is 1, so repeat taps on it are ignored
			// until shai is tapped. With width 720 the selector slides from 360 to 0 px.
			if (LEFT_SLIDE == 1) {
				type = "0";
				page.setPage("0");
				page.setPage_size("15");
				page.setPage_count("1");
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				commentList.clear();
				progressDialog.show();
				evaluation_des_tv.setText("暂无评价!");
				initData();

				TranslateAnimation translateAnimation = new TranslateAnimation(
						width / 2, 0, 0, 0);
				translateAnimation.setDuration(200);
				translateAnimation.setFillAfter(true);
				RIGHT_SLIDE = 1;
				LEFT_SLIDE = 2;
				selector.startAnimation(translateAnimation);
				translateAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								shai.setTextColor(Color.parseColor("#b6b4c1"));
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								all.setTextColor(Color.parseColor("#ffffff"));
							}
						});
			}
			break;
		// Unlike the all tab, shai reloads on every tap. Only the selector animation is guarded by
		// RIGHT_SLIDE.
		case R.id.shop_evaluation_shai: // 晒单
			type = "1";
			page.setPage("0");
			page.setPage_size("15");
			page.setPage_count("1");
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			commentList.clear();
			progressDialog.show();
			evaluation_des_tv.setText("暂无晒单!");
			initData();
			if (RIGHT_SLIDE == 1) {
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, width / 2, 0, 0);
				translateAnimation.setDuration(200);
				translateAnimation.setFillAfter(true);
				LEFT_SLIDE = 1;
				RIGHT_SLIDE = 2;
				selector.startAnimation(translateAnimation);

				translateAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								all.setTextColor(Color.parseColor("#b6b4c1"));
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								shai.setTextColor(Color.parseColor("#ffffff"));
							}
						});
			}
			break;
		case R.id.shop_all_evaluation_carll: // 购物车
			skipActivity(ShopTolleyActivity.class);
			break;
		case R.id.shop_all_evaluation_search: // 输入评论
			popupwindow.start();
			break;
		case R.id.comment_top_ll: // 点击取消
			popupwindow.close();
			break;
		case R.id.shop_popupwindow_comment_cha: // 取消评论
			ShopKeyBoardUtils.closeKeybord(commentEdit,
					getApplicationContext());
			popupwindow.close();
			break;
		case R.id.shop_popupwindow_comment_ok: // 发表评论
			ShopHelperUtils.hideKeyBoard(this);
			// Users who are not logged in are sent to the login screen. The dialog is shown only
			// when a request will actually start.
			if (mUser.getIsLogin()) {
				progressDialog.show();
				comment();
			} else {
				skipActivity(ShopLoginActivity.class);
			}
			break;
		case R.id.reply_top_ll: // 点击返回
			replyPopupwindow.close();
			break;
		case R.id.shop_popupwindow_reply_cha:
			replyPopupwindow.close();
			break;
		case R.id.shop_popupwindow_reply_ok:
			if (mUser.getIsLogin()) {
				progressDialog.show();
				reply();
			} else {
				skipActivity(ShopLoginActivity.class);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		// The page name passed to onPageStart must match the one passed to onPageEnd for Umeng to
		// pair the two calls into one page visit.
		MobclickAgent.onPageStart("商品全部评价");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("商品全部评价");
		super.onPause();
	}

	/**
	 * Only delays the end of the refresh animation. Its interrupt is ignored, and it loads no
	 * data.
	 */
	private class GetDataTask extends AsyncTask<Object, Void, Object> {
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
			mPullRefreshListView.onRefreshComplete();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
}
