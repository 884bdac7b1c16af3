/*
 * Stand-in for com.tencent.tauth.UiError, the error of a QQ sign-in SDK call, which no registry
 * serves.
 */
package com.tencent.tauth;

/**
 * Has no errorDetail, unlike the Tencent SDK's UiError.
 */
public class UiError {
	public final int errorCode;
	public final String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
