/*
 * Plain holder for a reply with a Boolean result, msg and code strings, and a nested Data carrying
 * one address_id.
 */
package com.obvetor.yosr.model;

public class EditAddressModel {
	public Boolean result;
	public String msg, code;
	public Data data;

	@Override
	public String toString() {
		return "EditAddressModel [result=" + result + ", msg=" + msg
				+ ", code=" + code + ", data=" + data + "]";
	}

	/**
	 * Non-static inner class, so each Data needs an enclosing EditAddressModel instance.
	 */
	public class Data {
		public String address_id;

		@Override
		public String toString() {
			return "Data [address_id=" + address_id + "]";
		}

	}
}
