/*
 * Maps one page of user messages: data holds a list of MsgBean rows and the Pager. Each MsgBean
 * carries its type, the writer, the text, the time and the ids it points to. It extends
 * ResultBean, which adds nothing, so only data is read. toString prints the page down to each row.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * Reply of the user's messages (message/notice): replies to the user's topics, comments and
 * evaluations, and system messages, one page at a time.
 */
public class ShopMessageModel extends ResultBean {
	private Data data;

	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ShopMessageModel [data=" + data + "]";
	}

	public static class Data {
		private List<MsgBean> list;
		/**
		 * Compare page with page_count to tell whether more remain, for example page "3" of "3" is
		 * the last.
		 */
		private Pager pager;

		public List<MsgBean> getList() {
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
	 * One message. type is story_com (a comment under a topic: item_id the topic, to_id the
	 * comment), story (a topic: to_id the topic, item_id its forum), goods_com (an evaluation:
	 * item_id the good) or system (to_id a topic, or empty or "0" for none). username wrote
	 * content; to_title is the title of what was answered; item_name and item_icon show the topic
	 * or good.
	 */
	public static class MsgBean {
		private String type;
		private String username;
		private String content;
		/**
		 * Kept as text as sent; nothing here parses it or orders rows by it.
		 */
		private String time;
		/**
		 * For system rows it can be "", "0" or a real id, so a test for a linked topic must rule
		 * out both empty text and "0", not just null.
		 */
		private String to_id;
		private String to_title;
		private String item_id;
		private String item_name;
		private String item_icon;

		public String getType() {
			return type;
		}

		public String getUsername() {
			return username;
		}

		public String getContent() {
			return content;
		}

		public String getTime() {
			return time;
		}

		public String getTo_id() {
			return to_id;
		}

		public String getTo_title() {
			return to_title;
		}

		public String getItem_id() {
			return item_id;
		}

		public String getItem_name() {
			return item_name;
		}

		public String getItem_icon() {
			return item_icon;
		}

		@Override
		public String toString() {
			return "MsgBean [type=" + type + ", username=" + username
					+ ", content=" + content + ", time=" + time + ", to_id="
					+ to_id + ", to_title=" + to_title + ", item_id=" + item_id
					+ ", item_name=" + item_name + ", item_icon=" + item_icon
					+ "]";
		}
	}
}
