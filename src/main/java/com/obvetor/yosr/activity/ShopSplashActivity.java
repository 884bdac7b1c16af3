/*
 * Runs the launch screen. It registers for Umeng and Xiaomi push, loads the saved login from
 * preferences into the ShopUserModel singleton, then checks the app version on a worker thread.
 * The handler below turns the outcome into a choice of next screen. Every branch of UpdateVerSion
 * ends by posting a handler message, whether the check succeeds, throws or finds no network.
 */
package com.obvetor.yosr.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.obvetor.yosr.engin.ForumNetworkRequests;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.model.MsgModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.model.VersionModel;
import com.obvetor.yosr.receiver.MessageReceiver;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.android.agoo.impl.PushService;

@SuppressWarnings("deprecation")
public class ShopSplashActivity extends ShopBeanActivity{
    public static final String TAG = ShopSplashActivity.class.getSimpleName();    
    /**
     * Static, so the parsed version reply stays reachable after this activity finishes; it is null
     * until message 0 is handled, and case 1 checks for that.
     */
    public static VersionModel versionModel;  
    private ForumNetworkRequests forumBiz;
    String result;
    Boolean mIsRunning = false;
    public static List<String> logList = new ArrayList<String>();
    /**
     * Filled in onCreate from UmengRegistrar and printed to standard output.
     */
    public static String device_token = null;
    public static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";// 小米推送的APPID
    public static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";// 小米推送的APPKEY
    @SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_splash_activity);
        ViewUtils.inject(this);
        mPushAgent.enable();
        MobclickAgent.updateOnlineConfig(this);
        // With automatic activity tracking off, each screen reports itself through onPageStart and
        // onPageEnd, as onResume and onPause do here.
        MobclickAgent.openActivityDurationTrack(false);
        device_token = UmengRegistrar.getRegistrationId(ShopSplashActivity.this);
        System.out.println("device_token:"+device_token);
        initView();
    }
    @Override
    public void initView() {
        // Starts the push service and registers with Xiaomi push before any user data is read;
        // nothing here uses the outcome of either call.
        startService(new Intent(this, PushService.class));
        MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
        // Device and phone model are filled first, so they hold values when nothing is stored;
        // when a saved record exists, its device and phonemodel entries overwrite them.
        ShopUserModel mUser = ShopUserModel.getInstance();
        mUser.setDevice("android"); 
        mUser.setPhonemodel(ShopHelperUtils.GetPhoneModel());
        ShopPreferencesUtil ps = new ShopPreferencesUtil(this);
        Map<String, String> data = ps.read(mUser);
        if (data != null) {
            mUser.setName(data.get("name"));
            mUser.setClient_id(data.get("client_id"));
            mUser.setTimestamp(data.get("timestamp"));
            mUser.setUuid(data.get("uuid"));
            mUser.setUnique(data.get("Unique"));
            // remember must be stored as integer text; Integer.valueOf throws on anything else,
            // including a missing entry.
            mUser.setRemember(Integer.valueOf(data.get("remember")));
            mUser.setPassword(data.get("password"));
            mUser.setUser_id(data.get("user_id"));
            mUser.setEmail(data.get("email"));
            mUser.setVcode(data.get("vcode"));
            mUser.setOldpassword(data.get("oldpassword"));
            mUser.setAvatar(data.get("avatar"));
            mUser.setDevice(data.get("device"));
            mUser.setPhonemodel(data.get("phonemodel"));
            mUser.setSex(data.get("sex"));
            mUser.setNeed_bind(data.get("need_bind"));
            // Only the exact text "true" marks the user as logged in.
            if (data.get("isLogin").equals("true")) {
                mUser.setIsLogin(true);
            } else {
                mUser.setIsLogin(false);
            }
        }
        
        // Runs after the saved user has been restored.
        UpdateVerSion();
    }
    private void UpdateVerSion() {
        // Without network a toast is shown and the screen moves on as after a failed version check.
        if (ShopNetUtil.checkNetWork(getApplicationContext())) {
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
                    try {

                        // result is written on this worker thread and read only in case 0, which
                        // is posted after this assignment.
                        result = engine.httpVersion(ShopHelperUtils.getVersionName(getApplicationContext()), "2");
                        handler.sendMessage(handler.obtainMessage(0));
                    } catch (Exception e) {
                        // Any exception from the version request counts as a failed check.
                        handler.sendMessage(handler.obtainMessage(10011));
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
            handler.sendMessage(handler.obtainMessage(10011));
        }
    }
    /**
     * Flow: 0 parses the version reply and sends the device token; 10010 is that request's reply
     * and moves on at once; 10011, a failed version check or no network, moves on after 3000 ms;
     * 1 opens the main screen and finishes.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ForumNetworkRequests.FORUM_TOKEN:
                // The cast expects ForumNetworkRequests to deliver a MsgModel for this request
                // type.
                MsgModel model = (MsgModel) msg.obj;       
                System.out.println(model.data.msg);   
                // The token reply, whatever its content, moves on to the next screen with no
                // delay.
                handler.sendEmptyMessage(1);
                break;
            case 10011:
                // The delayed message 1 keeps the splash on screen for 3000 ms before moving on.
                handler.sendEmptyMessageDelayed(1, 3000);
                break;
            case 0:
                versionModel = ShopGsonTools.changeGsonToBean(result, VersionModel.class);
                // The device-token request starts only after a version reply, so a failed check
                // skips it and the next screen comes from the 10011 delay.
                setDeviceToken(device_token);
                break;
            case 1:
                // The version reply's sex_choice "1" asks for the sex choice first while none is stored.
                skipActivity(versionModel != null && "1".equals(versionModel.data.sex_choice) && (mUser.getSex() == null || mUser.getSex().isEmpty()) ? ShopLodingActivity.class : ShopMainActivity.class);
                // Finishing keeps the splash out of the back stack.
                finish();
                break;

            default:
                break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("启动页面"); // 统计页面
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("启动页面");
        super.onPause();
    }
    public void setDeviceToken(String device_token){
        // A new ForumNetworkRequests is built per call and given this activity's handler and the
        // FORUM_TOKEN type, which case FORUM_TOKEN in handleMessage reads.
        forumBiz = new ForumNetworkRequests(getApplicationContext());
        RequestParams params = new RequestParams();        
        params.addBodyParameter("user_id", mUser.getUser_id());
        params.addBodyParameter("uuid", mUser.getUnique());
        params.addBodyParameter("device", mUser.getDevice());
        params.addBodyParameter("phonemodel", mUser.getPhonemodel());
        params.addBodyParameter("devicetoken", MessageReceiver.mRegId);
        forumBiz.setType(ForumNetworkRequests.FORUM_TOKEN);
        forumBiz.setHandler(handler);
        forumBiz.forumBiz("http://shop.example/api/version/devicetoken", params);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the activity's default key handling while
        // the splash is shown.
        return false;
    }
    @Override
    public void initData() {
        
    }

    

}
