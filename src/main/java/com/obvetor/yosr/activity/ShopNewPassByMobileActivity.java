/*
 * Lets a user set a new password after mobile verification: the two entries are checked for length
 * and match, then the shared user model is stamped and the password is sent with the name, phone
 * and vcode extras from the launching intent. A worker thread stores the reply in the result field
 * and posts to the handler, which re-enables the submit button and shows success or the server's
 * error text in the prompt views.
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
import com.obvetor.yosr.model.ShopUserListResult;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.utils.ShopTimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

/**
 *
 * 修改密码
 */
public class ShopNewPassByMobileActivity extends ShopBeanActivity implements View.OnClickListener {

	@ViewInject(R.id.tz_newpass_edit_textView_mobile_edit)
	private EditText textPass;

	@ViewInject(R.id.tz_newpass_edit_textView_edit_pass)
	private EditText textRePass;

	@ViewInject(R.id.shop_newpass_back)
	private RelativeLayout back;

	@ViewInject(R.id.tz_newpass_prompt_icon)
	private ImageView erroriIcon;

	@ViewInject(R.id.tz_newpass_prompt_text)
	private TextView errorText;

	@ViewInject(R.id.shop_newpass_button)
	private Button sendBtn;

	private ShopUserListResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_newpass_by_mobile_activity);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	public void initView() {
		erroriIcon.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		back.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_newpass_back:
			ShopHelperUtils.hideKeyBoard(ShopNewPassByMobileActivity.this);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_newpass_button:
			// The check is strict less-than, so a 5-character password such as "abcde" is rejected
			// here while a 6-character one goes on to the match test.
			if (String.valueOf(textPass.getText()).length() < 6) {
				Toast.makeText(getApplicationContext(), "密码长度必须大于6", Toast.LENGTH_SHORT).show();
				return;
			}
			if (String.valueOf(textPass.getText()).equals(String.valueOf(textRePass.getText()))) {

				// Timestamp and client id are set on the singleton before sendPass, because the
				// worker thread reads that same instance and passes it to mobile_resetpsw.
				ShopUserModel mUser = ShopUserModel.getInstance();
				String timestamp = ShopTimeUtils.getTime();
				mUser.setTimestamp(timestamp);
				mUser.setClient_id(ShopRegistActivity.client_id);
				// Handler messages are handled only after this click method returns, so when
				// sendPass posts message 1 at once, the enable it causes still comes after the
				// disable below.
				sendPass();
				// The handler enables the button again when a reply arrives, or on message 1 when
				// the request cannot be made or throws.
				sendBtn.setEnabled(false);
			} else {
				Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 提交新密码
	 */
	private void sendPass() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ShopUserModel mUser = ShopUserModel.getInstance();
					ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance();
					try {
						// The result field is written before message 0 is posted; the handler
						// reads that field rather than msg.obj.
						result = engine.mobile_resetpsw(mUser, getIntent().getExtras().getString("name"),
								String.valueOf(textPass.getText()), getIntent().getExtras().getString("phone"),
								getIntent().getExtras().getString("vcode"));
						handler.sendMessage(handler.obtainMessage(0, result));
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}

				}
			}).start();
		} else {
			handler.sendEmptyMessage(1);
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, so message 1 only restores the button and shows nothing
			// else.
			sendBtn.setEnabled(true);
			switch (msg.what) {
			case 0:
				// A code of 0 counts as success and clears both fields; any other code shows the
				// reply's error description.
				if (result.getCode() == 0) {
					erroriIcon.setVisibility(View.VISIBLE);
					errorText.setVisibility(View.VISIBLE);
					errorText.setText("密码修改成功");
					textPass.setText("");
					textRePass.setText("");

				} else {
					erroriIcon.setVisibility(View.VISIBLE);
					errorText.setVisibility(View.VISIBLE);
					errorText.setText(result.getError_description());
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		// Page start here and page end in onPause bracket each visible period under the same page
		// name.
		MobclickAgent.onPageStart("通过手机修改密码");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("通过手机修改密码");
		super.onPause();
	}
}
