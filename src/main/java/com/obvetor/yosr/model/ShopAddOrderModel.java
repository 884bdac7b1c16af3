/*
 * Holds a Boolean result and a nested Data with the new order_id. Each level has its own toString,
 * so printing the model shows the order id.
 */
package com.obvetor.yosr.model;

/**
 * The reply to placing an order: the result flag and the new order's id.
 */
public class ShopAddOrderModel {
	/**
	 * A Boolean object, so it is null when absent and must be checked before unboxing.
	 */
	private Boolean result;
	private Data data;

	public Boolean getResult() {
		return result;
	}

	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ShopAddOrderModel [result=" + result + ", data=" + data + "]";
	}

	public static class Data {
		private String order_id;

		public String getOrder_id() {
			return order_id;
		}

		@Override
		public String toString() {
			return "Data [order_id=" + order_id + "]";
		}

	}
}
