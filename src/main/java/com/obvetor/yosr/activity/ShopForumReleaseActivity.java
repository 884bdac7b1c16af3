/*
 * Screen for composing a forum post with a title, body text, an optional topic picked from a wheel
 * popup, and images taken by camera or chosen from the gallery. Images live in the static lists
 * ShopImageUtils.urls and bmps, whose first two slots are empty placeholders that the grid shows
 * as the gallery and camera buttons. The shared ForumNetworkRequests instance gets this activity's
 * handler and a request type before each call: topic words are fetched on create, and the post is
 * sent on submit. The handler branches on the same constants, filling the topic wheel or handling
 * the post result.
 */
package com.obvetor.yosr.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.AdapterSavePhotoVideoGrid;
import com.obvetor.yosr.adapter.ShopMyMessageLetterAdapter;
import com.obvetor.yosr.custom.ui.ShopCustomOnItemListener;
import com.obvetor.yosr.engin.ForumNetworkRequests;
import com.obvetor.yosr.model.ForumWordData;
import com.obvetor.yosr.model.PracticeAddModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.popupwindow.PopupWindowCamera;
import com.obvetor.yosr.popupwindow.ShopCommentPopupWindow;
import com.obvetor.yosr.utils.ShopDensityUtils;
import com.obvetor.yosr.utils.ShopImageUtils;
import com.obvetor.yosr.utils.ShopKeyBoardUtils;
import com.obvetor.yosr.utils.ShopKeywordHeight;
import com.obvetor.yosr.widget.OnWheelChangedListener;
import com.obvetor.yosr.widget.WheelView;
import com.obvetor.yosr.widget.adapters.ArrayWheelAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnClickListener for the topic label and the popup's controls, and the wheel listener
 * only to satisfy the wheel API.
 */
public class ShopForumReleaseActivity extends ShopBeanActivity implements
		OnWheelChangedListener, View.OnClickListener {

	@ViewInject(R.id.release_title)
	private TextView release_title;
	@ViewInject(R.id.release_xian)
	private View release_xian;
	@ViewInject(R.id.release_scroll)
	private ScrollView release_scroll;
	@ViewInject(R.id.shop_practice_release_content_edit)
	private EditText release_content_edit;
	@ViewInject(R.id.submit_release_tv)
	private TextView submit_release_tv;
	@ViewInject(R.id.upload_pictures_gv)
	private GridView upload_pictures_gv;
	@ViewInject(R.id.edit_title)
	private EditText edit_title;
	private LinearLayout release_top_ll;
	/**
	 * Fetched again with getInstance before each request, and its handler and type are reset each
	 * time, so whichever call ran last decides how the reply is handled.
	 */
	private ForumNetworkRequests forumBiz;
	/** 底部弹出框 **/
	private ShopCommentPopupWindow popupwindow;
	/** 主题 **/
	private WheelView mViewTitle;
	/** 主题标题列表 **/
	private String[] titleData;
	/** 保存内容Handler **/
	private static final int SEND_RELEASE = 2;
	
	/** 完成 **/
	private TextView success_text;

	/** 获取对应主题(论坛) **/
	private String forum_id;
	/** 获取主题标题 **/
	private static final int FORUM_WORDS_TITLE = 12;

	/** 当前主题标题 **/
	private String mCurTitle = "";
	/** 当前主题id **/
	private int mCurid = 0;
	/** 图片路径 **/
	private String srcPath;
	/** 拍照界面 **/
	private PopupWindowCamera popupWindowCamera;
	/**
	 * Root of the inflated topic popup layout; it holds the wheel, the dismiss area and the
	 * confirm text.
	 */
	View view;

	@OnClick(R.id.release_ll)
	private void ReleaseClick(View v) {
		finish();
		ShopKeyBoardUtils.closeKeybord(release_content_edit, context);
		overridePendingTransition(0, R.anim.push_right_out);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_practice_release_activity);

		//解决键盘遮住Edittext的问题
        ShopKeywordHeight.assistActivity(this);
		// Must run before any injected view field is touched, since initView and the listeners
		// below use them.
		ViewUtils.inject(this);
		// Restores the camera file name so a result arriving after the activity is recreated still
		// finds the photo.
		if (savedInstanceState != null) {
			name = savedInstanceState.getString("name");
		}
		// Resets the shared image lists before the adapter is built in initView, so images left by
		// an earlier screen are not shown.
		bmpsAndurlsClear();

		// initView must come first: it sets mUser, which getWords reads inside initData.
		initView();
		initData();

		edit_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edit_title.setHint(""); // 获取焦点
				} else {
					if (edit_title.length() == 0) {
						edit_title.setHint("主题"); // 失去焦点，如果初始值为空，就赋值
					}
				}
			}
		});

		// ---------------------------内容编辑---------------------------------
		release_content_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					release_content_edit.setHint(""); // 获取焦点
				} else {
					if (release_content_edit.length() == 0) {
						release_content_edit.setHint("内容"); // 失去焦点，如果初始值为空，就赋值
					}
				}
			}
		});
		// Each edit posts a scroll to the bottom, so the scroll runs after the pending layout pass
		// and the caret stays in view as the text grows.
		release_content_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				release_scroll.post(new Runnable() {
					@Override
					public void run() {
						// 将ScrollView滚动到底
						release_scroll.fullScroll(
								View.FOCUS_DOWN);
					}
				});
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// A user who is not logged in is sent to login. Otherwise both fields must be non-empty,
		// checked on untrimmed text, before the post is sent.
		submit_release_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUser.getIsLogin()) {
					if (!TextUtils.isEmpty(edit_title.getText().toString())
							&& !TextUtils.isEmpty(release_content_edit.getText()
									.toString())) {
						sendRelease();
						ShopKeyBoardUtils.closeKeybord(release_content_edit, context);
					}else{
						Toast.makeText(ShopForumReleaseActivity.this.getApplicationContext(), "标题或内容不能为空!", Toast.LENGTH_LONG).show();
					}
				}else{
					skipActivity(ShopLoginActivity.class);
				}
			}
		});
	}

	/**
	 * Does nothing if either list is null. Otherwise it leaves exactly two placeholders, at
	 * indices 0 and 1, matching the grid's gallery and camera positions; real images are appended
	 * from index 2.
	 */
	public static void bmpsAndurlsClear() {
		boolean isClear = ShopImageUtils.urls == null || ShopImageUtils.bmps == null;
		if (!isClear) {
			ShopImageUtils.urls.clear();
			ShopImageUtils.bmps.clear();
			ShopImageUtils.urls.add("");// 加一个为空字符串，为了GridView添加按钮做准备
			ShopImageUtils.urls.add("");
			ShopImageUtils.bmps.add(null);
			ShopImageUtils.bmps.add(null);
		}
	}

	@Override
	public void initView() {
		
		release_title.setOnClickListener(this);
		mUser = ShopUserModel.getInstance();
		if (popupWindowCamera == null) {
			popupWindowCamera = new PopupWindowCamera(context,
					findViewById(R.id.shop_practice_release_main));
		}

		// The adapter is given the shared lists themselves, so getpath only has to append to them
		// and notify.
		upAdapter = new AdapterSavePhotoVideoGrid(context, ShopImageUtils.bmps,
				ShopImageUtils.urls, 0);
		// 绑定适配器
		upload_pictures_gv.setAdapter(upAdapter);
		upAdapter.setOnItemListener(new ShopCustomOnItemListener() {

			@Override
			public void onCustomItemClick(View view, int position) {
				// Position 0 opens the gallery with request code 2, and position 1 opens the
				// camera, which uses request code 1.
				if (position == 0) {
					Intent i = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, 2);
				} else if (position == 1) {
					startCamera();
				}
			}
		});
	}

	private AdapterSavePhotoVideoGrid upAdapter;
	String name;

	private void startCamera() {
		// The timestamp name is kept in a field because the camera returns no path;
		// onActivityResult rebuilds the file path from it.
		name = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 判断是否有SDCard

			File dir = new File(ShopImageUtils.imgPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File f = new File(dir, name + ".jpg");
			Uri u = Uri.fromFile(f);
			// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
			// a thumbnail in the result.
			it.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(it, 1);

		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks add nothing. Request code 1 is the camera and
		// 2 is the gallery.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: // 相机返回
				// The path depends on name being set by startCamera or restored in onCreate.
				srcPath = "";// 先置为空
				File f = new File(ShopImageUtils.imgPath + name + ".jpg");
				srcPath = f.getPath();
				System.out.println("file:"+f);
				getpath(srcPath);// 处理图片
				break;
			case 2:
				if (data != null) {
					Uri uri = data.getData();
					// Fills the srcPath field as a side effect, and getpath then reads that field.
					getFilePathFromUri(uri);
					getpath(srcPath);
				}
				break;
			default:
				break;
			}

		}

	}

	/* 获得指定Uri的路径 */
	public void getFilePathFromUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column from the first row of the query to get a file path for the picked
		// content URI; the result goes into srcPath rather than being returned.
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		srcPath = actualimagecursor.getString(actual_image_column_index);
		Log.i("dev", "srcPath:" + srcPath);
	}

	/**
	 * The parameter shadows the field. Empty or null paths add nothing. The bitmap and its path
	 * are appended together, so both lists keep the same index for each image.
	 */
	private void getpath(String srcPath) {
			if (srcPath != null && !srcPath.equals("")) {// 上传地址是否为空
				Bitmap bitmap = ShopImageUtils.getLoacalBitmap(srcPath);
				int widthWH = 480;
				int heightWH = 480;
				// The border is px2dp(10) scaled by 1.6 and truncated: if px2dp returned 5.0, the
				// border would be 8.
				int borderWH = (int) (ShopDensityUtils.px2dp(this, 10f) * 1.6f);
				bitmap = ShopImageUtils.createFramedPhoto(widthWH,
						heightWH, bitmap, borderWH);
				ShopImageUtils.bmps.add(bitmap);// 加一个图片
				ShopImageUtils.urls.add(srcPath);// 上传地址加一个新的图片
				upAdapter.notifyDataSetChanged();// 更新视图
			}
	}

	@Override
	public void initData() {
		// The topic-word request and the post are both sent under this forum id from the launching
		// intent.
		forum_id = getIntent().getStringExtra("forum_id");
		getWords();
		initPopup();
	}

	private void getWords() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("forum_id", forum_id);
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		forumBiz = ForumNetworkRequests.getInstance(this);
		forumBiz.setHandler(handler);
		forumBiz.setType(FORUM_WORDS_TITLE);
		forumBiz.forumBiz("http://shop.forum.example/api/story/forum_pre_words", params);
	}

	@SuppressLint("InflateParams")
	private void initPopup() {

		view = LayoutInflater.from(this).inflate(R.layout.shop_release_popuo,
				null);
		mViewTitle = (WheelView) view.findViewById(R.id.id_title_wheelview);
		release_top_ll = (LinearLayout) view.findViewById(R.id.release_top_ll);
		success_text = (TextView) view.findViewById(R.id.success_text);
		// The wheel's change callback is empty; the choice is read only when the user confirms.
		mViewTitle.addChangingListener(this);

		release_top_ll.setOnClickListener(this);
		success_text.setOnClickListener(this);

		popupwindow = new ShopCommentPopupWindow(this.getApplicationContext(),
				findViewById(R.id.shop_practice_release_main), view);
	}
	
	@SuppressWarnings("deprecation")
	private void sendRelease() {
		// 如果没有主题，设置为空字符
		if (TextUtils.isEmpty(mCurTitle)) {
			mCurTitle = "";
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("title", mCurTitle + " "
				+ edit_title.getText().toString());
		params.addBodyParameter("content", release_content_edit
				.getText().toString().trim());
		params.addBodyParameter("forum_id", forum_id);
		// Counts only real images, so placeholders are skipped and files are numbered from 1: urls
		// ["", "", a, b] send Filedata1=a and Filedata2=b.
		int i = 0;
		
		for (int x = 0; x < ShopImageUtils.urls.size(); x++) {
			String name = ShopImageUtils.urls.get(x);
			if (name != null && !name.equals("")) {
				i++;
				params.addBodyParameter("Filedata" + i, new File(name));

			}
		}
		
		forumBiz = ForumNetworkRequests.getInstance(this);
		forumBiz.setHandler(handler);
		forumBiz.setType(SEND_RELEASE);
		// Timeout of 200000 ms, which is 200 seconds, leaving room for image uploads.
		forumBiz.setHttpTimeout(200000);// 设置超时时间
		forumBiz.forumBiz("http://shop.forum.example/api/story/topic_add",params);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 主题词汇
			case FORUM_WORDS_TITLE: {
				ForumWordData forumWords = (ForumWordData) msg.obj;

				if (forumWords != null) {
					if (forumWords.data != null) {
						titleData = forumWords.data;

						if (titleData.length > 0) {
							release_title.setText(titleData[0]);
						} else {
							release_title.setVisibility(View.GONE);
							release_xian.setVisibility(View.GONE);
						}
						release_title.setText("【  空  】");
						mViewTitle.setViewAdapter(new ArrayWheelAdapter<String>(
								ShopForumReleaseActivity.this, titleData));
						// The wheel shows seven rows at a time.
						mViewTitle.setVisibleItems(7);
					}
				}
				break;
			}
			case SEND_RELEASE:
				PracticeAddModel practiceAddModel = (PracticeAddModel) msg
						.obj;
				if (practiceAddModel != null) {
					// Only the literal result "false" counts as a rejection; it shows the server's
					// reason and keeps the form as it is.
					if (practiceAddModel.getResult().trim().equals("false")) {
						Toast.makeText(
								context,
								practiceAddModel.getReason() + "",
								Toast.LENGTH_LONG).show();
						break;
					} else {
						// Only an accepted post clears the form and images; a rejected one keeps
						// them for another try.
						release_content_edit.setText("");
						edit_title.setText("");
						release_title.setText("【   空   】");
						bmpsAndurlsClear();
						Toast.makeText(context,
								practiceAddModel.getMsg(),
								Toast.LENGTH_LONG).show();
						// Audit "0" opens the new topic's detail page by source_id and resets the
						// shared message counter to 0; any other value just closes this screen.
						if (practiceAddModel.getAudit().equals("0")) {
							ShopMyMessageLetterAdapter.message = 0;
							Intent intent = new Intent(context,
									ShopForumCourseDetalisActivity.class);
							intent.putExtra("source_id",
									practiceAddModel.getData().getSource_id());
							intent.putExtra("type_id", "0");
							startActivity(intent);
							overridePendingTransition(
									R.anim.push_right_in,
									R.anim.push_left_out);
						} else {
							finish();
							overridePendingTransition(0,
									R.anim.push_right_out);
						}
					}
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// The topic label opens the popup at mCurid, the top area dismisses it without a choice,
		// and the confirm text commits the wheel's current item.
		switch (v.getId()) {
		case R.id.release_title:
			popupwindow.start();
			mViewTitle.setCurrentItem(mCurid);
			break;

		case R.id.release_top_ll:
			popupwindow.close();
			break;

		case R.id.success_text:
			popupwindow.close();
			// The guard keeps the wheel index from being used on a null or empty word list, for
			// example before the topic reply arrives.
			if (titleData != null && titleData.length > 0) {
				mCurTitle = titleData[mViewTitle.getCurrentItem()];
				release_title.setText(mCurTitle + "");
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera writes to the file named here, so the name must outlive a recreation.
		outState.putString("name", name);
	}

	@Override
	protected void onResume() {
		// Analytics page tracking: the page starts before the resume and ends before the pause,
		// under the same page name.
		MobclickAgent.onPageStart("发布帖子");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("发布帖子");
		super.onPause();
	}
	
}
