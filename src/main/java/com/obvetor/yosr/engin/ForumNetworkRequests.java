/*
 * Sends form POST requests for forum and shop-collection actions through one shared xUtils
 * HttpUtils, and turns each response into a model object for an Android Handler. A caller sets the
 * Handler and an integer request type, then calls forumBiz. Each send builds a fresh callback that
 * copies the type and Handler as they are at that moment. On success the callback picks the model
 * class from that type and posts a Message whose what is the type and whose obj is the model; on
 * failure only some types post an error code.
 */
package com.obvetor.yosr.engin;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obvetor.yosr.model.CollectionModel;
import com.obvetor.yosr.model.ForumCommentModel;
import com.obvetor.yosr.model.ForumDetalisModel;
import com.obvetor.yosr.model.ForumModel;
import com.obvetor.yosr.model.ForumReplyModel;
import com.obvetor.yosr.model.ForumWordData;
import com.obvetor.yosr.model.MsgModel;
import com.obvetor.yosr.model.PracticeAddModel;
import com.obvetor.yosr.model.PraiseModel;
import com.obvetor.yosr.model.ResultInfo;
import com.obvetor.yosr.model.ShopEvaluatiModel;
import com.obvetor.yosr.model.ShopMyColectModel;
import com.obvetor.yosr.model.ShopMyCollectStroyModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ForumNetworkRequests {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private volatile static ForumNetworkRequests instance;
	/**
	 * Default timeout 5000. It is applied to the shared HttpUtils right before every send, so
	 * setHttpTimeout only changes later requests.
	 */
	private int timeout = 5000;
	private HttpUtils http;
	/**
	 * Shared by all later sends; while it is null, forumBiz sends nothing.
	 */
	private Handler handler;
	/**
	 * Taken by each request's callback when the request is sent, so it decides how that
	 * response is parsed and tagged.
	 */
	private int type;


	//--------------------------------论坛------------------------------------------
	/**
	 * 论坛首页
	 */
	public static final int FORUM_HOME = 0;
	/**
	 * 论坛详情
	 */
	public static final int FORUM_TOPIC = 1;
	/**
	 * 发布说说
	 */
	public static final int FORUM_PRACTICE_ADD = 2;
	/**
	 * 论坛评论发表
	 */
	public static final int FORUM_COMMENT_ADD = 3;
	/**
	 * 评论列表
	 */
	public static final int FORUM_REPLAYLIST = 4;

	/**
	 * 评论点赞
	 */
	public static final int COMMENT_ADD = 5;

	/**
	 * 举报准备
	 */
	public static final int FORUM_REPORT_READY = 6;
	/**
	 * 举报评论
	 */
	public static final int FORUM_REPORT = 7;
	/**
	 * 论坛点赞
	 */
	public static final int FORUM_PRAISE = 8;



	/**
	 * 收藏准备
	 */
	public static final int FORUM_FAVORATE =9;

	/**
	 * 我的收藏
	 */
	public static final int MYCOLLECT_FAVORITE_LIST=10;

	/**
	 * 个人收藏列表
	 */
	public static final int FORUM_MYCOLLECT_FAVORITE_LIST=11;

	/**
	 * 发帖预先判断
	 */
	public static final int FORUM_PRE_WORDS = 12;

	/**
	 * 删除收藏
	 */
	public static final int FORUM_FAVORITE_DELETE = 13;

	/**
	 * 晒单发表
	 */
	public static final int SHOP_SHAIDAN_ADD = 14;

	/**
	 * 论坛token
	 */
	public static final int FORUM_TOKEN = 10010;



	/**
	 * Holds the context; each request is sent with a callback of its own.
	 */
	private ForumRequestCallBack callBack;

	/**
	 * Only the first caller's context is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static ForumNetworkRequests getInstance(Context context) {
		if (instance == null) {
			synchronized (ForumNetworkRequests.class) {
				if (instance == null) {
					instance = new ForumNetworkRequests(context);
				}
			}
		}
		return instance;
	}

	public ForumNetworkRequests(Context context) {
		if (http == null) {
			http = new HttpUtils();
		}
		// This callback is never sent; forumBiz only reads its context to build each request's own
		// callback.
		callBack = new ForumRequestCallBack(context);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Call before forumBiz. A request already sent keeps the type and Handler it was sent with.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setHttpTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void forumBiz(String URL, RequestParams rp) {
		if (handler != null) {
			// Every request shares one HttpUtils, so the timeout is set again each time to the
			// current value.
			http.configTimeout(timeout);
			// A new callback per request snapshots type and handler, so requests of different
			// types can be in flight at once without overwriting each other.
			http.send(HttpRequest.HttpMethod.POST, URL, rp, new ForumRequestCallBack(callBack.context));
		}
	}

	private class ForumRequestCallBack extends RequestCallBack<String> {
		private Context context;
		/**
		 * Field initializers run when the callback is constructed, so the instance created in the
		 * outer constructor holds type 0 and a null Handler.
		 */
		private final int type = ForumNetworkRequests.this.type;
		private final Handler handler = ForumNetworkRequests.this.handler;
		public ForumRequestCallBack(Context context) {
			this.context = context;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Each case parses the raw response string into the model class for that type and
			// posts it with what set to the type; a type with no case, such as COMMENT_ADD, posts
			// nothing.
			switch (type) {
			case FORUM_HOME:
				ForumModel forumModel = ShopGsonTools.changeGsonToBean(responseInfo.result, ForumModel.class);
				handler.sendMessage(handler
						.obtainMessage(type, forumModel));
				Log.i("One", "forumModel:" + forumModel);
				break;

			case FORUM_TOPIC:
				ForumDetalisModel forumDetalisModel = ShopGsonTools.changeGsonToBean(responseInfo.result, ForumDetalisModel.class);
				handler.sendMessage(handler
						.obtainMessage(type, forumDetalisModel));
				Log.i("One", "forumDetalisModel:"	+ forumDetalisModel);
				break;
			case FORUM_PRACTICE_ADD:
				PracticeAddModel addModel = ShopGsonTools.changeGsonToBean(responseInfo.result, PracticeAddModel.class);
				handler.sendMessage(handler
						.obtainMessage(type, addModel));
				break;
			case FORUM_COMMENT_ADD:
				ForumCommentModel commentModel = ShopGsonTools.changeGsonToBean(responseInfo.result, ForumCommentModel.class);
				handler.sendMessage(handler
						.obtainMessage(type, commentModel));
				Log.i("One", "forumCommentModel:" + commentModel);
				break;
			case FORUM_REPLAYLIST:
				ForumReplyModel forumReplyModel = ShopGsonTools.changeGsonToBean(responseInfo.result, ForumReplyModel.class);
				handler.sendMessage(handler
						.obtainMessage(type, forumReplyModel));
				break;

			// The two report types and the praise type are all parsed as PraiseModel; the receiver
			// tells them apart only by what.
			case FORUM_REPORT:
			case FORUM_REPORT_READY:
			case FORUM_PRAISE:
				PraiseModel praiseModel = ShopGsonTools.changeGsonToBean(responseInfo.result, PraiseModel.class);
				handler.sendMessage(handler
						.obtainMessage(type, praiseModel));
				break;
			case FORUM_FAVORATE :
				CollectionModel colectModel = ShopGsonTools.changeGsonToBean(responseInfo.result, CollectionModel.class);
				handler.sendMessage(handler.obtainMessage(type, colectModel));
				break;
			case MYCOLLECT_FAVORITE_LIST:
				ShopMyColectModel shopMyColectModel = ShopGsonTools.changeGsonToBean(responseInfo.result,ShopMyColectModel.class);
				handler.sendMessage(handler.obtainMessage(type,shopMyColectModel));
				break;
			case FORUM_MYCOLLECT_FAVORITE_LIST:
				ShopMyCollectStroyModel shopMyCollectStroyModel = ShopGsonTools.changeGsonToBean(responseInfo.result, ShopMyCollectStroyModel.class);
				handler.sendMessage(handler
						.obtainMessage(type, shopMyCollectStroyModel));
				break;
			case FORUM_PRE_WORDS:
				ForumWordData wordData = ShopGsonTools.changeGsonToBean(responseInfo.result,ForumWordData.class);
				handler.sendMessage(handler.obtainMessage(type,wordData));
				break;
			case FORUM_FAVORITE_DELETE:
				ResultInfo resultInfo = ShopGsonTools.changeGsonToBean(responseInfo.result,ResultInfo.class);
				handler.sendMessage(handler
						.obtainMessage(type, resultInfo));
				break;
			case SHOP_SHAIDAN_ADD:
				ShopEvaluatiModel shaidanAddModel = ShopGsonTools.changeGsonToBean(responseInfo.result,ShopEvaluatiModel.class);
				handler.sendMessage(handler.obtainMessage(type, shaidanAddModel));
				break;
			// FORUM_TOKEN is 10010, far outside the 0 to 14 range of the other types, and its
			// response is read as MsgModel.
			case FORUM_TOKEN:
				MsgModel msgModel = ShopGsonTools.changeGsonToBean(responseInfo.result, MsgModel.class);
				handler.sendMessage(handler.obtainMessage(type, msgModel));
				break;
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Only these list and detail loads report a failure, as message 100000 with a null
			// obj; every other type except FORUM_TOKEN posts nothing when the request fails.
			if (type == FORUM_HOME || type == FORUM_TOPIC
					|| type == FORUM_REPLAYLIST || type == MYCOLLECT_FAVORITE_LIST || type == FORUM_MYCOLLECT_FAVORITE_LIST) {
				// 网络错误
				handler.sendMessage(handler
						.obtainMessage(100000, null));
			}
			// A token request failure posts 10011, one above FORUM_TOKEN, with no obj.
			if (type == FORUM_TOKEN){
				// token 错误
				handler.sendMessage(handler.obtainMessage(10011, null));
			}
		}

	}
}
