/*
 * Runs a settings screen that shows the size of the app cache directory and the app version, and
 * offers cache clearing and logout. setCacheText measures getCacheDir and remembers its path,
 * which the clear-cache click then uses before measuring again. Logout first posts the device's
 * identifiers to the device-token endpoint. It then marks mUser logged out, clears the stored
 * "user" preferences and resets static flags on ShopMainActivity before finishing with a slide-out
 * animation.
 */
package com.obvetor.yosr.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.engin.ForumNetworkRequests;
import com.obvetor.yosr.receiver.MessageReceiver;
import com.obvetor.yosr.utils.DataCleanManager;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.io.File;

public class ShopSetUpActivity extends ShopBeanActivity {

	@ViewInject(R.id.shop_setup_back)
	private RelativeLayout back;

	@ViewInject(R.id.cache_re)
	private RelativeLayout cache_re;

	@ViewInject(R.id.score_re)
	private RelativeLayout score_re;

	@ViewInject(R.id.setup_cache)
	private TextView cache_text;

	@ViewInject(R.id.setup_ver)
	private TextView ver_text;

	@ViewInject(R.id.setup_exit_login_btn)
	private Button exit_login_btn;

	private ForumNetworkRequests forumBiz;

	private String cacheSize = "";
	/**
	 * Set by setCacheText; the clear-cache click passes it to DataCleanManager, so setCacheText
	 * must have run first (initData does this).
	 */
	String cachePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_setup_activity);
		ViewUtils.inject(this);
		initData();
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

		// If measuring fails, the exception is printed and cache_text keeps its layout text.
		setCacheText();

		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			// Shows the manifest versionName with a "V" prefix, for example "V2.1" for versionName
			// "2.1".
			ver_text.setText("V" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void setCacheText() {
		try {
			File file = getCacheDir();
			cachePath = file.getPath();

			cacheSize = DataCleanManager.getFormatSize(DataCleanManager
					.getFolderSize(file));
			cache_text.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * xUtils binds these ids to this method at inject time. score_re and ver_re have no case
	 * below, so taps on them do nothing.
	 */
	@OnClick({ R.id.shop_setup_back, R.id.score_re, R.id.ver_re,
			R.id.cache_re, R.id.setup_exit_login_btn })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_setup_back:
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
				break;

			case R.id.cache_re:
				DataCleanManager.cleanApplicationData(
						getApplicationContext(), cachePath);
				// Measures again so the label reflects the directory after cleaning.
				setCacheText();
				break;

			case R.id.setup_exit_login_btn :
				// Sent before setIsLogin(false) and the preference clear, while mUser still holds
				// the device details the request reads.
				setDeviceToken(ShopSplashActivity.device_token);
				ShopPreferencesUtil sp=new ShopPreferencesUtil(getApplicationContext());
				mUser.setIsLogin(false);
				sp.clear("user");

				// These flags are static on ShopMainActivity, so they survive this screen's
				// finish.
				ShopMainActivity.isFirst=true;
				ShopMainActivity.isExit=true;
				ShopMainActivity.clickIndex=0;
				finish();
				overridePendingTransition(0,R.anim.push_right_out);
				break;

		}
	}

	/**
	 * Builds a POST body with an empty user_id plus mUser's uuid, device and phone model and
	 * MessageReceiver.mRegId as devicetoken. The request goes out as type FORUM_TOKEN. The Handler
	 * is bound to the calling thread's looper, which is the UI thread when called from onClick.
	 */
	public void setDeviceToken(String device_token) {
		forumBiz = new ForumNetworkRequests(getApplicationContext());
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", "");
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("devicetoken",
				MessageReceiver.mRegId);
		forumBiz.setType(ForumNetworkRequests.FORUM_TOKEN);
		forumBiz.setHandler(new Handler());
		forumBiz.forumBiz("http://shop.example/api/version/devicetoken",
				params);
	}

	@Override
	protected void onResume() {
		// Umeng page timing starts here and ends in onPause under the same name.
		MobclickAgent.onPageStart("设置"); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("设置");
		super.onPause();
	}
}
