package com.obvetor.yosr.model;

/**
 * Type of the home screen's recModel field. The home screen declares the field but never
 * fills or reads it, so the class has no members.
 */
public class ShopRecGoodsModel {
}
