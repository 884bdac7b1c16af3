/*
 * Reply holder with a Boolean result and a nested Data carrying one msg string; Data is a
 * non-static inner class tied to its MsgModel.
 */
package com.obvetor.yosr.model;

public class MsgModel {
	public Boolean result;
	public Data data;

	@Override
	public String toString() {
		return "MsgModel [result=" + result + ", data=" + data + "]";
	}

	public class Data {
		public String msg;

		@Override
		public String toString() {
			return "Data [msg=" + msg + "]";
		}
	}

}
