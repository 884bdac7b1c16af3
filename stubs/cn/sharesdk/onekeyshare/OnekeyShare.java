/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare, ShareSDK's one-key share sheet, which no
 * registry serves. Plain: it records the title, title URL, text, URL and image URL set on it, and
 * show() shows nothing and sends nothing; it writes the share to the log (tag "OnekeyShare").
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private static final String TAG = "OnekeyShare";

	private boolean ssoDisabled;
	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String imageUrl;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void show(Context context) {
		if (!ShareSDK.isInitialized()) {
			Log.w(TAG, "show() before ShareSDK.initSDK()");
		}
		Log.i(TAG, "share title=" + title + " titleUrl=" + titleUrl + " text=" + text + " url=" + url
				+ " imageUrl=" + imageUrl + " sso=" + (ssoDisabled ? "off" : "on"));
	}
}
