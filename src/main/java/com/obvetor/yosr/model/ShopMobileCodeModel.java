package com.obvetor.yosr.model;

/**
 * Reply to a request for a mobile verification code. ShopRegistActivity declares a field of this
 * type but reads the reply through ShopUserListResult (code and error_description), so nothing of
 * this class is read and it holds no fields.
 */
public class ShopMobileCodeModel {
}
