package com.obvetor.yosr.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.obvetor.yosr.activity.ShopLoginActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopMyMessageActivity;
import com.obvetor.yosr.activity.ShopSearchActivity;
import com.obvetor.yosr.activity.ShopShopListActivity;
import com.obvetor.yosr.activity.ShopSplashActivity;
import com.obvetor.yosr.activity.ShopWebViewActivity;
import com.obvetor.yosr.adapter.ShopMainAdapter;
import com.obvetor.yosr.adapter.ShopMyMessageLetterAdapter;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.custom.ui.ShopCustomDialog;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.model.ShopMainBeanModel;
import com.obvetor.yosr.model.ShopMsgNumberModel;
import com.obvetor.yosr.model.ShopRecGoodsModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.popupwindow.ShopCommentPopupWindow;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privaren.YouSe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主页面
 */
@SuppressLint("NewApi")
public class ShopMainFragment extends Fragment implements View.OnClickListener {
	// 消息数目
	private TextView main_message_count;
	/**
	 * Static, so the count outlives this fragment. setMessageCount reads it.
	 */
	public static String messageCount = null;
	// 主页列表
	private PullToRefreshListView shop_main_listview;
	// 几个性取向图标
	private ImageView shop_main_sex;
	// 消息入口
	private RelativeLayout shop_main_chat;
	// 搜索
	private LinearLayout shop_main_search;
	// 加载框
	private CustomProgressDialog progressDialog;
	// 用户对象
	ShopUserModel mUser;
	private LinearLayout top_ll;
	// 这个是popupwindow
	ShopCommentPopupWindow popupwindow;
	// listview适配器
	ShopMainAdapter adapter;
	// 锁
	boolean lock = false;
	// 服务器返回数据
	String result = null;
	int currentItem = 0;
	// 当前页码
	int pagerNumber = 1;
	// 这个是主页面列表第一层的model
	ShopMainBeanModel model;
	// 请求消息数目的bean
	ShopMsgNumberModel numberModel;
	ShopRecGoodsModel recModel;
	// 主布局和内容布局
	private RelativeLayout main_re, main_content_re;
	// viewstub
	private ViewStub viewStub;
	/** 下载对话框 */
	private Dialog mDownloadDialog;

	/** 记录进度条数量 */
	private int progress;

	List<ShopMainBeanModel.Data.Shop> shopList = new ArrayList<ShopMainBeanModel.Data.Shop>();

	/**
	 * Work runs as a chain. Message 0 parses the home page and then asks for the message count.
	 * Message 1 parses that count and only then fills the list. Message 2 shows the retry view.
	 * Message 3 moves the update bar, and message 4 installs the downloaded package.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has no screen to fill.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Both network threads write the shared result field. The home response must be
				// parsed here, before getMessageNum starts its own request and overwrites it.
				model = ShopGsonTools.changeGsonToBean(result,
						ShopMainBeanModel.class);
				System.out.println(model.toString());
				getMessageNum();
				break;
			case 1:
				numberModel = ShopGsonTools.changeGsonToBean(result,
						ShopMsgNumberModel.class);
				ShopMainFragment.messageCount = numberModel.data.getNotice_number();
				System.out.println(ShopMainFragment.messageCount);
				setMessageCount();
				// setData reads the model parsed in case 0, so it runs only after both requests
				// have come back.
				setData();
				break;
			// The home request, the message count or the update download failed. Replace the
			// content with the retry layout.
			case 2:
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				viewStub.setVisibility(View.VISIBLE);
				main_content_re.setVisibility(View.GONE);
				break;

			case 3:
				mProgress.setProgress(progress);
				break;
			case 4:
				installApk();
				break;
			}
		};
	};
	/** 更新进度条 */
	ProgressBar mProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_main_fragment_activity,
				container, false);
		mUser = ShopUserModel.getInstance();
		progressDialog = CustomProgressDialog.createDialog(getActivity());
		progressDialog.setMessage("正在加载中...");
		progressDialog.setCancelable(false);
		// The dialog ignores outside touches because it is not cancelable, but the back key still
		// closes it.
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
		init(view);
		// Reset before CheckVersion, which passes pagerNumber to the first request.
		pagerNumber = 1;
		CheckVersion();
		ShopMainActivity.isMessage = true;
		return view;
	}

	/**
	 * 设置消息数目
	 */
	public void setMessageCount() {
		// A null count or "0" hides the badge.
		if (messageCount != null && !messageCount.equals("0")) {
			main_message_count.setVisibility(View.VISIBLE);
			main_message_count.setText(messageCount);
		} else {
			main_message_count.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查版本更新
	 */

	private void CheckVersion() {
		// With no version data, or needupdate equal to "0", the home page loads at once. Otherwise
		// the user chooses between updating and loading the page.
		if (ShopSplashActivity.versionModel != null) {
			try {
				if (ShopSplashActivity.versionModel.data.needupdate
						.equals("0")) {
					progressDialog.show();
					initData(String.valueOf(pagerNumber));
				} else {
					ShopCustomDialog.Builder builder = new ShopCustomDialog.Builder(getActivity());
					builder.setMessage(ShopSplashActivity.versionModel.data.changelog);
					builder.setVersion(ShopSplashActivity.versionModel.data.version);
					builder.setTitle("发现新版本");
					builder.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									ShopMainFragment.this.showDownloadDialog();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Declining the update loads the home page as usual.
									progressDialog.show();
									initData(String.valueOf(pagerNumber));
								}
							});
					Dialog dialog = builder.create();
					dialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			progressDialog.show();
			initData(String.valueOf(pagerNumber));
		}
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("正在更新");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v = inflater.inflate(R.layout.prograssbar_layout, null);
		mProgress = (ProgressBar) v.findViewById(R.id.my_progress);
		// The bar spans the width given by ShopHelperUtils.getWidth and is 12 px tall.
		mProgress.setLayoutParams(new LinearLayout.LayoutParams(ShopHelperUtils.getWidth(getActivity()), 12));
		builder.setView(v);

		mDownloadDialog = builder.create();
		mDownloadDialog.show();

		// 下载文件
		downloadApk();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// 启动新线程下载软件
		new downloadApkThread().start();
	}

	/**
	 * 下载文件的线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否已挂载
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获取存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					// The package is saved as download/Yosr.APK on external storage. mkdir creates
					// only that last folder.
					mSavePath = sdpath + "download";
					URL url = new URL(
							ShopSplashActivity.versionModel.data.url);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, "Yosr.APK");
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						handler.sendEmptyMessage(3);
						// A read of zero or less ends the download and hands installation to the
						// UI thread through message 4.
						if (numread <= 0) {
							// 下载完成
							handler.sendEmptyMessage(4);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!isDownload);

					fos.close();
					is.close();
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (MalformedURLException e) {
				handler.sendEmptyMessage(2);
				e.printStackTrace();
			} catch (IOException e) {
				handler.sendEmptyMessage(2);
				e.printStackTrace();
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	};

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, "Yosr.APK");
		if (!apkfile.exists()) {
			return;
		}
		// 校验安装包与当前应用的包名和签名一致
		if (!isSignedAsThisApp(apkfile)) {
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		getActivity().startActivity(i);
	}

	private boolean isSignedAsThisApp(File apkFile) {
		PackageManager pm = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// No install when the archive cannot be parsed, carries no signatures, or belongs to
		// another package.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so the signature order must match as well
			// as the contents.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private Boolean isDownload = false;
	private String mSavePath;

	public void skipActivity(int position, int itemPosition, int type) {
		Intent intent = null;
		// Type 0 opens the detail page of item itemPosition in row position. Other types follow the
		// urltype of the row's first item.
		if (type == 0) {
			intent = new Intent(getActivity(), ShopDetailedActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", shopList.get(position).info.get(itemPosition).id);
			intent.putExtras(bundle);
		} else {
			// urltype mapping: 0 opens detail with url as id, 2 opens a web page, 3 opens a shop
			// list with url as cate_id, and 4 opens a forum post with url as source_id. Type 1 and
			// unknown values create no intent.
			switch (Integer.valueOf(shopList.get(position).info.get(0).urltype
					)) {
			case 0:
				intent = new Intent(getActivity(), ShopDetailedActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", shopList.get(position).info.get(0).url);
				intent.putExtras(bundle);
				break;
			case 1:
				break;
			case 2:
				intent = new Intent(getActivity(), ShopWebViewActivity.class);
				Bundle webBundle = new Bundle();
				webBundle.putString("url", shopList.get(position).info.get(0).url);
				webBundle.putString("title", shopList.get(position).info.get(0).title);
				webBundle.putString("isfirst", "yes");
				intent.putExtras(webBundle);
				break;
			case 3:
				intent = new Intent(getActivity(), ShopShopListActivity.class);
				Bundle listBundle = new Bundle();
				listBundle.putString("type", "type");
				listBundle.putString("cate_id", shopList.get(position).info.get(0).url);
				intent.putExtras(listBundle);
				break;
			case 4:
				// Only this path resets the message adapter's static counter before opening a
				// forum post.
				ShopMyMessageLetterAdapter.message = 0;
				intent = new Intent(getActivity(), ShopForumCourseDetalisActivity.class);
				Bundle courseBundle = new Bundle();
				courseBundle.putString("type_id", "0");
				courseBundle.putString("source_id", shopList.get(position).info.get(0).url);
				intent.putExtras(courseBundle);
				break;
			default:
				break;
			}
		}
		if (intent != null) {
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}
	/**
	 * 轮播图跳转
	 * 
	 * @param position
	 */
	public void viewPageSkip(int position) {
		Intent intent = null;
		// Slides use the same urltype mapping as skipActivity, without resetting the message
		// counter.
		switch (Integer.valueOf(model.data.slides
				.get(position).urltype)) {
		case 0:
			intent = new Intent(getActivity(), ShopDetailedActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", model.data.slides
					.get(position).url);
			intent.putExtras(bundle);
			break;
		case 1:
			break;
		case 2:
			intent = new Intent(getActivity(), ShopWebViewActivity.class);
			Bundle webBundle = new Bundle();
			webBundle.putString("url", model.data.slides
					.get(position).url);
			webBundle.putString("title", model.data.slides
					.get(position).title);
			webBundle.putString("isfirst", "yes");
			intent.putExtras(webBundle);
			break;
		case 3:
			intent = new Intent(getActivity(), ShopShopListActivity.class);
			Bundle listBundle = new Bundle();
			listBundle.putString("type", "type");
			listBundle.putString("cate_id",model.data.slides
					.get(position).url);
			intent.putExtras(listBundle);
			break;
		case 4:
			intent = new Intent(getActivity(), ShopForumCourseDetalisActivity.class);
			Bundle courseBundle = new Bundle();
			courseBundle.putString("type_id", "0");
			courseBundle.putString("source_id",
					model.data.slides.get(position).url);
			intent.putExtras(courseBundle);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}

	private void setData() {
		shopList.addAll(model.data.list);
		// Only the first page creates the adapter and registers the refresh listeners. Later pages
		// append to shopList and just notify the adapter.
		if (pagerNumber == 1) {
			adapter = new ShopMainAdapter(getActivity(), shopList, ShopMainFragment.this,model.data.slides);
			shop_main_listview.setAdapter(adapter);
			shop_main_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					// A pull-down starts again from page 1 with an empty list and turns loading at
					// the end back on.
					shop_main_listview.setMode(PullToRefreshBase.Mode.BOTH);
					pagerNumber = 1;
					shopList.clear();
					new GetDataTask().execute();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					// Whether pages remain is checked as page_count > pagerNumber - 1. With
					// page_count 3 and pages 1 and 2 loaded, pagerNumber is 3, so 3 > 2 and page 3
					// is fetched.
					if (Integer.valueOf(model.data.pager
							.getPage_count()) > pagerNumber - 1) {
						shop_main_listview.getLoadingLayoutProxy(false, true)
								.setRefreshingLabel("正在加载");
					} else {
						shop_main_listview.getLoadingLayoutProxy(false, true)
								.setRefreshingLabel("全部加载完毕");
					}
					new GetDataTask().execute();
				}
			});
		} else {
			adapter.notifyDataSetChanged();
		}
		// pagerNumber always holds the next page to request. It becomes 2 after the first page is
		// shown.
		pagerNumber++;
		lock = false;
		main_content_re.setVisibility(View.VISIBLE);
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		shop_main_listview.onRefreshComplete();
	}

	private void init(View v) {
		shop_main_sex = (ImageView) v.findViewById(R.id.main_sex);
		shop_main_chat = (RelativeLayout) v.findViewById(R.id.main_message);
		shop_main_chat.setOnClickListener(this);

		shop_main_search = (LinearLayout) v.findViewById(R.id.main_search);
		shop_main_search.setOnClickListener(this);
		shop_main_listview = (PullToRefreshListView) v
				.findViewById(R.id.shop_main_listview);
		top_ll = (LinearLayout) v.findViewById(R.id.top_ll);
		main_re = (RelativeLayout) v.findViewById(R.id.main_re);
		main_content_re = (RelativeLayout) v.findViewById(R.id.main_content_re);
		main_message_count = (TextView) v.findViewById(R.id.main_message_count);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.shop_loding_activity, null);
		ImageView boy = (ImageView) view.findViewById(R.id.shop_loding_boy);
		ImageView girl = (ImageView) view.findViewById(R.id.shop_loding_girl);
		ImageView gay = (ImageView) view.findViewById(R.id.shop_loding_gay);
		ImageView les = (ImageView) view.findViewById(R.id.shop_loding_les);
		ImageView sm = (ImageView) view.findViewById(R.id.shop_loding_sm);
		LinearLayout loading_ll = (LinearLayout) view
				.findViewById(R.id.loading_ll);
		boy.setOnClickListener(this);
		girl.setOnClickListener(this);
		gay.setOnClickListener(this);
		les.setOnClickListener(this);
		sm.setOnClickListener(this);
		loading_ll.setBackgroundResource(R.drawable.bg);
		popupwindow = new ShopCommentPopupWindow(getActivity(),
				v.findViewById(R.id.main_re), view);
		viewStub = (ViewStub) v.findViewById(R.id.main_viewstub);
		// The stub is inflated up front so the reload button can be wired. Once inflated,
		// setVisibility on the ViewStub changes the inflated view, which is why later calls show
		// and hide the retry layout.
		View network = viewStub.inflate();
		network.findViewById(R.id.network_reload).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewStub.setVisibility(View.GONE);
						progressDialog.show();
						initData(String.valueOf(pagerNumber));
					}
				});
		viewStub.setVisibility(View.GONE);
		// Content stays hidden until setData shows the first loaded page.
		main_content_re.setVisibility(View.GONE);
		// Proxy (true, false) is the pull-down header. Proxy (false, true) is the pull-up footer.
		shop_main_listview.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新列表");
		shop_main_listview.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新");
		shop_main_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新");

		shop_main_listview.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		shop_main_listview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"加载更多");
		shop_main_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载");
	}

	private void initData(final String pager) {
		if (ShopNetUtil.checkNetWork(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						result = engine.httpHome(pager);
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			// With no network, the retry layout is shown and lock is released so another load can
			// start.
			lock = false;
			Toast.makeText(getActivity(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			viewStub.setVisibility(View.VISIBLE);
			main_content_re.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取消息数目
	 */
	public void getMessageNum() {
		if (ShopNetUtil.checkNetWork(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						result = engine.httpMessageNum();
						// Only a successful count response goes on to fill the list. A failure
						// here shows the retry view, as a failed home request does.
						handler.sendMessage(handler.obtainMessage(1));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_loding_boy:
			notiList("boy", "Boy");
			break;
		case R.id.shop_loding_girl:
			notiList("girl", "Girl");
			break;
		case R.id.shop_loding_gay:
			notiList("gay", "Gay");
			break;
		case R.id.shop_loding_les:
			notiList("les", "Les");
			break;
		case R.id.shop_loding_sm:
			notiList("sm", "SM");
			break;

		case R.id.main_search:
			ShopMainActivity.Screenshot();
			Intent intent = new Intent(getActivity(), ShopSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.main_message:
			if (mUser.getIsLogin()) {
				intent = new Intent(getActivity(), ShopMyMessageActivity.class);
			} else {
				intent = new Intent(getActivity(), ShopLoginActivity.class);
			}
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭弹窗并从第一页重新加载列表
	 * 
	 * @param sex
	 * @param sexLabel
	 */
	private void notiList(String sex, String sexLabel) {
		ShopPreferencesUtil ps = new ShopPreferencesUtil(getActivity());
		// Reset to page 1 and an empty list before reloading, so the new choice does not append to
		// old rows.
		pagerNumber = 1;
		popupwindow.close();
		shopList.clear();
		// The stored "name" entry is removed before the current user is saved again.
		ps.clear("name");
		try {
			ps.save(mUser);
		} catch (IOException e) {
			e.printStackTrace();
		}
		initData("1");
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Short pause before loading, so the refresh header stays visible for at least 300
				// ms.
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// lock stays true while a page request is in flight. It is cleared in setData or when
			// there is no network.
			lock = true;
			// Same check as the pull-up label. Once every page is loaded, pulling from the end is
			// switched off until a pull-down refresh restores BOTH mode.
			if (Integer.valueOf(model.data.pager
					.getPage_count()) > pagerNumber - 1) {
				initData(String.valueOf(pagerNumber));
			} else {
				lock = false;
				shop_main_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				shop_main_listview.onRefreshComplete();
			}
		}
	}

	public interface MainFragmentOnChangeListener {
		public void hideTop();
	}
}
