/*
 * Shows one comment above a pull-to-refresh list of its replies, with a popup for posting a new
 * reply. onCreate reads the comment and an optional type from the intent extras, fills the header,
 * wires the adapter and starts the first load through initData. initData and reply each run their
 * request on a new thread and post the raw response to the handler. The handler parses it on the
 * main thread and either appends replies to the shared list or, after a successful post, resets
 * page and reloads. The page object holds the last page number and the page count, and these
 * decide whether another page is fetched.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopAllReplyListAdapter;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.model.ForumCommentData;
import com.obvetor.yosr.model.Pager;
import com.obvetor.yosr.model.ShopAllReplyModel;
import com.obvetor.yosr.model.ShopReplyModel;
import com.obvetor.yosr.popupwindow.ShopCommentPopupWindow;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopKeyBoardUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部评论
 * */
public class ShopAllReplyActivity extends ShopBeanActivity implements
		View.OnClickListener {
	@ViewInject(R.id.shop_all_reply_back)
	private LinearLayout back;// 返回
	@ViewInject(R.id.shop_all_reply_search)
	private EditText search;// 回复框编辑
	private TextView replycancel;// 回复取消
	private TextView replyok;// 回复
	private CheckBox replyCheck;// 隐藏回复人
	private EditText replyEdit;// 回复框编辑
	@ViewInject(R.id.shop_all_reply_listview)
	private PullToRefreshListView mPullRefreshListView;
	private ShopAllReplyListAdapter adapter;// 回复信息适配器
	public List<ForumCommentData.ForumCommentBean> list;// 评论集合
	ShopAllReplyModel model;
	ShopReplyModel replyModel;
	@ViewInject(R.id.shop_all_reply_icon)
	private ImageView commentIcon;// 头像
	@ViewInject(R.id.shop_all_reply_name)
	private TextView commentName;// 名字
	@ViewInject(R.id.shop_all_reply_count)
	private TextView commentCount;// 回复数量
	@ViewInject(R.id.shop_all_reply_content)
	private TextView commentContent;// 内容
	@ViewInject(R.id.shop_all_reply_date)
	private TextView commentDate;// 日期
	@ViewInject(R.id.shop_all_reply_floor)
	private TextView commentFloor;// 楼层
	private ForumCommentData.ForumCommentBean commentData;// 回复内容 Bean
	private ShopCommentPopupWindow popupwindow;
	private String type;
	private Pager page;
	private int pageSize;
	String result = null;
	/**
	 * Runs on the main thread. what 0 means a page of replies arrived and what 1 means a posted
	 * reply returned. Each reads the reply its worker thread sent as msg.obj, which is null when
	 * the request failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				model = ShopGsonTools.changeGsonToBean((String) msg.obj,
						ShopAllReplyModel.class);
				System.out.println(String.valueOf(model));
				if (model != null && model.getData() != null) {
					if (model.getData().getList() != null) {
						list.addAll(model.getData().getList());
						adapter.notifyDataSetChanged();
						// An empty page disables pulling entirely, so the list can start no
						// further loads.
						if (model.getData().getList().size() == 0) {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}
					if (model.getData().getPager() != null) {
						page = model.getData().getPager();
						// The position toast appears for every page after the first; for example,
						// page "2" of "5" shows 2/5.
						if (page != null && !page.getPage().equals("1")) {
							Toast.makeText(
									getApplicationContext(),
									new StringBuilder(String.valueOf(
											page.getPage())).append("/")
											.append(page.getPage_count())
											.toString(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
				break;
			case 1:
				replyModel = ShopGsonTools.changeGsonToBean((String) msg.obj,
						ShopReplyModel.class);
				if (replyModel != null && replyModel.getResult()) {
					replyEdit.setText("");
					popupwindow.close();
					// Resetting page to "0" with count "1" makes initData request page 1 again,
					// and the list is cleared first so replies are not duplicated.
					page.setPage("0");
					page.setPage_size("15");
					page.setPage_count("1");
					if (list != null && list.size() > 0) {
						list.clear();
					}
					initData();
					Toast.makeText(getApplicationContext(), "回复成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "回复失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			// Runs for both message kinds and for failures alike, so the dialog shown by onCreate
			// or by the reply button is closed either way.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_all_reply_activity);
		ViewUtils.inject(this);
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
		// Because setCancelable(false) stops back from closing the dialog, this listener cancels
		// it on back and consumes the key.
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
		// Start state is page "0" and count "1", so the first initData call computes page 1 and
		// passes its limit check.
		page = new Pager();
		page.setPage("0");
		page.setPage_size("15");
		page.setPage_count("1");
		Bundle bundle = getIntent().getExtras();
		commentData = (ForumCommentData.ForumCommentBean) bundle
				.getSerializable("comment");
		// type is only tested for emptiness; when it is non-empty, the reply popup and keyboard
		// open once the window gains focus.
		type = (String) bundle.getSerializable("type");
		initView();
		setData();
		progressDialog.show();
		initData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!TextUtils.isEmpty(type)) {
			popupwindow.start();
			// Clearing type makes this a one-time action, so later focus changes do not reopen the
			// popup and keyboard.
			type = "";
			ShopKeyBoardUtils.openKeybord(replyEdit,
					getApplicationContext());
		}
	}

	@Override
	public void initView() {
		// The list is created before setData gives it to the adapter, so the adapter and the
		// handler share this one instance.
		list = new ArrayList<ForumCommentData.ForumCommentBean>();
		// The popup content is inflated on its own and handed to ShopCommentPopupWindow, so its
		// views are looked up on this view and not on the activity.
		View view = LayoutInflater.from(ShopAllReplyActivity.this).inflate(
				R.layout.shop_popupwindow_reply_layout, null);
		replycancel = (TextView) view
				.findViewById(R.id.shop_popupwindow_reply_cha);
		replyok = (TextView) view.findViewById(R.id.shop_popupwindow_reply_ok);
		LinearLayout replyll = (LinearLayout) view.findViewById(R.id.reply_top_ll);
		 
		replyEdit = (EditText) view.findViewById(R.id.shop_popupwindow_reply_edit);
		replyCheck =(CheckBox)view.findViewById(R.id.shop_popupwindow_reply_selector);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		replycancel.setOnClickListener(this);
		replyok.setOnClickListener(this);
		replyll.setOnClickListener(this);
		popupwindow = new ShopCommentPopupWindow(getApplicationContext(),
				findViewById(R.id.all_reply_re), view);
		commentName.setText(commentData.getUser().getNickname());
		commentDate.setText(commentData.getCreate_time());
		commentContent.setText(commentData.getContent());
		commentCount.setText(new StringBuilder(String.valueOf(commentData
				.getReplies())).append("回复").toString());
		ImageLoader.getInstance().displayImage(
				commentData.getUser().getIcon(), commentIcon, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_all_reply_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_all_reply_search:
			popupwindow.start();
			break;
		case R.id.reply_top_ll:
			popupwindow.close();
			break;
		case R.id.shop_popupwindow_reply_cha:// 回复取消
			ShopKeyBoardUtils.closeKeybord(replyEdit,getApplicationContext());
			popupwindow.close();
			break;
		case R.id.shop_popupwindow_reply_ok:// 回复
			progressDialog.show();
			reply();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the text in replyEdit against the comment id taken from the most recently parsed page
	 * model. The response, or a null obj after an exception, reaches the handler as message 1.
	 */
	private void reply() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp content = ShopContentEngineImp
							.getInstance();
					try {
						String json = content.httpAddReply(model.getData()
								.getComment().getComment_id(),
								replyEdit.getText().toString(), null);
						handler.sendMessage(handler.obtainMessage(1, json));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(1));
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
		pageSize = Integer
				.parseInt(!TextUtils.isEmpty(page.getPage()) ? page.getPage()
						: "0");
		pageSize++;
		if (pageSize <= Integer.parseInt(page.getPage_count())) {
			if (ShopNetUtil.checkNetWork(this)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						ShopContentEngineImp content = ShopContentEngineImp
								.getInstance();
						try {
							String json = content.httpAllReply(commentData
									.getComment_id(), String
									.valueOf(pageSize));
							handler.sendMessage(handler.obtainMessage(0, json));
						} catch (Exception e) {
							handler.sendMessage(handler.obtainMessage(0));
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				Toast.makeText(getApplicationContext(), "当前无网络连接...",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// After the last page, only pull-down stays enabled, and it restarts from page 1.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			Toast.makeText(getApplicationContext(), "数据已加载完!",
					Toast.LENGTH_LONG).show();
		}
	}

	private void setData() {
		adapter = new ShopAllReplyListAdapter(getApplicationContext(), list);
		mPullRefreshListView.setAdapter(adapter);
		// Any edit first turns the send label black; afterTextChanged then greys it again if the
		// field ends up empty, so the colour follows whether there is text.
		replyEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				replyok.setTextColor(Color.BLACK);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(replyEdit.getText().toString().equals("")){
					replyok.setTextColor(0xffdfdfdf);
				}
			}
		});
		// BOTH allows pull-down to reload and pull-up for the next page; the handler may later
		// narrow this to DISABLED, and initData to PULL_FROM_START.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(
				this.getResources().getDrawable(R.drawable.loading_pro));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down clears the list and resets page so initData starts again from
						// page 1.
						if (list != null && list.size() > 0) {
							list.clear();
						}
						page.setPage("0");
						page.setPage_size("15");
						page.setPage_count("1");
						initData();
						// GetDataTask only ends the refresh indicator after a fixed delay; it does
						// not wait for the request started by initData.
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						initData();
						new GetDataTask().execute();
					}

				});
	}

	/**
	 * Sleeps 1500 ms off the main thread, then stops the refresh indicator and refreshes the
	 * adapter on the main thread. Its timing does not depend on any network request.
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
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		// onPageStart here and onPageEnd in onPause must use the same page name so the analytics
		// SDK pairs them.
		MobclickAgent.onPageStart("商品全部回复");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("商品全部回复");
		super.onPause();
	}
}
