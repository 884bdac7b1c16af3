/*
 * Receives Weibo SDK request callbacks and only writes to the log. A successful response is parsed
 * into a WeiboUser and logged, while an exception's message is logged, parsed into an ErrorInfo,
 * and that is logged as well.
 */
package com.obvetor.yosr.login.weibo;

import android.util.Log;

import com.obvetor.yosr.utils.ShopHelperUtils;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;

public class MRequestListener implements RequestListener {

	@Override
	public void onComplete(String response) {
		// Responses that ShopHelperUtils.isEmpty reports as empty are dropped without any log
		// line.
		if (!ShopHelperUtils.isEmpty(response)) {
			
				WeiboUser user = WeiboUser.parse(response);
			
			if(user!=null){
				Log.i("huang", "fdsfds"+user.toString());
			}else{
				
				// Reached when WeiboUser.parse returns null, so String.valueOf logs the text
				// "null".
				Log.i("huang", String.valueOf(user) );
			}
			
                  
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		LogUtil.e("bug", e.getMessage());
		ErrorInfo info = ErrorInfo.parse(e.getMessage());
		Log.i("huang", info.toString());
	}

}
