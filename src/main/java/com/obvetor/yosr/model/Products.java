/*
 * Keeps price, stock and icon as public, unparsed strings and prints all three in toString.
 */
package com.obvetor.yosr.model;

public class Products {
	public String price, stock, icon;

	@Override
	public String toString() {
		return "Products [price=" + price + ", stock=" + stock + ", icon="
				+ icon + "]";
	}

}
