package com.obvetor.yosr.model;

/**
 * Common base of the message replies (ShopMsgNumberModel, ShopMsgNotiModel, ShopMessageModel).
 * Each subclass declares its own data; the app reads nothing of the envelope itself, so the base
 * holds no fields.
 */
public class ResultBean {
}
