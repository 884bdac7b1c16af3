/*
 * Stand-in for com.tencent.tauth.IUiListener, the callback of the QQ sign-in SDK, which no registry
 * serves. The stand-ins call it on the main thread; onComplete gets the reply as a JSONObject.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
