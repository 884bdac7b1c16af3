/*
 * Lets a user who signed in through a third party finish their account with a phone number, a
 * verification code and a password. Clicking the code button starts a background request through
 * the login engine and a one-second timer whose ticks reach the UI thread through handler. The
 * submit button starts a second background request whose result reaches mHandler as message 1.
 * Background threads pass results back only through these handlers or runOnUiThread, because views
 * may be touched only on the UI thread. The final bind state is written to mUser and saved to
 * preferences.
 */
package com.obvetor.yosr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.engin.ShopLoginEngineImp;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.model.ThirdResultModel;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ShopPrefectActivity extends ShopBeanActivity {

	@ViewInject(R.id.shop_prefect_code_btn)
	private Button codeBtn;

	@ViewInject(R.id.shop_prefect_code_edit)
	private EditText codeEdit;

	@ViewInject(R.id.shop_prefect_mm_edit)
	private EditText phoneEdit;

	@ViewInject(R.id.shop_prefect_pass_edit)
	private EditText passEdit;

	@ViewInject(R.id.shop_prefect_success_ll)
	private LinearLayout successll;

	@ViewInject(R.id.user_name)
	private TextView user_name;

	/**
	 * Written by the sendCode thread just before it posts message 0, so mHandler reads the value
	 * from that request.
	 */
	ThirdResultModel codeModel;

	String result;

	Timer timer;

	/** Counts down the resend button text; re-enables it when the countdown ends. */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what > 0) {
				codeBtn.setText(msg.what + "秒后重新发送验证码");
			} else {
				codeBtn.setEnabled(true);
				codeBtn.setText("发送验证码");
				timer.cancel();
			}
		};
	};
	/** what 0: verification code result; what 1: submit result in obj. */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Reached only after httpThirdCode returned; when it throws, no message is posted and
			// the user sees no result toast.
			case 0:
				if (codeModel.code.equals("0")) {
					Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), codeModel.error_description, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				ThirdResultModel result = (ThirdResultModel) msg.obj;
				System.out.println(result.toString());
				if (result.code.equals("0")) {
					successll.setVisibility(View.VISIBLE);
					phoneEdit.setText("");
					codeEdit.setText("");
					passEdit.setText("");
					ShopHelperUtils.hideKeyBoard(ShopPrefectActivity.this);
					finish();
					overridePendingTransition(0, R.anim.push_right_out);
				} else {
					Toast.makeText(getApplicationContext(), result.error_description, Toast.LENGTH_SHORT).show();
				}
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// This runs after finish() was called; a failed submit leaves the account still to complete.
				mUser.setNeed_bind(result.code.equals("0") ? "0" : "1");
				ShopPreferencesUtil ps = new ShopPreferencesUtil(getApplicationContext());
				try {
					ps.save(mUser);
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_prefect_activity);
		ViewUtils.inject(this);
		// ViewUtils.inject must run before this line, since it is what binds user_name; mUser
		// comes from the superclass.
		user_name.setText(mUser.getName());
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

	@OnClick({ R.id.shop_prefect_back, R.id.shop_prefect_code_btn, R.id.shop_prefect_send_button })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_prefect_back:
			ShopHelperUtils.hideKeyBoard(this);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_prefect_code_btn:
			sendCode();
			// The countdown starts whether or not sendCode found a network, so the button stays
			// disabled for the full countdown either way.
			codeBtn.setEnabled(false);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				// The first tick fires after one second and sends 60, and each later tick comes
				// one second after the last. The 61st tick therefore sends 0 about 61 seconds in,
				// which re-enables the button and cancels this timer.
				int i = 60;

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = i--;
					handler.sendMessage(msg);
				}
			}, 1000, 1000);
			break;
		case R.id.shop_prefect_send_button:
			// Requires at least six characters: "12345" (length 5) shows the length toast, while
			// "123456" submits.
			if (passEdit.getText().toString().length() > 5) {
				progressDialog.show();
				progressDialog.setMessage("提交中...");
				submitInfo();
			} else {
				Toast.makeText(getApplicationContext(), "密码长度必须大于5", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void sendCode() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopUserModel mUser = ShopUserModel.getInstance();
					ShopLoginEngineImp mImp = ShopLoginEngineImp.getInstance();
					try {
						codeModel = mImp.httpThirdCode(mUser, String.valueOf(phoneEdit.getText()));
						mHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	private void submitInfo() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopUserModel mUser = ShopUserModel.getInstance();
					ShopLoginEngineImp mImp = ShopLoginEngineImp.getInstance();
					try {
						// Sends the typed phone, code and password with the shared user model.
						// Every returned result, including one with a nonzero code, goes to
						// mHandler, which treats only code "0" as success.
						ThirdResultModel result = mImp.httpThirdUpdate(mUser,
								String.valueOf(phoneEdit.getText().toString()), String.valueOf(codeEdit.getText().toString()),
								String.valueOf(passEdit.getText().toString()));
						mHandler.sendMessage(mHandler.obtainMessage(1, result));
					} catch (Exception e) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Toasts need a looper, so show it on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
							}
						});
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		// The same page label is started here and ended in onPause, so each visible period of the
		// screen is recorded as one page view.
		MobclickAgent.onPageStart("第三方登录完善信息");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("第三方登录完善信息");
		super.onPause();
	}
}
