/*
 * Runs a registration screen with two tabs, one for mobile-number sign-up and one for email
 * sign-up, each with a send-code button and a submit button. onClick handles every click. A
 * send-code click checks the address, starts a worker thread that fetches a verification code and
 * reports to mobileHandler or codeHandler, and starts a one-second Timer whose ticks drive a
 * countdown through handler or emailHandler. A submit click copies the form into the inherited
 * mUser and runs mobileSignup or emailSignup. Their result callbacks show either success or the
 * server's error text, and on success they clear the form, mark mUser logged in, set isRegist and
 * finish the screen.
 */
package com.obvetor.yosr.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.engin.ShopLoginEngineImp;
import com.obvetor.yosr.model.ShopCurrentResult;
import com.obvetor.yosr.model.ShopMobileCodeModel;
import com.obvetor.yosr.model.ShopUserListResult;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.ShopCheckedUtils;
import com.obvetor.yosr.utils.ShopGetId;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.utils.ShopTimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class ShopRegistActivity extends ShopBeanActivity implements View.OnClickListener {

	@ViewInject(R.id.tz_regist_by_mobile_re_item)
	private RelativeLayout tz_regist_by_mobile_re_item;
	/**
	 * Sent URL-encoded as the client id with every sign-up request, whichever tab it comes from.
	 */
	public static String client_id = "YOUR_CLIENT_ID";
	/**
	 * Replies to the mobile and the email send-code requests. Each is written on a worker thread
	 * and read by mobileHandler or codeHandler once that thread posts its message.
	 */
	private ShopUserListResult result;
	private ShopUserListResult emailResult;
	/**
	 * Static, so it outlives this screen. It is set to true only after a sign-up returns code 0,
	 * just before finish().
	 */
	public static Boolean isRegist = false;
	@ViewInject(R.id.shop_regist_send_btn)
	private Button shop_regist_send_btn;
	@ViewInject(R.id.shop_regist_by_mobile_ll)
	private LinearLayout shop_regist_by_mobile_ll;
	@ViewInject(R.id.shop_regist_by_mobile_icon)
	private ImageView shop_regist_by_mobile_icon;
	@ViewInject(R.id.shop_regist_by_email_icon)
	private ImageView shop_regist_by_email_icon;
	@ViewInject(R.id.shop_regist_text_mobile)
	private TextView shop_regist_text_mobile;
	@ViewInject(R.id.shop_regist_text_email)
	private TextView shop_regist_text_email;
	@ViewInject(R.id.shop_regist_by_mail_ll)
	private LinearLayout shop_regist_by_mail_ll;
	@ViewInject(R.id.tz_regist_edit_textView_name_edit)
	private EditText textName;
	@ViewInject(R.id.tz_regist_edit_textView_mobile_edit)
	private EditText textMobile;
	@ViewInject(R.id.tz_regist_edit_textView_email_edit)
	private EditText textEmail;
	@ViewInject(R.id.tz_regist_edit_textView_code)
	private EditText textEmailCode;
	@ViewInject(R.id.tz_regist_edit_textView_editby_email_pass)
	private EditText textEmailPass;
	@ViewInject(R.id.tz_regist_edit_textView_identifying)
	private EditText identifying;// 验证码
	@ViewInject(R.id.tz_regist_edit_textView_edit_pass)
	private EditText textPass;
	@ViewInject(R.id.tz_regist_by_mobile_success_icon)
	private ImageView mobile_success_icon;
	@ViewInject(R.id.tz_regist_by_mobile_success_text)
	private TextView mobile_success_text;
	@ViewInject(R.id.tz_regist_by_mobile_button)
	private Button registMobileBtn;
	@ViewInject(R.id.tz_regist_by_email_button)
	private Button emailBtn;
	@ViewInject(R.id.shop_regist_send_code_btn)
	private Button emailSendCode;
	@ViewInject(R.id.tz_regist_by_email_success_icon)
	private ImageView email_success_icon;
	@ViewInject(R.id.tz_regist_by_email_success_text)
	private TextView email_success_text;
	@ViewInject(R.id.tz_regist_email_edit_textView_name_edit)
	private EditText textEmailName;
	@ViewInject(R.id.shop_regist_back)
	private RelativeLayout shop_regist_back;
	@ViewInject(R.id.shop_regist_by_email_re_item)
	private RelativeLayout shop_regist_by_email_re_item;

	ShopMobileCodeModel codeModel;

	/**
	 * The mobile countdown's Timer, cancelled by handler and mobileHandler; emailTimer is the
	 * email countdown's, cancelled by emailHandler and codeHandler.
	 */
	private Timer timer;
	private Timer emailTimer;

	/**
	 * Runs on the main thread and receives the mobile countdown ticks. Each positive tick number
	 * is shown on the send button. The tick carrying 0 re-enables the button, restores its label
	 * and background, and cancels the timer so no more ticks arrive.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what > 0) {

				shop_regist_send_btn.setText("" + msg.what);

			} else {
				shop_regist_send_btn.setEnabled(true);
				shop_regist_send_btn.setText("发送验证码");
				shop_regist_send_btn.setBackgroundResource(R.drawable.shop_regist_send_btn_bg);
				timer.cancel();

			}
		};
	};
	/**
	 * Same countdown logic as handler, but for the email send-code button and emailTimer.
	 */
	private Handler emailHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what > 0) {

				emailSendCode.setText("" + msg.what);

			} else {
				emailSendCode.setEnabled(true);
				emailSendCode.setText("发送验证码");
				emailSendCode.setBackgroundResource(R.drawable.shop_regist_send_btn_bg);
				emailTimer.cancel();

			}
		};
	};

	/**
	 * Called once the mobile code request's worker thread has stored its reply in result. The
	 * thread only sends 0, so the inner check always runs. Code 0 shows "send succeeded" in green
	 * and leaves the countdown running. Any other code shows the server's error text in red, cuts
	 * the countdown short by cancelling timer, and re-enables the button so the user can retry at
	 * once.
	 */
	private Handler mobileHandler = new Handler() {
		public void handleMessage(Message msg) {
			mobile_success_icon.setVisibility(View.VISIBLE);
			mobile_success_text.setVisibility(View.VISIBLE);
			if (msg.what == 0) {
				if (result.getCode() == 0) {
					mobile_success_icon.setImageResource(R.drawable.tz_regist_by_mobile_success_bg);
					mobile_success_text.setTextColor(Color.parseColor("#60aa60"));
					mobile_success_text.setText("发送成功");
				} else {
					mobile_success_text.setText(result.getError_description());
					mobile_success_icon.setImageResource(R.drawable.tz_regist_by_mobile_error_bg);
					mobile_success_text.setTextColor(Color.parseColor("#ff1414"));
					shop_regist_send_btn.setEnabled(true);
					shop_regist_send_btn.setText("发送验证码");
					shop_regist_send_btn.setBackgroundResource(R.drawable.shop_regist_send_btn_bg);
					timer.cancel();
				}
			}
		};
	};

	/**
	 * The email counterpart of mobileHandler. It reads emailResult and, on error, cancels
	 * emailTimer and re-enables emailSendCode.
	 */
	private Handler codeHandler = new Handler() {
		public void handleMessage(Message msg) {
			email_success_icon.setVisibility(View.VISIBLE);
			email_success_text.setVisibility(View.VISIBLE);
			if (msg.what == 0) {
				if (emailResult.getCode() == 0) {
					email_success_icon.setImageResource(R.drawable.tz_regist_by_mobile_success_bg);
					email_success_text.setTextColor(Color.parseColor("#60aa60"));
					email_success_text.setText("发送成功");
				} else {
					email_success_text.setText(emailResult.getError_description());
					email_success_icon.setImageResource(R.drawable.tz_regist_by_mobile_error_bg);
					email_success_text.setTextColor(Color.parseColor("#ff1414"));
					emailSendCode.setEnabled(true);
					emailSendCode.setText("发送验证码");
					emailSendCode.setBackgroundResource(R.drawable.shop_regist_send_btn_bg);
					emailTimer.cancel();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_regist_activity);
		// Binds the annotated fields to views of the layout set just above, so it must come after
		// setContentView.
		ViewUtils.inject(this);
		// All four status views start hidden. They appear only once a send-code or sign-up reply
		// is shown.
		email_success_icon.setVisibility(View.GONE);
		email_success_text.setVisibility(View.GONE);
		mobile_success_icon.setVisibility(View.GONE);
		mobile_success_text.setVisibility(View.GONE);
		initView();
	}

	@Override
	public void initView() {

		// Registers this activity for every clickable view that onClick's switch handles.
		shop_regist_back.setOnClickListener(this);
		registMobileBtn.setOnClickListener(this);
		shop_regist_send_btn.setOnClickListener(this);
		shop_regist_by_mobile_ll.setOnClickListener(this);
		shop_regist_by_mail_ll.setOnClickListener(this);
		emailBtn.setOnClickListener(this);
		emailSendCode.setOnClickListener(this);

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Branches on the clicked view's id. Ids not listed fall to default and are ignored.
		switch (v.getId()) {
		case R.id.shop_regist_back:
			ShopHelperUtils.hideKeyBoard(this);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		// Switches to the mobile tab by hiding the email form and swapping tab colours and icons.
		// Hiding all four status views keeps the previous tab's message from showing on the new
		// one.
		case R.id.shop_regist_by_mobile_ll:
			shop_regist_by_email_re_item.setVisibility(View.GONE);
			tz_regist_by_mobile_re_item.setVisibility(View.VISIBLE);
			shop_regist_by_mobile_ll.setBackgroundColor(Color.parseColor("#d63f44"));
			shop_regist_by_mail_ll.setBackgroundColor(Color.parseColor("#ffced0"));
			shop_regist_by_mobile_icon.setImageResource(R.drawable.shop_regist_by_mobile_down_icon);
			shop_regist_by_email_icon.setImageResource(R.drawable.shop_regist_by_email_up_icon);
			shop_regist_text_mobile.setTextColor(Color.parseColor("#ffffff"));
			shop_regist_text_email.setTextColor(Color.parseColor("#ffffff"));
			email_success_icon.setVisibility(View.GONE);
			email_success_text.setVisibility(View.GONE);
			mobile_success_icon.setVisibility(View.GONE);
			mobile_success_text.setVisibility(View.GONE);
			break;
		case R.id.shop_regist_by_mail_ll:
			shop_regist_by_email_re_item.setVisibility(View.VISIBLE);
			tz_regist_by_mobile_re_item.setVisibility(View.GONE);
			shop_regist_by_mail_ll.setBackgroundColor(Color.parseColor("#d63f44"));
			shop_regist_by_mobile_ll.setBackgroundColor(Color.parseColor("#ffced0"));
			shop_regist_by_mobile_icon.setImageResource(R.drawable.shop_regist_by_mobile_up_icon);
			shop_regist_by_email_icon.setImageResource(R.drawable.shop_regist_by_email_down_icon);
			shop_regist_text_mobile.setTextColor(Color.parseColor("#ffffff"));
			shop_regist_text_email.setTextColor(Color.parseColor("#ffffff"));
			email_success_icon.setVisibility(View.GONE);
			email_success_text.setVisibility(View.GONE);
			mobile_success_icon.setVisibility(View.GONE);
			mobile_success_text.setVisibility(View.GONE);
			break;
		case R.id.shop_regist_send_btn:
			// The mobile text is checked before anything is sent. An invalid number only shows a
			// toast, and no request or countdown starts.
			boolean isMobile = ShopCheckedUtils.mobileCheck(String.valueOf(textMobile.getText()));
			if (isMobile) {
				mobile_success_text.setVisibility(View.GONE);
				getMobileCode();
				shop_regist_send_btn.setEnabled(false);
				shop_regist_send_btn.setBackgroundResource(R.drawable.shop_regist_send_unclick_bg);
				// A fresh Timer is made for each click. The button is disabled first, so a second
				// click cannot start an overlapping countdown while one is running.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					int i = 60;

					public void run() {
						Message msg = new Message();
						// Posts the current count, then decrements it. With a 1000 ms delay and
						// period, ticks 60, 59, …, 1 arrive one second apart. The tick carrying 0
						// arrives at about 61 s, and handler then resets the button.
						msg.what = i--;
						handler.sendMessage(msg);
					}
				}, 1000, 1000);
			} else {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tz_regist_by_mobile_button:
			// Uses the inherited helper to keep the submit button from being clicked repeatedly in
			// quick succession. It is then also disabled until onPostExecute runs.
			this.disableViewForSeconds(findViewById(R.id.tz_regist_by_mobile_button));
			// Sign-up only goes ahead with a network connection. Otherwise a toast is shown and
			// mUser is left unchanged.
			if (ShopNetUtil.checkNetWork(this)) {
				registMobileBtn.setEnabled(false);
				progressDialog.setMessage("注册中...");
				progressDialog.show();
				String timestamp = ShopTimeUtils.getTime();
				// Each field except the ones noted below is URL-encoded with the platform default
				// charset before it is stored on mUser, which mobileSignup then passes to the
				// engine.
				mUser.setClient_id(URLEncoder.encode(client_id));
				mUser.setName(URLEncoder.encode(String.valueOf(textName.getText())));
				mUser.setPhone(URLEncoder.encode(String.valueOf(textMobile.getText())));
				mUser.setMobileCode(URLEncoder.encode(String.valueOf(identifying.getText())));
				mUser.setPassword(URLEncoder.encode(String.valueOf(textPass.getText())));
				mUser.setTimestamp(URLEncoder.encode(timestamp));
				// The device identifier from ShopGetId goes with the request as the unique field,
				// alongside the timestamp taken just above.
				mUser.setUnique(URLEncoder.encode(ShopGetId.getuuid(this)));
				mobileSignup();
			} else {
				Toast.makeText(getApplicationContext(), "当前网络异常,请联网后再试", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shop_regist_send_code_btn:
			// Email path: the address is validated before the code request and countdown start,
			// mirroring the mobile branch.
			if (ShopCheckedUtils.isEmail(String.valueOf(textEmail.getText()))) {
				email_success_text.setVisibility(View.GONE);
				getEmailCode();
				emailSendCode.setEnabled(false);
				emailSendCode.setBackgroundResource(R.drawable.shop_regist_send_unclick_bg);
				emailTimer = new Timer();
				emailTimer.schedule(new TimerTask() {
					int i = 60;

					public void run() {
						Message msg = new Message();
						msg.what = i--;
						emailHandler.sendMessage(msg);
					}
				}, 1000, 1000);
			} else {
				Toast.makeText(getApplicationContext(), "请填写正确的邮箱", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tz_regist_by_email_button:
			this.disableViewForSeconds(findViewById(R.id.tz_regist_by_email_button));
			// 邮箱注册
			if (ShopNetUtil.checkNetWork(this)) {
				emailBtn.setEnabled(false);
				progressDialog.setMessage("注册中...");
				progressDialog.show();
				String timestamp = ShopTimeUtils.getTime();
				mUser.setClient_id(URLEncoder.encode(client_id));
				mUser.setName(URLEncoder.encode(String.valueOf(textEmailName.getText())));
				// Unlike the other fields, the email address and the verification code are stored
				// on mUser without URL encoding.
				mUser.setEmail(String.valueOf(textEmail.getText()));
				mUser.setPassword(URLEncoder.encode(String.valueOf(textEmailPass.getText())));
				mUser.setTimestamp(URLEncoder.encode(timestamp));
				mUser.setUnique(URLEncoder.encode(ShopGetId.getuuid(this)));
				mUser.setVcode(String.valueOf(textEmailCode.getText()));
				emailSignup();
			} else {
				Toast.makeText(getApplicationContext(), "当前网络异常,请联网后再试", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}

	// 获取验证码
	private void getMobileCode() {
		// The network check happens here, before the thread starts, so the worker only runs when a
		// connection was reported.
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance();
					try {
						// Blocking request made off the main thread. The reply is kept in the
						// shared field so mobileHandler can read it after the message below is
						// handled.
						result = engine.httpMobileCode(String.valueOf(textMobile.getText()));
						System.out.println(result.toString());
						// The message is sent only if the request did not throw. On an exception,
						// the status views stay hidden and the countdown runs its full length.
						mobileHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	// 获取邮箱验证码
	private void getEmailCode() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance();
					try {
						emailResult = engine.httpEmailCode(String.valueOf(textEmail.getText()));
						System.out.println(emailResult.toString());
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

	// 手机注册
	private void mobileSignup() {
		// doInBackground calls the engine with params[0], which is the mUser passed to execute at
		// the end. Its return value, null on any exception, is the object onPostExecute receives.
		new MyHttpTask<ShopUserModel>() {
			@Override
			protected Object doInBackground(ShopUserModel... params) {
				ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance();
				publishProgress();
				ShopCurrentResult result;
				try {
					result = engine.mobileSignup(params[0]);
				} catch (Exception e) {
					System.out.println("请求超时");
					e.printStackTrace();
					// null marks a failed request. onPostExecute checks for it before reading any
					// result data.
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				// The button is re-enabled and the dialog dismissed before the null check, so a
				// failed request still leaves the form usable.
				registMobileBtn.setEnabled(true);
				ShopCurrentResult mResult = (ShopCurrentResult) result;
				mobile_success_icon.setVisibility(View.VISIBLE);
				mobile_success_text.setVisibility(View.VISIBLE);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// On a failed request the status views are shown but left with whatever text and
				// icon they held before.
				if (mResult == null) {
					return;
				}
				// Only code 0 counts as success. Any other code shows the server's
				// error_description in red and keeps the entered form data.
				switch (mResult.getCode()) {
				case 0:
					mobile_success_icon.setImageResource(R.drawable.tz_regist_by_mobile_success_bg);
					mobile_success_text.setTextColor(Color.parseColor("#60aa60"));
					mobile_success_text.setText("注册成功");
					textName.setText("");
					textMobile.setText("");
					identifying.setText("");
					textPass.setText("");
					// Overwrites the values that onClick put on mUser with the logged-in state and
					// the profile returned by the server.
					mUser.setIsLogin(true);
					mUser.setUser_id(mResult.getResult().getUser_id());
					mUser.setName(mResult.getResult().getUsername());
					mUser.setAvatar(mResult.getResult().getAvatar());
					mUser.setEmail(mResult.getResult().getEmail());
					isRegist = true;
					// Closes the screen right after the success message is set, so that message is
					// only briefly visible, if at all.
					finish();
					break;

				default:
					mobile_success_text.setText(mResult.getError_description());
					mobile_success_icon.setImageResource(R.drawable.tz_regist_by_mobile_error_bg);
					mobile_success_text.setTextColor(Color.parseColor("#ff1414"));
					break;
				}

			}
		}.execute(new ShopUserModel[] { mUser });

	}

	// 邮箱注册
	private void emailSignup() {
		// Same flow as mobileSignup, but it calls the engine's emailSignup, does not call
		// publishProgress, and updates the email status views and fields.
		new MyHttpTask<ShopUserModel>() {
			@Override
			protected Object doInBackground(ShopUserModel... params) {
				ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance();
				ShopCurrentResult result;
				try {
					result = engine.emailSignup(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				emailBtn.setEnabled(true);
				ShopCurrentResult mResult = (ShopCurrentResult) result;
				email_success_icon.setVisibility(View.VISIBLE);
				email_success_text.setVisibility(View.VISIBLE);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// As in mobileSignup, a null result only re-enables the form and shows the status
				// views unchanged.
				if (mResult == null) {
					return;
				}
				switch (mResult.getCode()) {
				case 0:
					email_success_icon.setImageResource(R.drawable.tz_regist_by_mobile_success_bg);
					email_success_text.setTextColor(Color.parseColor("#60aa60"));
					email_success_text.setText("注册成功");
					textEmailName.setText("");
					textEmail.setText("");
					textEmailCode.setText("");
					textEmailPass.setText("");
					// The successful email sign-up records the logged-in profile on mUser in the
					// same way as the mobile path.
					mUser.setIsLogin(true);
					mUser.setUser_id(mResult.getResult().getUser_id());
					mUser.setName(mResult.getResult().getUsername());
					mUser.setAvatar(mResult.getResult().getAvatar());
					mUser.setEmail(mResult.getResult().getEmail());
					isRegist = true;
					finish();
					break;

				default:
					email_success_text.setText(mResult.getError_description());
					email_success_icon.setImageResource(R.drawable.tz_regist_by_mobile_error_bg);
					email_success_text.setTextColor(Color.parseColor("#ff1414"));
					break;
				}

			}
		}.execute(new ShopUserModel[] { mUser });

	}

	@Override
	protected void onResume() {
		// Starts the analytics page record for this screen. onPause ends it with the same page
		// name, so each visit is recorded once.
		MobclickAgent.onPageStart("注册");
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Ends the analytics page record begun in onResume. The page name must match the one used
		// there.
		MobclickAgent.onPageEnd("注册");
		super.onPause();
	}

}
