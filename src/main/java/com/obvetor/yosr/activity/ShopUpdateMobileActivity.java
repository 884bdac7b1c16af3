/*
 * Lets the user change the bound phone number in two steps: first a send-code request, then a
 * check of the typed code before moving on to the bind screen. A tap on the send button starts a
 * 60-second countdown timer that posts to handler, and sendCode runs the unbind request on a
 * worker thread. Each worker thread stores its response in the shared field result and posts to
 * codeHandler, which reads it on the main thread. Message 0 saves phone, which checkBindMobile
 * later sends with the code, so the send step should finish first. Check errors appear in
 * errorIcon and errorText, which are hidden at creation.
 */
package com.obvetor.yosr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.Timer;
import java.util.TimerTask;

public class ShopUpdateMobileActivity extends ShopBeanActivity implements View.OnClickListener {

	@ViewInject(R.id.shop_update_moblie_back)
	private RelativeLayout back;
	@ViewInject(R.id.shop_update_moblie_send_btn)
	private Button senBtn;
	@ViewInject(R.id.shop_update_moblie_button)
	private Button nextBtn;
	// 验证码
	@ViewInject(R.id.tz_update_moblie_edit_textView_code_edit)
	private EditText textCode;

	ShopCurrentResult result;
	// 当前用户手机号码
	String phone;
	@ViewInject(R.id.tz_update_moblie_prompt_icon)
	private ImageView errorIcon;
	@ViewInject(R.id.tz_update_moblie_prompt_text)
	private TextView errorText;
	Timer timer;

	/**
	 * Receives the seconds left from the countdown TimerTask: a positive count relabels the
	 * button, and zero or less restores it and cancels timer; for example, the first tick after 1
	 * s posts 60 and the 61st tick posts 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				senBtn.setText(msg.what + "后重新发送验证码");
			} else {
				senBtn.setEnabled(true);
				senBtn.setText("发送验证码");
				senBtn.setBackgroundResource(R.drawable.shop_regist_send_btn_bg);
				// Cancelling stops further ticks; otherwise the count would go negative and this
				// branch would run again every second.
				timer.cancel();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_update_mobile_activity);
		ViewUtils.inject(this);
		errorIcon.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		initView();
	}

	@Override
	public void initView() {
		back.setOnClickListener(this);
		senBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		senBtn.setEnabled(true);

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_update_moblie_back:
			ShopHelperUtils.hideKeyBoard(this);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_update_moblie_send_btn:
			// The button is disabled and greyed so a second tap cannot start another timer while
			// one runs; handler enables it again when the count reaches 0.
			senBtn.setEnabled(false);
			senBtn.setBackgroundResource(R.drawable.shop_regist_send_unclick_bg);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				// countdown is post-decremented in run, so the first message carries 60 and the
				// 61st carries 0.
				int countdown = 60;
				@Override
				public void run() {
					// run executes on the Timer's own thread, so the label change goes through
					// handler to reach the main thread.
					Message msg = new Message();
					msg.what = countdown--;
					handler.sendMessage(msg);
				}
			}, 1000, 1000);
			sendCode();
			break;
		case R.id.shop_update_moblie_button:
			disableViewForSeconds(findViewById(R.id.shop_update_moblie_button));
			checkBindMobile();
			// The next button stays disabled until codeHandler handles message 1, or message 2 when
			// the check cannot be made or throws.
			nextBtn.setEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopUserModel mUser = ShopUserModel.getInstance();
					ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance();
					try {
						// result is written on this worker thread and read later by codeHandler;
						// if the request throws, no message is posted and phone keeps its old
						// value.
						result = engine.httpUnbindPhone(mUser);
						Log.i("result", result.toString());
						codeHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Message 0 stores the phone number from the send-code response. Message 1 handles the check
	 * response, where code 0 means success. Message 2 only re-enables the next button.
	 */
	private Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// phone is the number later passed to httpCheckUnbindPhone; if message 0 never
				// arrives, phone stays null.
				phone = result.getResult().getPhone();
				break;
			case 1:
				nextBtn.setEnabled(true);
				// A non-zero code keeps the user on this screen and shows the server's
				// error_description.
				if (result.getCode() == 0) {
					skipActivity(ShopBindMobileActivity.class);
				} else {
					errorIcon.setVisibility(View.VISIBLE);
					errorText.setVisibility(View.VISIBLE);
					errorText.setText(result.getError_description());
				}
				break;
			case 2:
				nextBtn.setEnabled(true);
				break;
			}
		};
	};

	/**
	 * 验证绑定手机
	 * 
	 */
	private void checkBindMobile() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopUserModel mUser = ShopUserModel.getInstance();
					ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance();
					try {
						// The code is read from textCode on the worker thread, after the tap that
						// started the check.
						result = engine.httpCheckUnbindPhone(mUser, phone, String.valueOf(textCode.getText()));
						codeHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
						codeHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		} else {
			// With no network no worker thread will post, so message 2 is sent here to enable the
			// next button again at once.
			codeHandler.sendEmptyMessage(2);
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		// The page name must match the one passed to onPageEnd in onPause for the analytics page
		// session.
		MobclickAgent.onPageStart("修改手机");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("修改手机");
		super.onPause();
	}
}
