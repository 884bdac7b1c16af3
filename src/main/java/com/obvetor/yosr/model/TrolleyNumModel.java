/*
 * Holds a result flag and a Data whose total is a cart count kept as a string. Data is an inner
 * class, so it needs an enclosing instance.
 */
package com.obvetor.yosr.model;

public class TrolleyNumModel {
	public Boolean result;
	public Data data;

	public class Data {

		public String total;

		@Override
		public String toString() {
			return "Data [total=" + total + "]";
		}

	}

	@Override
	public String toString() {
		return "TrolleyNumModel [result=" + result + ", data=" + data + "]";
	}

}
