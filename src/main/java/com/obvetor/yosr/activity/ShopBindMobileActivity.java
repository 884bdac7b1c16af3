/*
 * Lets the user bind a mobile number in two steps: request a code, then submit the number and the
 * code. Sending a code first validates the number. It then starts a background request and a
 * one-second timer whose ticks post 60 down to 0 to the handler, which shows the count on the code
 * button and restores the button at 0. Binding stores its reply in result and then posts 61, and
 * the handler reads that reply to show success or the error text.
 */
package com.obvetor.yosr.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.engin.ShopLoginEngineImp;
import com.obvetor.yosr.model.ShopCurrentResult;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.ShopCheckedUtils;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for binding a mobile number. One handler serves both the code countdown and the bind
 * result: what from 60 down to 0 are countdown ticks, and 61 is the bind result.
 */
public class ShopBindMobileActivity extends ShopBeanActivity implements
		View.OnClickListener {
	@ViewInject(R.id.shop_bind_mobile_back)
	private RelativeLayout back;
	@ViewInject(R.id.shop_bind_mobile_send_btn)
	private Button codeBtn;
	@ViewInject(R.id.shop_bind_mobile_button)
	private Button sendBtn;
	@ViewInject(R.id.tz_bind_mobile_prompt_icon)
	private ImageView errorIcon;
	@ViewInject(R.id.tz_bind_mobile_prompt_text)
	private TextView errorText;
	@ViewInject(R.id.tz_bind_mobile_edit_textView_edit_code)
	private EditText textCode;
	@ViewInject(R.id.tz_bind_mobile_edit_textView_mobile_edit)
	private EditText textMobile;
	ShopCurrentResult result;
	String type;
	Timer timer;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Timer and worker threads change views only by posting here or through runOnUiThread, so
		// this method does the UI work for both flows.
		public void handleMessage(android.os.Message msg) {
			// countdown ticks carry values up to 60; 61 is the bind result
			if (msg.what != 61) {
				if (msg.what > 0) {
					codeBtn.setText(msg.what + "");
				} else {
					// Any value at or below 0 ends the countdown. A tick already queued with a
					// negative value also lands here, and calling cancel on a cancelled Timer has
					// no further effect.
					codeBtn.setEnabled(true);
					codeBtn.setText("发送验证码");
					codeBtn
							.setBackgroundResource(R.drawable.shop_regist_send_btn_bg);
					timer.cancel();
				}
			} else {
				switch (msg.what) {
				case 61:
					sendBtn.setEnabled(true);
					errorIcon.setVisibility(View.VISIBLE);
					errorText.setVisibility(View.VISIBLE);
					// The worker thread writes result before it posts message 61, so result is set
					// by the time this runs.
					if (result.getCode() == 0) {
						errorText.setText("手机绑定成功");
					} else {
						errorText.setText(result.getError_description());
					}
					break;
				}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_bind_mobile_activity);
		// Injection must follow setContentView, because the annotated fields are looked up in the
		// inflated layout.
		ViewUtils.inject(this);
		
		// The prompt icon and text start hidden and appear only once a bind result arrives.
		errorIcon.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		
		initView();
	}
	
	@Override
	public void initView() {
		back.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		codeBtn.setEnabled(true);
		sendBtn.setEnabled(true);
	}

	@Override
	public void initData() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_bind_mobile_back:
			ShopHelperUtils.hideKeyBoard(ShopBindMobileActivity.this);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_bind_mobile_send_btn:
			type = "code";
			// The countdown starts only for a number that passes mobileCheck, and it starts
			// whether or not sendCode found a network.
			if(ShopCheckedUtils.mobileCheck(String.valueOf(textMobile.getText()))){
				sendCode();
				// While the button is disabled no second timer can be created; the handler enables
				// it again at tick 0.
				codeBtn.setEnabled(false);
				codeBtn
				.setBackgroundResource(R.drawable.shop_regist_send_unclick_bg);
				timer = new Timer(); // 新建定时器
				// The first tick comes after one second and then one every second. i posts 60, 59,
				// and so on, so message 0 arrives about 61 seconds after the click.
				timer.schedule(new TimerTask() {
					int i = 60;
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = i--;
						handler.sendMessage(msg);
					}
				}, 1000, 1000);
			}else{
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.shop_bind_mobile_button:
			type = "bind";
			// The button is re-enabled when the handler receives message 61, or when the request
			// cannot be made or fails.
			sendBtn.setEnabled(false);
			bindMobile();
			break;
		}
	}
	/**
	 * Requests a code on a worker thread. The reply is only stored in result and nothing here
	 * posts to the handler, so the countdown runs whatever the reply is.
	 */
	private void sendCode() {
		if (ShopNetUtil.checkNetWork(ShopBindMobileActivity.this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final ShopUserModel mUser = ShopUserModel.getInstance();
					ShopLoginEngineImp loginEngine = ShopLoginEngineImp
							.getInstance();
					try {
						result = loginEngine.httpSendCodeBindPhone(mUser,
								String.valueOf(textMobile.getText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(),
					"当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void bindMobile() {
		if (ShopNetUtil.checkNetWork(ShopBindMobileActivity.this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final ShopUserModel mUser = ShopUserModel.getInstance();
					ShopLoginEngineImp loginEngine = ShopLoginEngineImp
							.getInstance();
					try {
						result = loginEngine.httpBindPhone(mUser,
								String.valueOf(textMobile.getText()), 
								String.valueOf(textCode.getText()));
						handler.sendEmptyMessage(61);
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sendBtn.setEnabled(true);
							}
						});
					}
				}
			}).start();
		} else {
			sendBtn.setEnabled(true);
			Toast.makeText(getApplicationContext(),
					"当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onResume() {
		// onPageStart here pairs with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("手机绑定");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("手机绑定");
		super.onPause();
	}
	
}
