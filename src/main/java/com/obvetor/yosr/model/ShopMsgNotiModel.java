/*
 * Maps one page of shop notices the same way ShopMessageModel maps messages: data holds a list of
 * MsgNotiBean rows and a Pager, under the empty ResultBean base.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * Reply of the shop notices (message/shop): order state changes and promotions, one page at a
 * time.
 */
public class ShopMsgNotiModel extends ResultBean {
	private Data data;

	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ShopMsgNotiModel [data=" + data + "]";
	}

	public static class Data {
		private List<MsgNotiBean> list;
		private Pager pager;

		public List<MsgNotiBean> getList() {
			return list;
		}

		public Pager getPager() {
			return pager;
		}

		@Override
		public String toString() {
			return "Data [list=" + list + ", pager=" + pager + "]";
		}
	}

	/**
	 * One notice. status styles the row (nopay, noget, noshare, done, noshipping, promotion);
	 * type decides what a tap opens ("goods" opens the good to_id). icon is shown for a
	 * promotion.
	 */
	public static class MsgNotiBean {
		private String title;
		private String message;
		private String time;
		/**
		 * Only styles the row; what a tap opens is read from type, so each of the two must be
		 * checked on its own.
		 */
		private String status;
		private String type;
		/**
		 * Means a good's id only when type is "goods"; for other types nothing here says what it
		 * holds.
		 */
		private String to_id;
		private String icon;

		public String getTitle() {
			return title;
		}

		public String getMessage() {
			return message;
		}

		public String getTime() {
			return time;
		}

		public String getStatus() {
			return status;
		}

		public String getType() {
			return type;
		}

		public String getTo_id() {
			return to_id;
		}

		public String getIcon() {
			return icon;
		}

		@Override
		public String toString() {
			return "MsgNotiBean [title=" + title + ", message=" + message
					+ ", time=" + time + ", status=" + status + ", type="
					+ type + ", to_id=" + to_id + ", icon=" + icon + "]";
		}
	}
}
