/*
 * Extends ResultBean and adds a data field of MsgNumberBean, which holds number, shop_number and
 * notice_number as strings. toString prints only data, so nothing inherited from ResultBean
 * appears in it.
 */
package com.obvetor.yosr.model;

public class ShopMsgNumberModel extends ResultBean {
	public MsgNumberBean data;

	@Override
	public String toString() {
		return "ShopMsgNumberModel [data=" + data + "]";
	}

	/**
	 * Static nested, so it can be created without a ShopMsgNumberModel; its counts are strings and
	 * are never parsed here.
	 */
	public static class MsgNumberBean {
		private String number;
		private String shop_number;
		private String notice_number;

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getShop_number() {
			return shop_number;
		}

		public void setShop_number(String shop_number) {
			this.shop_number = shop_number;
		}

		public String getNotice_number() {
			return notice_number;
		}

		public void setNotice_number(String notice_number) {
			this.notice_number = notice_number;
		}

		@Override
		public String toString() {
			return "MsgNumberBean [number=" + number + ", shop_number="
					+ shop_number + ", notice_number=" + notice_number + "]";
		}

		

		

		

	}

}
