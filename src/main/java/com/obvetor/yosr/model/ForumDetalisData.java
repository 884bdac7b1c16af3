/*
 * Groups the parts of one topic page into one object: the topic, its comment rows, the pager, the
 * linked goods and a share address, with ForumGoods nested for the goods. Every field is private
 * with a getter only. toString joins them all, so any field left unset prints as "null".
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * One page of a topic: the topic itself (source), a page of comment rows (comments and adverts,
 * told apart by ForumCommentData.type), the pager, the goods the topic names and the address to
 * share the topic by.
 */
public class ForumDetalisData {
	private ForumData.FourmDataBean source;
	private List<ForumCommentData> list;
	private Pager pager;
	private List<ForumGoods> goods;
	private String share_url;

	public ForumData.FourmDataBean getSource() {
		return source;
	}

	public List<ForumCommentData> getList() {
		return list;
	}

	public Pager getPager() {
		return pager;
	}

	public List<ForumGoods> getGoods() {
		return goods;
	}

	public String getShare_url() {
		return share_url;
	}

	@Override
	public String toString() {
		return "ForumDetalisData [source=" + source + ", list=" + list
				+ ", pager=" + pager + ", goods=" + goods + ", share_url="
				+ share_url + "]";
	}

	/**
	 * A good shown under the topic; a tap opens its detail page by id.
	 */
	public static class ForumGoods {
		/**
		 * Kept as text as received; nothing here checks that it is set before it is used to open a
		 * page.
		 */
		private String id;
		private String name;
		private String icon;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		@Override
		public String toString() {
			return "ForumGoods [id=" + id + ", name=" + name + ", icon=" + icon
					+ "]";
		}
	}
}
