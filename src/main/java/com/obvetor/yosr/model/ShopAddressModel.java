/*
 * Wraps the address list as data.list of Address. Both levels have a toString, so printing the
 * model lists every address.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * The user's address list. result is a Boolean object, so it is null when the reply leaves it
 * out.
 */
public class ShopAddressModel {
	private Boolean result;
	private Data data;

	/**
	 * Unboxing a null result throws NullPointerException, so check it for null before testing it
	 * as a boolean.
	 */
	public Boolean getResult() {
		return result;
	}

	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ShopAddressModel [result=" + result + ", data=" + data + "]";
	}

	public static class Data {
		private List<Address> list;

		public List<Address> getList() {
			return list;
		}

		@Override
		public String toString() {
			return "Data [list=" + list + "]";
		}

	}
}
