/*
 * Runs the shop's sign-in screen, which signs a user in with a name and password or through QQ,
 * WeChat or Weibo, then closes itself. Every path fills the inherited mUser with URL-encoded
 * fields and ends in loginPost, which picks the password or third-party endpoint from the static
 * tag set at click time. Third-party replies arrive on SDK callbacks or a broadcast and are handed
 * to mHandler as numbered messages, so mUser is only filled on the main thread. After a successful
 * login the device token is posted, and mHandler's branch for that request is what closes the
 * screen; the shared progress dialog is shown when each login starts and dismissed on the failure
 * and cancel paths.
 */
package com.obvetor.yosr.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.engin.ForumNetworkRequests;
import com.obvetor.yosr.engin.ShopLoginEngineImp;
import com.obvetor.yosr.fragment.ShopTrolleyFragment;
import com.obvetor.yosr.login.weibo.AccessTokenKeeper;
import com.obvetor.yosr.login.weibo.Constants;
import com.obvetor.yosr.login.weibo.ErrorInfo;
import com.obvetor.yosr.login.weibo.WeiboUser;
import com.obvetor.yosr.login.weibo.openapi.UsersAPI;
import com.obvetor.yosr.model.ShopCurrentResult;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.receiver.MessageReceiver;
import com.obvetor.yosr.thridbean.UserInfoWX;
import com.obvetor.yosr.utils.ShopGetId;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.obvetor.yosr.utils.ShopTimeUtils;
import com.lidroid.xutils.http.RequestParams;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopLoginActivity extends ShopBeanActivity implements View.OnClickListener {
	private Button btnLogin;
	private EditText userName;
	private EditText userPass;

	private TextView registBtn;
	private TextView forgetBtn;

	private RelativeLayout back;

	/**
	 * Chooses the endpoint in loginPost: 0 for the password form, 1 for any third-party login. It
	 * is read on the background thread and stored as the user's type on success, so it must be set
	 * before mUser is posted.
	 */
	public static int tag = 0;
	// 判断本次登录是否为微信登录
	public static Boolean isShare = false;

	/**
	 * Shared by every login path. It is made non-cancelable in onCreate, so the key listener there
	 * is the only way to cancel it by hand.
	 */
	private CustomProgressDialog progressDialog;
	// QQ登录
	private final String APP_ID = "YOUR_QQ_APP_ID";
	private ImageView qqLogin;
	/**
	 * Public and static, and replaced with new instances on every onStart.
	 */
	public static QQAuth mQQAuth;
	public static Tencent mTencent;
	private UserInfo mInfo;

	// 微信登录
	private ImageView wxLogin;
	private IWXAPI api;
	private ForumNetworkRequests forumBiz;

	public static String ACTION_NAME = "ShopLoginActivity";
	/**
	 * Receives the WeChat result as a broadcast whose action equals ACTION_NAME and whose extras
	 * carry a serializable UserInfoWX under "userinfo". A user is forwarded to mHandler as message
	 * 3; a missing one only closes the progress dialog.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) {
				UserInfoWX info = (UserInfoWX) intent.getExtras()
						.getSerializable("userinfo");
				if (info != null) {
					Message msg;
					msg = new Message();
					msg.what = 3;
					msg.obj = info;
					mHandler.sendMessage(msg);
				} else {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		}

	};

	// 新浪登陆
	private ImageView wbLogin;
	/**
	 * Kept in a field because onActivityResult must forward the SSO result to the same handler
	 * that started authorization; it stays null until the Weibo button is pressed.
	 */
	public SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;

	/**
	 * 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
	 */
	private Oauth2AccessToken mAccessToken;

	private UsersAPI mUsersAPI;

	/**
	 * Builds the progress dialog before initView and registers the WeChat receiver last; the
	 * dialog must exist first because the click handlers and callbacks show or dismiss it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_login_activity);
		progressDialog = CustomProgressDialog.createDialog(ShopLoginActivity.this);
		progressDialog.setMessage("正在登录...");
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back is consumed here and cancels the dialog, since setCancelable(false) stops
				// the default handling. A login request already started keeps running and can
				// still finish the screen.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.cancel();
					return true;
				}
				return false;
			}
		});

		initView();
		initData();
		registerBoradcastReceiver();
	}

	/**
	 * Unregisters the receiver registered in onCreate, so a late WeChat broadcast cannot reach a
	 * destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Looks up each view and makes this activity its click listener; onClick dispatches on the
	 * view ID.
	 */
	@Override
	public void initView() {

		// qq登录监听
		qqLogin = (ImageView) findViewById(R.id.shop_qq_login);
		qqLogin.setOnClickListener(this);
		// 微信登录监听
		wxLogin = (ImageView) findViewById(R.id.shop_wx_login);
		wxLogin.setOnClickListener(this);
		// 新浪微博
		wbLogin = (ImageView) findViewById(R.id.shop_wb_login);
		wbLogin.setOnClickListener(this);
		//输入框
		userName = (EditText) findViewById(R.id.tz_login_edit_textView_name_edit);
		userPass = (EditText) findViewById(R.id.tz_login_edit_textView_pass_edit);
		//普通登录按钮
		btnLogin = (Button) findViewById(R.id.tz_login_login_button);
		btnLogin.setOnClickListener(this);
		//忘记密码
		forgetBtn = (TextView) findViewById(R.id.shop_forget_password_foot);
		forgetBtn.setOnClickListener(this);
		forgetBtn.setText(Html.fromHtml("<u>忘记密码</u>"));
		//用户注册
		registBtn = (TextView) findViewById(R.id.tz_login_regist_foot);
		registBtn.setOnClickListener(this);
		registBtn.setText(Html.fromHtml("<u>用户注册</u>"));
		//返回按钮
		back = (RelativeLayout) findViewById(R.id.shop_login_back);
		back.setOnClickListener(this);
	}

	/**
	 * 当 SSO 授权 Activity 退出时，该函数被调用。
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		if (mSsoHandler != null) {
			// The null check skips forwarding when no Weibo login has been started on this
			// instance.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Recreates the QQ and WeChat SDK objects on every start and registers the app with WeChat, so
	 * QQLogin and WXLogin find them set.
	 */
	@Override
	protected void onStart() {
		mQQAuth = QQAuth.createInstance(APP_ID, getApplicationContext());
		mTencent = Tencent.createInstance(APP_ID, getApplicationContext());

		api = WXAPIFactory.createWXAPI(ShopLoginActivity.this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		super.onStart();
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_login_back:
			ShopHelperUtils.hideKeyBoard(ShopLoginActivity.this);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		// 点击登录按钮
		case R.id.tz_login_login_button:
			tag = 0;
			// Accepts names of 2 to 15 characters and passwords of 6 to 20; for example, a
			// 16-character name or a 5-character password shows its toast and sends nothing.
			if (userName.getText().length() > 15 | userName.getText().length() < 2) {
				Toast.makeText(getApplicationContext(), "用户名为2到15位字母数字或中文",
						Toast.LENGTH_SHORT).show();
			} else if (userPass.getText().length() > 20 | userPass.getText().length() < 6) {
				Toast.makeText(getApplicationContext(), "密码为6到20位的字母或数字",
						Toast.LENGTH_SHORT).show();
			} else {
				progressDialog.show();
				String timestamp = ShopTimeUtils.getTime();

				// Each field is URL-encoded here with the platform default charset, so mUser holds
				// the encoded form; a name like "a b" is stored as "a+b".
				mUser.setClient_id(URLEncoder.encode(ShopRegistActivity.client_id));
				mUser.setName(URLEncoder.encode(String.valueOf(userName.getText())));
				mUser.setPassword(URLEncoder.encode(String.valueOf(userPass.getText())));
				mUser.setTimestamp(URLEncoder.encode(timestamp));
				mUser.setUnique(URLEncoder.encode(ShopGetId
						.getuuid(getApplicationContext())));
				// Without a network the dialog is dismissed at once; otherwise loginPost takes
				// over dismissing it.
				if (ShopNetUtil.checkNetWork(getApplicationContext())) {
					loginPost();
				} else {
					Toast.makeText(getApplicationContext(), "当前网络异常,请联网后再试",
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			}
			break;
		// 点击忘记密码
		case R.id.shop_forget_password_foot:
			skipActivity(ShopFindPassTypeActivity.class);
			break;
		// 点击用户注册
		case R.id.tz_login_regist_foot:
			skipActivity(ShopRegistActivity.class);
			break;
		case R.id.shop_qq_login:
			// Every third-party button sets tag to 1, so loginPost calls third_login.
			tag = 1;
			QQLogin();
			break;
		case R.id.shop_wx_login:
			tag = 1;
			// Marks a WeChat login in progress; mHandler's message 3 branch clears it once
			// loginPost has been started.
			isShare = true;
			progressDialog.show();
			WXLogin();
			break;
		case R.id.shop_wb_login:
			tag = 1;
			progressDialog.show();
			WBLogin();
			break;
		}

	}

	// QQ登录
	private void QQLogin() {
		if (!mTencent.isSupportSSOLogin(ShopLoginActivity.this)) {
			Toast.makeText(getApplicationContext(), "不支持SSO登录!",
					Toast.LENGTH_LONG).show();
		} else if (mTencent != null) {
			// With no valid session, both QQAuth and Tencent log in with the same listener, whose
			// doComplete asks for the user's profile. onResume logs out any valid session, which
			// is why this branch is the one that starts authorization.
			if (!mQQAuth.isSessionValid()) {
				IUiListener listener = new BaseUiListener() {
					@Override
					protected void doComplete(JSONObject values) {
						updateUserInfo();
					}
				};
				progressDialog.show();
				mQQAuth.login(ShopLoginActivity.this, "all", listener);
				mTencent.login(ShopLoginActivity.this, "all", listener);
			} else {
				mQQAuth.logout(ShopLoginActivity.this);
				updateUserInfo();
			}
		}
	}

	/**
	 * Fetches the QQ profile for the current token and posts the JSON reply to mHandler as message
	 * 0, where mUser is filled and loginPost starts. Without a valid session it only closes the
	 * dialog.
	 */
	private void updateUserInfo() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					Log.i("One", "onError:" + e.errorMessage);
				}

				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onCancel() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog.cancel();
					}
				}
			};
			mInfo = new UserInfo(this, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);

		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
		}

	}

	/**
	 * Creates a fresh AuthInfo and SsoHandler on each press, replacing the handler that
	 * onActivityResult forwards to, then starts authorization with AuthListener.
	 */
	private void WBLogin() {
		mAuthInfo = new AuthInfo(this, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);
		mSsoHandler = new SsoHandler(ShopLoginActivity.this, mAuthInfo);
		mSsoHandler.authorize(new AuthListener());
		progressDialog.show();

	}

	/**
	 * Only sends the authorization request. The user's info comes back later as the broadcast
	 * caught by mBroadcastReceiver, not through a reply here.
	 */
	private void WXLogin() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
		progressDialog.show();
	}

	/**
	 * Reads the token back from AccessTokenKeeper rather than using the one just parsed, so
	 * AuthListener must write it first. With a valid session it requests the user by the uid
	 * parsed as a long, and MRequestListener handles the reply.
	 */
	private void WeiboInfo() {
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		mUsersAPI = new UsersAPI(this, "YOUR_WEIBO_APP_KEY", mAccessToken);
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			long uid = Long.parseLong(mAccessToken.getUid());
			mUsersAPI.show(uid, new MRequestListener());
		}

	}

	/**
	 * Parses the user-show reply into a WeiboUser and hands it to mHandler as message 2; a reply
	 * that parses to null closes the dialog instead.
	 */
	class MRequestListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				// 调用 WeiboUser#parse 将JSON串解析成WeiboUser对象
				WeiboUser user = WeiboUser.parse(response);

				if (user != null) {
					Message msg = new Message();
					msg.obj = user;
					msg.what = 2;
					mHandler.sendMessage(msg);
				} else {
					progressDialog.dismiss();
					progressDialog.cancel();

					Log.i("huang", "" + user);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.e("bug", e.getMessage());
			ErrorInfo.parse(e.getMessage());
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}

	/**
	 * Created on the main thread, so work posted here from SDK callbacks, such as filling mUser
	 * and starting loginPost, runs there. The what values are 0 for the QQ profile, 1 for the QQ
	 * openid, 2 for the Weibo user, 3 for the WeChat user, and 10011 or FORUM_TOKEN for the
	 * device-token reply that closes the screen.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				// Only a reply with a nickname is used. If another key is missing, getString
				// throws and the catch ends the branch before loginPost.
				if (response.has("nickname")) {
					try {
						String nickname = response.getString("nickname");
						String avatar = response.getString("figureurl_qq_2");
						String gender = response.getString("gender");
						// The openid is not set here; it comes from message 1, which
						// BaseUiListener.onComplete posts from the authorization reply.
						mUser.setClient_id(URLEncoder.encode(ShopRegistActivity.client_id));
						mUser.setQd("qq");
						String timestamp = ShopTimeUtils.getTime();
						mUser.setTimestamp(URLEncoder.encode(timestamp));
						mUser.setNickname(URLEncoder.encode(String.valueOf(nickname)));
						mUser.setSex(gender);
						mUser.setAvatar(avatar);
						mUser.setUnique(URLEncoder.encode(ShopGetId.getuuid(getApplicationContext())));

						loginPost();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else if (msg.what == 1) {
				// Stores the QQ openid from the authorization reply; if the key is present but
				// cannot be read, openid is set to null.
				JSONObject response = (JSONObject) msg.obj;
				String openid = null;
				if (response.has("openid")) {
					try {
						openid = response.getString("openid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mUser.setOpenid(openid);
				}
			} else if (msg.what == 2) {

				// Uses idstr as the openid. Sex and avatar are stored unencoded, while the
				// nickname is URL-encoded like the other text fields.
				WeiboUser user = (WeiboUser) msg.obj;
				mUser.setClient_id(URLEncoder.encode(ShopRegistActivity.client_id));
				mUser.setQd("sina");
				String timestamp = ShopTimeUtils.getTime();
				mUser.setTimestamp(URLEncoder.encode(timestamp));
				mUser.setOpenid(user.idstr);
				mUser.setNickname(URLEncoder.encode(String.valueOf(user.screen_name)));
				mUser.setSex(user.gender);
				mUser.setAvatar(user.avatar_hd);

				loginPost();

			} else if (msg.what == 3) {
				if (msg.obj != null) {

					UserInfoWX user = (UserInfoWX) msg.obj;
					mUser.setClient_id(URLEncoder.encode(ShopRegistActivity.client_id));
					// 区分是微博,微信或者qq登录
					mUser.setQd("weixin");
					String timestamp = ShopTimeUtils.getTime();
					mUser.setTimestamp(URLEncoder.encode(timestamp));
					mUser.setUnique(URLEncoder.encode(ShopGetId.getuuid(getApplicationContext())));
					mUser.setOpenid(user.getOpenid());
					mUser.setNickname(URLEncoder.encode(user.getNickname().trim()));
					// WeChat reports sex as a string: "1" maps to 男 and any other value, for
					// example "2" or "0", maps to 女.
					mUser.setSex(user.getSex().equals("1") ? "男" : "女");
					mUser.setAvatar(user.getHeadimgurl().trim());

					// 登录
					loginPost();
					// Cleared right after loginPost starts. The request runs asynchronously, so
					// isShare is already false while it is in flight.
					isShare = false;

				}
			} else if (msg.what == 10011 || msg.what == ForumNetworkRequests.FORUM_TOKEN) {
				// 登录成功之后添加devicetoken
				System.out.println("来了没");
				// 设置首页标识
				ShopMainActivity.isFirst = false;
				// Sets the same static flags on ShopMainActivity and ShopTrolleyFragment that
				// onResume sets after registration, then closes the screen.
				ShopTrolleyFragment.isAdd = true;
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		}
	};

	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。 2. 非 SSO
	 * 授权时，当授权结束后，该回调就会被执行。 当授权成功后，请保存该 access_token、expires_in、uid 等信息到
	 * SharedPreferences 中。
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				updateTokenView(false);
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(
						getApplicationContext(), mAccessToken);
				// Chains straight into the user lookup, which continues in MRequestListener.
				WeiboInfo();
			} else {
				// 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
				String code = values.getString("code");

				String message = "授权失败";
				if (!code.equals("")) {
					message = message + "\nObtained the code: " + code;
				}
				progressDialog.dismiss();
				progressDialog.cancel();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "取消授权",
					Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			progressDialog.cancel();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}

	/**
	 * 格式化当前 Token 的过期时间。
	 * 
	 * @param hasExisted
	 *            配置文件中是否已存在 token 信息并且合法
	 */
	private void updateTokenView(boolean hasExisted) {
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
				.format(new Date(mAccessToken.getExpiresTime()));
	}

	private void weiBoCancelLg() {
		// 清除 SharedPreferences 中的 Token
		AccessTokenKeeper.clear(this);
		mAccessToken = new Oauth2AccessToken();
	}

	/**
	 * Sends the inherited mUser off the main thread: tag 0 calls the engine's login, any other
	 * value calls third_login, and any exception becomes a null result. Back on the main thread, a
	 * null result shows the busy toast. Code 0 marks mUser logged in, copies the server's user
	 * fields, saves the user and posts the device token. Any other code shows the server's
	 * error_description. The dialog is dismissed at the end in every case, even while the
	 * device-token request may still be running.
	 */
	public void loginPost() {
		progressDialog.setMessage("即将登陆...");
		new AsyncTask<ShopUserModel, Void, Object>() {
			@Override
			protected Object doInBackground(ShopUserModel... params) {
				Object result = null;
				ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance();
				try {
					if (tag == 0) {
						result = engine.login(params[0]);
					} else {
						result = engine.third_login(params[0]);
					}

				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			@SuppressLint("ShowToast")
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					ShopCurrentResult mResult = (ShopCurrentResult) result;
					switch (mResult.getCode()) {
					case 0:
						mUser.setIsLogin(true);
						// user_id is URL-encoded before saving, and setDeviceToken sends that
						// encoded value.
						mUser.setUser_id(URLEncoder.encode(mResult.getResult().getUser_id()));
						mUser.setAvatar(mResult.getResult().getAvatar());
						// Records which route signed in, 0 or 1, taken from tag.
						mUser.setType(tag);
						mUser.setName(mResult.getResult().getUsername());
						mUser.setEmail(mResult.getResult().getEmail());
						mUser.setNeed_bind(mResult.getResult().getNeed_bind());
						/* 保存本地userinfo */
						ShopPreferencesUtil ps = new ShopPreferencesUtil(getApplicationContext());
						try {
							ps.save(mUser);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// 判断是否隐藏键盘
						if (ShopLoginActivity.this.getCurrentFocus() != null) {
							if (ShopLoginActivity.this.getCurrentFocus().getWindowToken() != null) {
								ShopHelperUtils.hideKeyBoard(ShopLoginActivity.this);
							}
						}
						setDeviceToken(ShopSplashActivity.device_token);

						break;

					default:
						Toast.makeText(getApplicationContext(), mResult.getError_description(), Toast.LENGTH_SHORT)
								.show();

						progressDialog.dismiss();
						progressDialog.cancel();
						break;

					}

				} else {
					Toast.makeText(getApplicationContext(), "网络忙，请稍后再试！", Toast.LENGTH_SHORT)
							.show();
				}

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
			}
		}.execute(mUser);
	}

	/**
	 * Base for the QQ login callbacks. onComplete runs the doComplete hook first, then posts the
	 * raw reply to mHandler as message 1 so the openid is stored. The hook is empty here; QQLogin
	 * overrides it to fetch the profile.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);

			Log.i("huang", "BaseUiListener:" + response.toString());
			Message msg;
			msg = new Message();
			msg.obj = response;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(getApplicationContext(), e.errorMessage, Toast.LENGTH_LONG).show();

		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "取消授权",
					Toast.LENGTH_LONG).show();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
		}

	}

	/**
	 * Posts the user's ID, unique ID, device, phone model and MessageReceiver.mRegId as
	 * devicetoken to the device-token endpoint.
	 */
	public void setDeviceToken(String device_token) {

		forumBiz = new ForumNetworkRequests(getApplicationContext());
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("devicetoken", MessageReceiver.mRegId);
		// mHandler is handed to this request, and its FORUM_TOKEN branch is what closes the screen
		// after a login.
		forumBiz.setType(ForumNetworkRequests.FORUM_TOKEN);
		forumBiz.setHandler(mHandler);
		forumBiz.forumBiz("http://shop.example/api/version/devicetoken", params);

	}

	/**
	 * Called once from onCreate and paired with the unregister in onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Ends any valid QQ session each time the screen is shown, so QQLogin starts a new
	 * authorization. If registration set ShopRegistActivity.isRegist, the flag is cleared first so
	 * this block runs once; then mUser is saved and the screen closes the way a successful login
	 * does.
	 */
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("登录");
		super.onResume();
		if (mQQAuth != null) {
			if (mQQAuth.isSessionValid()) {
				mQQAuth.logout(ShopLoginActivity.this);
			}
		}
		// 注册完成返回时保存用户信息并关闭登录界面
		if (ShopRegistActivity.isRegist) {
			ShopRegistActivity.isRegist = false;
			ShopPreferencesUtil ps = new ShopPreferencesUtil(getApplicationContext());
			try {
				ps.save(mUser);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 判断是否隐藏键盘
			if (ShopLoginActivity.this.getCurrentFocus() != null) {
				if (ShopLoginActivity.this.getCurrentFocus().getWindowToken() != null) {
					ShopHelperUtils.hideKeyBoard(ShopLoginActivity.this);
				}
			}
			ShopMainActivity.isFirst = false;
			ShopTrolleyFragment.isAdd = true;
			finish();
			overridePendingTransition(0, R.anim.push_right_out);

		}

	}

	/**
	 * Pairs with onPageStart in onResume, so analytics records the time spent on this page.
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("登录");
		super.onPause();
	}

}
