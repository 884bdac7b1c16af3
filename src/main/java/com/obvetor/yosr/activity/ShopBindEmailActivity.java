/*
 * Binds an email address to the current user in two steps: request a verification code, then
 * submit the email together with that code. Both requests run on new threads through the login
 * engine singleton and the shared user model. Requesting a code also starts a Timer that posts a
 * countdown from 60 down to 0 to the handler. The handler shows the remaining seconds on the code
 * button and restores it at 0. The bind result is stored in a field and signalled with message 61,
 * which the handler turns into the prompt text.
 */
package com.obvetor.yosr.activity;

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
import com.obvetor.yosr.model.ShopUserListResult;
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
 * 绑定邮箱
 * */
public class ShopBindEmailActivity extends ShopBeanActivity implements View.OnClickListener{
	
	@ViewInject(R.id.shop_bind_email_back)
	private RelativeLayout back;//返回
	//提示
	@ViewInject(R.id.tz_bind_email_prompt_icon)
	private ImageView errorIcon;
	@ViewInject(R.id.tz_bind_email_prompt_text)
	private TextView errorText;
	//发送验证码
	@ViewInject(R.id.shop_bind_email_send_btn)
	private Button codeBtn;
	//发送
	@ViewInject(R.id.shop_bind_email_button)
	private Button sendBtn;
	//邮箱
	@ViewInject(R.id.tz_bind_email_edit_textView_email_edit)
	private EditText textEmail;
	//验证码
	@ViewInject(R.id.tz_bind_email_edit_textView_edit_code)
	private EditText textCode;
	
	/**
	 * A new Timer is created for each code request; the handler cancels it when the countdown
	 * reaches zero.
	 */
	Timer timer;
	
	String type;
	
	ShopUserListResult listResult;
	ShopCurrentResult result;
	private  Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// countdown ticks carry values up to 60; 61 is the bind result
			if (msg.what != 61) {
				// Positive values are seconds left. 0, or anything below it, ends the countdown,
				// restores the button and cancels the timer.
				if (msg.what > 0){
					codeBtn.setText(""+msg.what);
					
				}else{
					codeBtn.setEnabled(true);
					codeBtn.setText("发送验证码");
					codeBtn.setBackgroundResource(R.drawable.shop_regist_send_btn_bg);
					timer.cancel();
				}
			}else{
			switch (msg.what) {
			case 61:
				sendBtn.setEnabled(true);
				errorIcon.setVisibility(View.VISIBLE);
				errorText.setVisibility(View.VISIBLE);
				// result is assigned before message 61 is sent, so it is set here. Code 0 means
				// success; any other code shows the description the server returned.
				if(result.getCode()==0){
					errorText.setText("邮箱绑定成功");
				}else{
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
		setContentView(R.layout.shop_bind_email_activity);
		ViewUtils.inject(this);
		// The prompt stays hidden until the first bind result arrives.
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
		case R.id.shop_bind_email_back:
			ShopHelperUtils.hideKeyBoard(this);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_bind_email_send_btn:
			type="code";
			// The code request and the countdown start only when ShopCheckedUtils.isEmail accepts
			// the input; otherwise only a toast is shown.
			if (ShopCheckedUtils.isEmail(String.valueOf(textEmail.getText()))) {
				sendCode();
				codeBtn.setEnabled(false);
				codeBtn.setBackgroundResource(R.drawable.shop_regist_send_unclick_bg);
				timer = new Timer();
				// The first tick comes after 1 s, then one every second with what = 60, 59, ... 0.
				// The ticks go through the handler because the Timer thread must not touch views.
				timer.schedule(new TimerTask() {
					int i = 60;
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = i--;
						handler.sendMessage(msg);
					}
				}, 1000,1000);
			} else {
				Toast.makeText(getApplicationContext(), "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shop_bind_email_button:
			type="bind";
			// Stays disabled until message 61 re-enables it, or until the request cannot be made or
			// fails, which blocks repeat submissions while the request is in flight.
			sendBtn.setEnabled(false);
			bindEmail();
			break;
		}
	}

	/**
	 * Requests a code for the entered email with the shared user model. The reply goes into
	 * listResult and no message is posted, so the code button is restored only by the countdown.
	 */
	private void sendCode(){
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopUserModel mUser = ShopUserModel.getInstance();//获取唯一对象
					ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance();
					try {
						listResult = engine.send_vcode(mUser, String.valueOf(textEmail.getText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}else{
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * On an exception the worker re-enables the send button through runOnUiThread, since views
	 * cannot be changed from the worker thread. Success reports back through message 61.
	 */
	private void bindEmail(){
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopUserModel mUser = ShopUserModel.getInstance();//获取唯一对象
					ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance();
					try {
						result = engine.bind_email(mUser, String.valueOf(textEmail.getText()),String.valueOf(textCode.getText()));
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
		}else{
			sendBtn.setEnabled(true);
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() {
		// onPageStart here and onPageEnd in onPause use the same page name so the analytics SDK
		// pairs them.
		MobclickAgent.onPageStart("邮箱绑定");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("邮箱绑定");
		super.onPause();
	}
}
