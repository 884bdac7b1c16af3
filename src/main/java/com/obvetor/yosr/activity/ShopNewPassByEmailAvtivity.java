/*
 * Sets a new password after an email verification code. The button checks that both password
 * fields match and hold at least 6 characters, then checkCode verifies the code on a worker
 * thread. On success the handler stamps the shared ShopUserModel with a timestamp and client id
 * and calls updatePass, which sends the reset request. Both replies are shown in the prompt views,
 * and the email comes from the intent extra "email".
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
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.utils.ShopTimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

public class ShopNewPassByEmailAvtivity extends ShopBeanActivity{

	@ViewInject(R.id.shop_newpass_by_email_back)
	private RelativeLayout back;

	@ViewInject(R.id.shop_newpass_by_email_button)
	private Button sendBtn;

	@ViewInject(R.id.tz_newpass_by_email_prompt_icon)
	private ImageView errorIcon;
	@ViewInject(R.id.tz_newpass_by_email_prompt_text)
	private TextView errorText;

	@ViewInject(R.id.tz_newpass_by_email_edit_textView_code_edit)
	private EditText textCode;
	@ViewInject(R.id.tz_newpass_by_email_edit_textView_pass_edit)
	private EditText textPass;
	@ViewInject(R.id.tz_newpass_by_email_edit_textView_edit_repass)
	private EditText textRePass;

	/**
	 * Written by the checkCode thread, read by handler case 0.
	 */
	private ShopCurrentResult result;
	/**
	 * Written by the updatePass thread, read by handler case 1.
	 */
	private ShopUserListResult listResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_newpass_by_email_activity);

		ViewUtils.inject(this);
		// The prompt stays hidden until a server reply gives it text.
		errorIcon.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopHelperUtils.hideKeyBoard(ShopNewPassByEmailAvtivity.this);
				ShopNewPassByEmailAvtivity.this.finish();
				ShopNewPassByEmailAvtivity.this.overridePendingTransition(0, R.anim.push_right_out);
			}
		});
		initView();

	}

	@Override
	public void initView() {
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Match is checked first, then length: 5 characters are rejected, 6 pass.
				if (String.valueOf(textPass.getText()).equals(String.valueOf(textRePass.getText()))){
					if(String.valueOf(textPass.getText()).length()<6){
						Toast.makeText(getApplicationContext(), "密码长度必须大于6", Toast.LENGTH_SHORT) .show();	
					}else{
						checkCode();

						// Re-enabled when the handler receives a reply, or message 2 when the check
						// cannot be made or throws.
						sendBtn.setEnabled(false);
					}
				}else {
					Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT) .show();	
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	// what 0: verification code checked; what 1: password reset answered; what 2: code check not made
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Runs for every message, including 2, which otherwise falls to default.
			sendBtn.setEnabled(true);
			switch (msg.what) {
			case 0:
				// Code 0 is treated as a valid code; any other value shows the server's
				// description.
				if (result.getCode() == 0) {
					ShopUserModel mUser = ShopUserModel.getInstance();
					String timestamp = ShopTimeUtils.getTime();
					mUser.setTimestamp(timestamp);
					// The client id comes from a static field of ShopRegistActivity.
					mUser.setClient_id(ShopRegistActivity.client_id);

					// The name from the check reply is passed on to the reset request.
					updatePass(result.getResult().getName());
				} else {
					errorIcon.setVisibility(View.VISIBLE);
					errorText.setVisibility(View.VISIBLE);
					errorText.setText(result.getError_description());
				}
				break;
			case 1:
				if (listResult.getCode() == 0) {
					// On success the inputs are cleared and the success text reuses the prompt
					// views.
					textCode.setText("");
					textPass.setText("");
					textRePass.setText("");
					errorIcon.setVisibility(View.VISIBLE);
					errorText.setVisibility(View.VISIBLE);
					errorText.setText("密码修改成功");
				} else {
					errorIcon.setVisibility(View.VISIBLE);
					errorText.setVisibility(View.VISIBLE);
					errorText.setText(listResult.getError_description());
				}
				break;

			default:
				break;
			}
		}
	};

	private void checkCode() {

		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {

				public void run() {
					ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance();
					try {
						// Reads the EditText and the "email" extra from the worker thread; any
						// exception, including missing extras, leads to message 2.
						result = engine.check_vcode(getIntent().getExtras().getString("email"), String.valueOf(textCode.getText()));
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		} else {
			handler.sendEmptyMessage(2);
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	private void updatePass(final String name) {

		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {

				public void run() {
					ShopUserModel mUser = ShopUserModel.getInstance();
					ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance();
					try {
						// The request carries the user model, the name, the new password, the
						// email and the code.
						listResult = engine.email_resetpsw(mUser, name, String.valueOf(textPass.getText()), getIntent().getExtras().getString("email"),
								String.valueOf(textCode.getText()));
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						// No message is sent here, so a failed reset leaves the prompt unchanged.
						e.printStackTrace();
					}
				}
			}).start();
		} else
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onResume() {
		// onPageStart here pairs with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("通过邮箱修改密码");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("通过邮箱修改密码");
		super.onPause();
	}

}
