package com.obvetor.yosr.login.weibo;

/**
 * Shared keys and endpoints for the WeChat and Weibo login code. Fields of an interface are
 * implicitly public static final.
 */
public interface Constants {
	
	
	 public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 应用的APPID
	
	 public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";// 应用的APPKEY


	 public static final String userinfoURL="https://api.weixin.qq.com/sns/userinfo";//用 access_token 和 openid 获取用户的信息
	 /**
	  * Token endpoint. Per the note on userinfoURL, the access_token and openid it yields are what
	  * that call needs.
	  */
	 public static final String GetAccess_token="https://api.weixin.qq.com/sns/oauth2/access_token";
	 public static final String AppSecret = "YOUR_APP_SECRET";// 应用的AppSecret

	 /**
	  * Extra keys. Sender and receiver must agree on the string values, not on the field names.
	  */
	 public static class ShowMsgActivity {
	        public static final String STitle = "showmsg_title";
	        public static final String SMessage = "showmsg_message";
	        public static final String BAThumbData = "showmsg_thumb_data";
	    }	
	 
	 
		
	

	/**
	  * 您的应用在创建时填写的授权回调页，您也可以在应用详情里修改设置授权回调页。
	  * 该回调页是您自己提供的用于响应微博回调的 http 页面
	  */
	 public static final String REDIRECT_URL = "http://www.sina.com";

	  /**
	   * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数。通过 Scope，平台将开放更多的微博
	   * 核心功能给开发者，同时也加强用户隐私保护，提升了用户体验，用户在新 OAuth2.0 授权页中有权利
	   * 选择赋予应用的功能。
	   *
	   * 目前 Scope 支持传入多个 Scope 权限，用逗号分隔。
	   */
	 public static final String SCOPE =
	  "email,direct_messages_read,direct_messages_write,"
	    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
	    + "follow_app_official_microblog," + "invitation_write";
}
