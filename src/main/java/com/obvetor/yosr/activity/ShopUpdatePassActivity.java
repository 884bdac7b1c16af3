/*
 * Changes the account password. The update button first checks that the two new-password fields
 * match and hold at least 6 characters, then updatePass sends the old and new passwords on a
 * worker thread. The response is stored in result, and a message to handler shows the outcome on
 * the main thread, clearing all three fields on success. The error icon and text start hidden and
 * are shown for success and failure alike.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.privaren.YouSe.R;

public class ShopUpdatePassActivity extends ShopBeanActivity {
	@ViewInject(R.id.shop_updatepass_back)
	private RelativeLayout back;
	@ViewInject(R.id.shop_updatepass_button)
	private Button updateBtn;
	// 原密码
	@ViewInject(R.id.tz_updatepass_edit_textView_oldpass_edit)
	private EditText oldPass;
	// 新密码
	@ViewInject(R.id.tz_newpass_by_email_edit_textView_pass_edit)
	private EditText newPass;
	// 再次输入新密码
	@ViewInject(R.id.tz_updatepass_edit_textView_edit_repass)
	private EditText newRePass;
	ShopUserListResult result;
	@ViewInject(R.id.tz_updatepass_prompt_icon)
	private ImageView errorIcon;
	@ViewInject(R.id.tz_updatepass_prompt_text)
	private TextView errorText;

	/**
	 * Ignores the message's what and obj and reads the field result, which updatePass sets before
	 * posting.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			errorIcon.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.VISIBLE);
			// Code 0 means the change succeeded; any other code shows the server's
			// error_description in the same prompt area.
			if (result.getCode() == 0) {
				oldPass.setText("");
				newPass.setText("");
				newRePass.setText("");
				errorText.setText("密码修改成功");
			} else {
				errorText.setText(result.getError_description());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_update_pass_activity);
		ViewUtils.inject(this);
		errorIcon.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		initView();
	}

	@Override
	public void initView() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopHelperUtils.hideKeyBoard(ShopUpdatePassActivity.this);
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
		updateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The match is checked before the length, so both fields must agree first; for
				// example "abc" in both passes the match but 3 < 6 shows the length toast and
				// sends nothing. The old password field is not checked here.
				if (String.valueOf(newPass.getText()).equals(String.valueOf(newRePass.getText()))) {
					if (String.valueOf(newPass.getText()).length() < 6) {
						Toast.makeText(getApplicationContext(), "密码长度至少为6位", Toast.LENGTH_SHORT).show();
					} else {
						updatePass();
					}
				} else {
					Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	/**
	 * 修改密码
	 * 
	 */
	private void updatePass() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopUserModel mUser = ShopUserModel.getInstance();
					ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance();
					try {
						// If updatepsw throws, nothing is posted, so the prompt area stays
						// unchanged and the user gets no feedback.
						result = engine.updatepsw(mUser, String.valueOf(oldPass.getText()), String.valueOf(newPass.getText()));
						handler.sendMessage(handler.obtainMessage(0, result));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}
}
