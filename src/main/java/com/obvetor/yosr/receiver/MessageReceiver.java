/*
 * Handles push SDK callbacks. Arrival, pass-through and command results only record the latest
 * content, topic, alias and time window in instance fields. A notification click parses the
 * content as JSON into MPushModel and opens the screen named by its skipPage. If no running task
 * shows this app, the splash screen is started first and the thread sleeps before the target
 * screen opens. Successful registration results are persisted through ShopPreferencesUtil, whose
 * static context must already be set.
 */
package com.obvetor.yosr.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.obvetor.yosr.activity.ShopMyMessageActivity;
import com.obvetor.yosr.activity.ShopSplashActivity;
import com.obvetor.yosr.model.MPushModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.privaren.YouSe.R;

import java.util.List;

public class MessageReceiver extends PushMessageReceiver {
	/**
	 * Static, so the value outlives the receiver instance and other code can read it without one;
	 * it is set only after a register command or registration result reports code 0.
	 */
	public static String mRegId;
    private String mMessage;
    private String mReason;
    private String mAlias;
    private String mCommand;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private long mResultCode = -1;
    //获取透传消息
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		mMessage = message.getContent();
        // Topic wins over alias: the alias is recorded only when the message carries no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

        
	}

	//点击通知消息
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        System.out.println("mMessage:"+message.toString());
        if (mMessage!=null) {
			// The JSON content must map to MPushModel; its skipPage selects the screen and its id
			// becomes that screen's extra.
			MPushModel pushModel = ShopGsonTools.changeGsonToBean(mMessage, MPushModel.class);
			System.out.println("MPushModel:"+pushModel.toString());
			System.out.println("判断:"+isRunningForeground(context));
			// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity; the
			// 3200 ms sleep blocks this thread, so the target screen is started only after the
			// splash.
			if (!isRunningForeground(context)) {//判断启动主页
				Intent intent = new Intent(context, ShopSplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				SystemClock.sleep(3200);
			}
			// "home" and any unmatched value open nothing beyond the optional splash; for example,
			// skipPage "productDetail" with id "42" starts ShopDetailedActivity with extra id =
			// "42".
			if (!pushModel.skipPage.equals("home")) {
				if (pushModel.skipPage.equals("productDetail")) {//商品详情
					String shopId = pushModel.id;
					Intent intent = new Intent(context, ShopDetailedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", shopId);
					intent.putExtras(bundle);
					// setFlags, unlike the addFlags call above, replaces any flags the intent
					// already had with NEW_TASK alone.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);		
					// The slide animation is applied only when the callback context is itself an
					// Activity.
					if (context instanceof Activity) {
						((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}else if (pushModel.skipPage.equals("storyArticle")) {//forum详情
					String source_id = pushModel.id;
					Intent intent = new Intent(context, ShopForumCourseDetalisActivity.class);
					Bundle bundle = new Bundle();
					// type_id is always "0" here; the push id is passed as source_id.
					bundle.putString("type_id", "0");
					bundle.putString("source_id", source_id);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					if (context instanceof Activity) {
						((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}else if (pushModel.skipPage.equals("systemMessageList")) {//系统消息
					Intent intent = new Intent(context, ShopMyMessageActivity.class);
					// Both message branches open ShopMyMessageActivity and differ only in the
					// string index extra, "0" here and "1" for social messages.
					intent.putExtra("index", "0");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					if (context instanceof Activity) {
						((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}else if (pushModel.skipPage.equals("storyMessageList")) {//social消息
					Intent intent = new Intent(context, ShopMyMessageActivity.class);
					intent.putExtra("index", "1");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					if (context instanceof Activity) {
						((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}
			}
		}
        // Topic or alias is recorded after navigation, and even when the content is null.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // On arrival nothing is opened; only content, topic or alias are recorded.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

    }

	/**
	 * 获取命令信息
	 */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null list, or a list shorter than the index, yields null rather than an exception.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Each branch updates its fields only on result code 0, so a failed command leaves the
            // previous values in place; set-alias and unset-alias both store the first argument.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time carries two arguments, stored as the start and end of the window.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    /**
     * 回调返回注册信息
     */
	@Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
            	// A new registration id replaces the stored one, which stands in only when none
            	// comes with the result.
            	if (TextUtils.isEmpty(cmdArg1) && ShopPreferencesUtil.isHaveKey("regid")) {
            		mRegId = ShopPreferencesUtil.getUserInfo("regid");
				}else {
					mRegId = cmdArg1;
					// Saved under key "regid" in a preferences file also named "regid", which is
					// where isHaveKey and getUserInfo look on the next result; an empty id is
					// saved too when no stored one exists.
					ShopPreferencesUtil.saveUserInfo("regid", mRegId);
				}
            	System.out.println("mRegId:"+mRegId);
            }
        }
          
    }

	/**
	 * Returns true when the top activity of any of up to 20 running tasks belongs to this app's
	 * package, not just the frontmost task; with no match or an empty list it returns false.
	 */
	public  boolean isRunningForeground (Context context)  
    {  
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        
//最多20个
        List<ActivityManager.RunningTaskInfo>  taskList = am.getRunningTasks(20);
        for (int i = 0; i < taskList.size(); i++) {
        	// Entries whose top activity has an empty package name are skipped rather than
        	// compared.
        	if (!TextUtils.isEmpty(taskList.get(i).topActivity.getPackageName())) {
        		boolean ishave = taskList.get(i).topActivity.getPackageName().equals(context.getPackageName());
        		 Log.i("topname", taskList.get(i).topActivity.getPackageName()+context.getPackageName());  
        		if (ishave) {
        			Log.i("topname", "栈中");  
                    return true;  
				}
			}
		}
        return false;
   }

}
