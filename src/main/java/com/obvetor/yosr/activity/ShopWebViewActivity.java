/*
 * Shows a web page in a WebView, taking url, title and isfirst from the intent, with JavaScript,
 * app cache and form saving enabled. myWebViewClient decides for each link: some .htm pages on the
 * guide host load in place on a first screen, links with card= are dropped, and image links and
 * all other links open a new instance of this activity, with guide .htm names given an m_ prefix.
 * The back key steps back through WebView history before leaving the screen. connect posts the
 * user id and the current url to a given address and only logs the reply.
 */
package com.obvetor.yosr.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvetor.yosr.model.ShopUserModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.net.URLDecoder;

public class ShopWebViewActivity extends ShopBeanActivity {
	public static Integer target = 100;
	private WebView webView;
	/**
	 * Stays null when the starting intent has no isfirst extra, as with openImage; screens opened
	 * by the last branch of shouldOverrideUrlLoading get "yes" and so never load guide pages in
	 * place.
	 */
	public String isfirst = null;
	public String url;
	public String title;
	public boolean isCollect;
	@ViewInject(R.id.tz_webview_pb)
	private ProgressBar mProgressBar;
	private myWebViewClient mWebViewClient;
	private WebSettings settings;
	private FrameLayout customViewContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private View mCustomView;
	public String lostUrl = "";
	@ViewInject(R.id.shop_webview_back)
	private RelativeLayout goback;

	@OnClick(R.id.shop_webview_back)
	private void back(View v) {
		finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_webview_activity);
		ViewUtils.inject(this);
		url = getIntent().getStringExtra("url");

		title = getIntent().getStringExtra("title");
		isfirst = getIntent().getStringExtra("isfirst");
		initView();
		initData();
	}

	public boolean inCustomView() {
		return (mCustomView != null);
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("webview");
		webView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("webview");
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a custom view is showing, the back key is consumed and nothing else happens.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && inCustomView()) {
			return true;
		}

		// With page history, back goes to the previous page and returns true so the activity stays
		// open; only without history does super handle back.
		if ((mCustomView == null) && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			onPause();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the image in another instance of this activity, passing no title or isfirst, so
	 * isfirst is null there.
	 */
	public void openImage(String img) {
		Intent intent = new Intent();
		intent.putExtra("url", img);
		intent.setClass(this, ShopWebViewActivity.class);
		startActivity(intent);
	}

	class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The single-argument URLDecoder.decode uses the platform default charset.
			String decodedUrl = URLDecoder.decode(url);
			String[] ulrs = decodedUrl.split("/");
			// Length 0 only happens when the URL is made of slashes alone; such a link is consumed
			// and nothing loads.
			if (ulrs.length == 0)
				return true;

			// 判断当前是否为第一次打开
			String lostURi = ulrs[ulrs.length - 1];
			String sub = decodedUrl.replace(lostURi, "");
			// Loads in place only on a first screen, for an .htm page on the guide host whose
			// directory prefix sub appears in this screen's url; returning false lets the WebView
			// load it itself.
			if (isfirst == null && lostURi.contains(".htm") && decodedUrl.contains("http://guide.example/") && ShopWebViewActivity.this.url.contains(sub)) {
				super.shouldOverrideUrlLoading(view, decodedUrl);
				return false;
			} else if (decodedUrl.contains("card=")) {
				// Links containing card= are consumed, so nothing loads and no screen opens.
				return true;
			} else if (decodedUrl.contains(".jpg") || decodedUrl.contains(".png") || decodedUrl.contains(".jpeg")) {
				// After opening the image screen, control falls through to return true, so this
				// WebView does not load it.
				openImage(decodedUrl);
			} else {
				// 加m_前缀
				if (lostURi.contains(".htm") && decodedUrl.contains("http://guide.example/")) {
					String lostChanegedURi = lostURi;
					if (!lostURi.contains("m_")) {
						if (lostURi.contains("m2_")) {
							lostChanegedURi = lostURi.replace("m2_", "m_");
						} else {
							lostChanegedURi = "m_" + lostURi;
						}
					}
					decodedUrl = decodedUrl.replace(lostURi, lostChanegedURi);
				}
				Intent intent = new Intent(ShopWebViewActivity.this, ShopWebViewActivity.class);
				intent.putExtra("url", decodedUrl);
				intent.putExtra("title", title);
				// "yes" makes the new screen open its own links as new screens instead of loading
				// guide pages in place.
				intent.putExtra("isfirst", "yes");
				startActivity(intent);

			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * value is the address to post to; user_id, type "article" and this screen's url are sent
	 * asynchronously through an HttpUtils built with 1000, success only logs the reply and failure
	 * is ignored.
	 */
	public void connect(String value) {
		ShopUserModel user = ShopUserModel.getInstance();
		HttpUtils http = new HttpUtils(1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user.getUser_id());
		params.addBodyParameter("type", "article");
		params.addBodyParameter("url", url);
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
		http.send(httpMethod, value, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Log.i("One", result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	public void initView() {
		customViewContainer = (FrameLayout) findViewById(R.id.tz_activity_myweb_view_customViewContainer);
		webView = (WebView) findViewById(R.id.tz_activity_myweb_view2);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

	}

	/**
	 * Depends on initView having assigned webView, which onCreate ensures by calling initView
	 * first.
	 */
	@Override
	public void initData() {
		mWebViewClient = new myWebViewClient();
		webView.setWebViewClient(mWebViewClient);
		settings = webView.getSettings();
		webView.setBackgroundColor(Color.TRANSPARENT);
		// This second call overrides the transparent colour, so the background ends up white.
		webView.setBackgroundColor(Color.parseColor("#ffffff"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setSaveFormData(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		// The app cache is placed in a subfolder of the app's cache directory, set before loadUrl
		// so the first load can use it.
		String path = getCacheDir() + "/daota/";
		settings.setAppCachePath(path);
		settings.setAppCacheEnabled(true);
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
