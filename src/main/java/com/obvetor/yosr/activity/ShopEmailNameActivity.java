/*
 * Checks an email address before the password-reset-by-email step. A click validates the format,
 * disables the button and calls check_email on a worker thread. That thread stores the reply in
 * result and posts 0, or posts 1 when it throws or when there is no network. The handler enables
 * the button again for any message. On 0 with code 0 it opens ShopNewPassByEmailAvtivity with the
 * address, and otherwise it shows the error description.
 */
package com.obvetor.yosr.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obvetor.yosr.engin.ShopLoginEngineImp;
import com.obvetor.yosr.model.ShopUserListResult;
import com.obvetor.yosr.utils.ShopCheckedUtils;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privaren.YouSe.R;

public class ShopEmailNameActivity extends ShopBeanActivity {
	@ViewInject(R.id.shop_name_button)
	private Button nextBtn;
	@ViewInject(R.id.tz_email_edit_textView_mobile_edit)
	private EditText textEmail;
	ShopUserListResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_findpass_by_email_check_bind_activty);
		ViewUtils.inject(this); // 注入view和事件
		initView();
	}

	@Override
	public void initView() {
		nextBtn.setOnClickListener(nextListenner);

	}

	@Override
	public void initData() {

	}

	private void sendCodeToEmail() {
		if (ShopNetUtil.checkNetWork(ShopEmailNameActivity.this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopLoginEngineImp loginEngine = ShopLoginEngineImp
							.getInstance();
					try {
						result = loginEngine.check_email(String
								.valueOf(textEmail.getText()));
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			// sendEmptyMessage only queues the message, so the disable that follows in the click
			// listener still runs first. This message then enables the button again.
			handler.sendEmptyMessage(1);
			Toast.makeText(getApplicationContext(), "当前无网络连接...",
					Toast.LENGTH_SHORT).show();
		}
	}

	View.OnClickListener nextListenner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (ShopCheckedUtils
					.isEmail(String.valueOf(textEmail.getText()))) {
				sendCodeToEmail();
				// The button stays disabled until the handler runs: 0 with the reply, 1 when the
				// check cannot be made or throws.
				nextBtn.setEnabled(false);
			} else {
				Toast.makeText(getApplicationContext(), "请填写正确的邮箱",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The button is enabled before the switch, so message 1 needs no case of its own.
			nextBtn.setEnabled(true);
			switch (msg.what) {
			case 0:
				if (result.getCode() == 0) {
					disableViewForSeconds(findViewById(R.id.shop_name_button));
					Bundle bundle = new Bundle();
					// The address is read from the field again, so it is the text at reply time.
					// It is passed under the key "email".
					bundle.putString("email", String.valueOf(textEmail.getText()));
					skipActivity(bundle, ShopNewPassByEmailAvtivity.class);

				} else {
					Toast.makeText(getApplicationContext(),
							result.getError_description(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	};

	/**
	 * @param v
	 *            返回上页
	 */
	@OnClick(R.id.shop_name_back)
	private void back(View v) {
		// The keyboard is hidden before the screen closes, and the exit uses the push_right_out
		// animation.
		ShopHelperUtils.hideKeyBoard(ShopEmailNameActivity.this);
		finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}
}
