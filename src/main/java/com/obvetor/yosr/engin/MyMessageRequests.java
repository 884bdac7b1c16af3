/*
 * Fetches the shop's message notices, notice list and new-message count by POST through a shared
 * xUtils HttpUtils, and posts each parsed model to an Android Handler. Callers set the Handler and
 * a type from 100 to 102, then call forumBiz. Each send gets its own callback, which keeps the
 * type but reads the Handler only when the response arrives. Success posts a Message with what
 * equal to the type; any failure posts 100000.
 */
package com.obvetor.yosr.engin;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obvetor.yosr.model.ShopMessageModel;
import com.obvetor.yosr.model.ShopMsgNotiModel;
import com.obvetor.yosr.model.ShopMsgNumberModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyMessageRequests {
	private volatile static MyMessageRequests instance;
	private int timeout = 5000;
	private HttpUtils http;
	private Handler handler;
	/**
	 * Set before forumBiz; each request's callback keeps the type it was sent with.
	 */
	private int type;
	//---------------------------商城我的消息，部分-----------------------

	/**
	 * 消息通知
	 */
	public static final int SHOP_MSG_INFORM= 100;

	/**
	 * 通知列表
	 */
	public static final int SHOP_MSG_NOTICE= 101;

	/**
	 * 个人最新消息数量
	 */
	public static final int SHOP_NEW_MSG_NUMBER= 102;



	private ForumRequestCallBack callBack;

	public static MyMessageRequests getInstance(Context context) {
		if (instance == null) {
			synchronized (MyMessageRequests.class) {
				if (instance == null) {
					instance = new MyMessageRequests(context);
				}
			}
		}
		return instance;
	}

	public MyMessageRequests(Context context) {
		if (http == null) {
			http = new HttpUtils();
		}
		// Only this callback's context is reused; the callback itself is never sent.
		callBack = new ForumRequestCallBack(context);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setHttpTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void forumBiz(String URL, RequestParams rp) {
		if (handler != null) {
			http.configTimeout(timeout);
			// Sending does nothing while no Handler is set, so setHandler must come first.
			http.send(HttpRequest.HttpMethod.POST, URL, rp, new ForumRequestCallBack(callBack.context));
		}
	}

	private class ForumRequestCallBack extends RequestCallBack<String> {
		private Context context;
		/**
		 * The type is copied at send time, but the Handler is read from the outer instance on
		 * callback, so a setHandler call between send and response redirects that response.
		 */
		private final int type = MyMessageRequests.this.type;
		public ForumRequestCallBack(Context context) {
			this.context = context;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			Log.i("One", type + "datajson:" + responseInfo.result);
			// A type outside 100 to 102 is logged but posts nothing.
			switch (type) {
		case SHOP_MSG_INFORM:
			ShopMsgNotiModel msgNotiModel = ShopGsonTools.changeGsonToBean(responseInfo.result, ShopMsgNotiModel.class);
			handler.sendMessage(handler
					.obtainMessage(type, msgNotiModel));
			Log.i("One", "msgNotiModel:" + msgNotiModel.toString());
			break;
		case SHOP_MSG_NOTICE:
			ShopMessageModel messageModel = ShopGsonTools.changeGsonToBean(responseInfo.result, ShopMessageModel.class);
			handler.sendMessage(handler
					.obtainMessage(type, messageModel));
			Log.i("One", "messageModel:" + messageModel.toString());
			break;
		case SHOP_NEW_MSG_NUMBER:
			ShopMsgNumberModel msgNumberModel = ShopGsonTools.changeGsonToBean(responseInfo.result, ShopMsgNumberModel.class);
			handler.sendMessage(handler
					.obtainMessage(type, msgNumberModel));
			Log.i("One", "msgNumberModel:" + msgNumberModel.toString());
			break;
		}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// 网络错误
			handler.sendMessage(handler.obtainMessage(100000, null));
		}

	}
}
