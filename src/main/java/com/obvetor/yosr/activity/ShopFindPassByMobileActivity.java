/*
 * Runs the phone-number step of password recovery. One button requests an SMS code and starts a
 * 60-second countdown on itself; the other checks the typed code and, on success, opens the
 * new-password screen. The network calls run on plain background threads, and their outcomes and
 * the countdown ticks all return through one main-thread Handler. The type field decides which
 * handler messages count: a check result is acted on only while it is "check", and the check
 * thread writes the shared result field before the handler reads it.
 */
package com.obvetor.yosr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.engin.ShopLoginEngineImp;
import com.obvetor.yosr.model.ShopCurrentResult;
import com.obvetor.yosr.utils.ShopCheckedUtils;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.Timer;
import java.util.TimerTask;

public class ShopFindPassByMobileActivity extends ShopBeanActivity implements View.OnClickListener{

    @ViewInject(R.id.tz_findpass_edit_textView_mobile_edit)
    private EditText textMobile;

    @ViewInject(R.id.tz_findpass_edit_textView_edit_code)
    private EditText textCode;

    @ViewInject(R.id.shop_findpass_send_btn)
    private Button codeBtn;

    @ViewInject(R.id.shop_findpass_button)
    private Button sendBtn;

    @ViewInject(R.id.tz_findpass_prompt_text)
    private TextView promptText;

    @ViewInject(R.id.tz_findpass_prompt_icon)
    private ImageView promptIcon;

    private Timer timer;
    private String type;
    private ShopCurrentResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_findpass_activity);
        // Fills the @ViewInject fields, so it must run before initView, which dereferences them.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public void initView() {
        sendBtn.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        // The error prompt stays hidden until a failed check shows it.
        promptIcon.setVisibility(View.GONE);
        promptText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_findpass_send_btn:
                // Set before the number is validated; a check result arriving after this is dropped.
                type = "get";
                // 验证手机号码输入是否符合规则
                if (ShopCheckedUtils.mobileCheck(String.valueOf(textMobile
                        .getText()))) {
                    // 创建线程获取验证码
                    getMobileCode();
                    // 发送按钮暂不可用
                    codeBtn.setEnabled(false);
                    codeBtn.setBackgroundResource(R.drawable.shop_regist_send_unclick_bg);
                    /*
                     * 创建执行period为1秒的定时器 60s后恢复发送按钮
                     */
                    timer = new Timer();
                    // The first tick comes after one second, then one every second: the ticks
                    // carry 60, 59, … 1, and the 61st carries 0, which makes the handler restore
                    // the button and cancel this timer.
                    timer.schedule(new TimerTask() {
                                       int i = 60;

                                       @Override
                                       public void run() {
                                           // A fresh Message has a null obj, which is how the
                                           // handler tells a tick from a check result.
                                           Message msg = new Message();
                                           msg.what = i--;
                                           handler.sendMessage(msg);
                                       }
                                   }, 1000, 1000
                    );
                } else {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.shop_findpass_button:
                // While type is "check", the handler takes the check result; countdown ticks go on.
                type = "check";
                checkCode();//检查验证码是否有效
                disableViewForSeconds(findViewById(R.id.shop_findpass_button));    //点了确定按钮后暂时不可点击,等待服务器返回结果
                break;

            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getMobileCode() {
        // With no network only a toast appears, yet onClick still disables the send button and
        // starts the countdown after this returns.
        if (ShopNetUtil.checkNetWork(ShopFindPassByMobileActivity.this)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ShopLoginEngineImp shopLoginEngineImp = ShopLoginEngineImp
                            .getInstance();
                    // An exception is only printed, and the confirm button then stays as it was.
                    try {
                        //向服务器发送请求获取验证码
                        shopLoginEngineImp.httpFindMobileCode(String.valueOf(textMobile
                                .getText()));
                        // The confirm button is enabled only after the request returns without
                        // throwing, on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendBtn.setEnabled(true);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前无网络连接...",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断验证码是否正确
     */
    private void checkCode() {
        // With no network only a toast appears, and type stays "check" although no result will
        // arrive.
        if (ShopNetUtil.checkNetWork(ShopFindPassByMobileActivity.this)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ShopLoginEngineImp shopLoginEngineImp = ShopLoginEngineImp
                            .getInstance();
                    try {
                        // Reads both input fields from this worker thread and stores the reply in
                        // the shared field that the handler reads.
                        result = shopLoginEngineImp.httpCheckMobileCode(String.valueOf(textMobile
                                .getText()), String.valueOf(textCode.getText()));
                        // Carries the result in obj, which tells it from the countdown ticks.
                        handler.sendMessage(handler.obtainMessage(0, result));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前无网络连接...",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound to the main thread's looper. Countdown ticks carry no object; a check result carries
     * its result in obj and is taken while type is "check".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                // Example: a tick with what 42 shows "42" on the send button.
                if (msg.what > 0) {
                    codeBtn.setText(msg.what + "");
                } else {
                    codeBtn.setEnabled(true);
                    codeBtn.setText("发送验证码");
                    codeBtn
                            .setBackgroundResource(R.drawable.shop_regist_send_btn_bg);
                    // Stops the ticks; the next accepted send creates a new Timer.
                    timer.cancel();
                }
            } else if (type.equals("check")) {
                // checkCode always sends its result with what 0.
                if (msg.what == 0) {
                    // A code of 0 takes the success path; any other code shows the reply's error
                    // text.
                    if (result.getCode() == 0) {
                        promptIcon.setVisibility(View.GONE);
                        promptText.setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        // The new-password screen gets the account name from the reply, plus the
                        // phone number and code as typed.
                        bundle.putString("name", result.getResult().getName());
                        bundle.putString("phone", String.valueOf(textMobile.getText()));
                        bundle.putString("vcode", String.valueOf(textCode.getText()));
                        skipActivity(bundle, ShopNewPassByMobileActivity.class);
                    } else {
                        promptIcon.setVisibility(View.VISIBLE);
                        promptText.setVisibility(View.VISIBLE);
                        promptText.setText(result.getError_description());
                        // Back to "get" until a new check is sent.
                        type = "get";
                    }
                }
            }
        }   
    };

    @Override
    public void initData() {
    }

    @OnClick(R.id.shop_findpass_back)
    private void findBack(View view){
        ShopHelperUtils.hideKeyBoard(this);
        finish();
        overridePendingTransition(0,R.anim.push_right_out);
    }

    @Override
    protected void onResume() {
        // Paired with onPageEnd in onPause under the same page name, so each visit is measured
        // from resume to pause.
        MobclickAgent.onPageStart("手机找回密码"); // 统计页面
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("手机找回密码");
        super.onPause();
    }

}
