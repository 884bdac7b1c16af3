/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.obvetor.yosr.dao;

public class ShopBeanDao {
}
