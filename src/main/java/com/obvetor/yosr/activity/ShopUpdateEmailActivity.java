/*
 * Handles the first step of changing the bound email: requesting a verification code and checking
 * it. The send button disables itself, starts a Timer counting down from 60 through handler, and
 * calls sendCode. sendCode's worker thread stores the reply in result and posts codeHandler 0 to
 * keep the current email. The next button calls checkBindEmail, which sends that email with the
 * typed code and posts 1 with the outcome, or 2 when the check cannot be made. A zero code opens
 * ShopBindEmailActivity; anything else shows the server's error text.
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
import com.obvetor.yosr.model.ShopUserListResult;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改邮箱(接收验证码)
 */
public class ShopUpdateEmailActivity extends ShopBeanActivity implements View.OnClickListener {
    @ViewInject(R.id.shop_update_email_back)
    private RelativeLayout back;
    @ViewInject(R.id.shop_update_email_button)
    private Button nextBtn;
    @ViewInject(R.id.shop_update_email_send_btn)
    private Button senBtn;
    @ViewInject(R.id.tz_update_email_prompt_icon)
    private ImageView errorIcon;
    @ViewInject(R.id.tz_update_email_prompt_text)
    private TextView errorText;
    @ViewInject(R.id.tz_update_email_edit_textView_code_edit)
    private EditText textCode;
    /**
     * Written by the sendCode thread and read by codeHandler case 0.
     */
    ShopCurrentResult result;
    /**
     * Written by the checkBindEmail thread before it posts case 1.
     */
    ShopUserListResult listResult;
    Timer timer;
    /**
     * Null until a send reply reaches case 0; checkBindEmail sends whatever is held, so checking
     * before any code was sent passes null.
     */
    String email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_update_email_activity);
        ViewUtils.inject(this);
        // The error prompt starts hidden and is shown only by codeHandler case 1 on a non-zero
        // code.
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
        nextBtn.setEnabled(true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.shop_update_email_back:
            ShopHelperUtils.hideKeyBoard(this);
            finish();
            // Called right after finish() so the exit uses push_right_out, with no enter animation
            // for the screen below.
            overridePendingTransition(0, R.anim.push_right_out);
            break;
        case R.id.shop_update_email_send_btn:
            // The button stays disabled for the whole countdown, so only one Timer runs at a time.
            senBtn.setEnabled(false);
            senBtn.setBackgroundResource(R.drawable.shop_regist_send_unclick_bg);
            timer = new Timer();
            timer.schedule(new TimerTask() {
                // The first run after 1000 ms posts 60, then one lower each second, so 0 arrives
                // after about 61 s and ends the countdown.
                int i = 60;

                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = i--;
                    handler.sendMessage(msg);
                }
            }, 1000, 1000);
            // The countdown starts before sendCode, so it runs even when there is no network or
            // the request fails.
            sendCode();
            break;
        case R.id.shop_update_email_button:
            disableViewForSeconds(findViewById(R.id.shop_update_email_button));
            checkBindEmail();
            // Stays disabled until codeHandler case 1 re-enables it, or case 2 when the check
            // cannot be made or throws.
            nextBtn.setEnabled(false);
            break;
        default:
            break;
        }
    }
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Positive values only relabel the button; 0 or below restores it and cancels the
            // Timer.
            if (msg.what > 0) {
                senBtn.setText(String.valueOf(msg.what) + "后重新发送验证码");
            } else {
                senBtn.setEnabled(true);
                senBtn.setText("发送验证码");
                senBtn.setBackgroundResource(R.drawable.shop_regist_send_btn_bg);
                timer.cancel();
            }
        }
    };
    private Handler codeHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Keeps the email from the send reply for the later check.
                email = result.getResult().getEmail();
                break;
            case 1:
                nextBtn.setEnabled(true);
                // Code 0 moves on to binding a new email; any other code shows error_description
                // under the field.
                if (listResult.getCode() == 0) {
                    skipActivity(ShopBindEmailActivity.class);
                } else {
                    errorIcon.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(listResult.getError_description());
                }
                break;
            case 2:
                nextBtn.setEnabled(true);
                break;
            default:
                break;
            }
            
        }
    };
    private void sendCode(){
        if (ShopNetUtil.checkNetWork(ShopUpdateEmailActivity.this)) {
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShopUserModel mUser = ShopUserModel.getInstance();
                    ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance(); 
                    try {
                        result = engine.unbind_email(mUser);
                        Log.i("result", result.toString()+"code");
                        codeHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        // A failure posts nothing, so email keeps its earlier value and the
                        // countdown goes on.
                        e.printStackTrace();
                        
                    }
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
        }
        
    }
    private void checkBindEmail(){
        if (ShopNetUtil.checkNetWork(ShopUpdateEmailActivity.this)) {
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShopUserModel mUser = ShopUserModel.getInstance();
                    ShopLoginEngineImp engine = ShopLoginEngineImp.getInstance(); 
                    try {
                        listResult  = engine.check_unbind(mUser,email,String.valueOf(textCode.getText()));
                        codeHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Case 2 re-enables the next button after a failed check.
                        codeHandler.sendEmptyMessage(2);
                    }
                }
            }).start();
        } else {
            // Posted on the no-network path too, so the next button is not left disabled.
            codeHandler.sendEmptyMessage(2);
            Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
        }
        
    }
    @Override
    public void initData() {
        
    }
    @Override
    protected void onResume() {
        // The page name matches the onPageEnd call in onPause, so Umeng pairs the two.
        MobclickAgent.onPageStart("修改邮箱"); // 统计页面
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("修改邮箱");
        super.onPause();
    }
    
}
