/*
 * Carries a page of ForumCommentBean entries in list, a single ForumCommentBean in comment, and
 * the Pager for that page. The accessors only set and return fields, and toString prints all
 * three.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * 编客在线回复
 *
 */
public class ShopAllReplyData {
	private List<ForumCommentData.ForumCommentBean> list;
	/**
	 * Separate from list; nothing here checks whether this comment also appears in it.
	 */
	private ForumCommentData.ForumCommentBean comment;
	private Pager pager;

	public Pager getPager() {
		return pager;
	}

	public void setPager(Pager pager) {
		this.pager = pager;
	}

	public List<ForumCommentData.ForumCommentBean> getList() {
		return list;
	}

	public void setList(List<ForumCommentData.ForumCommentBean> list) {
		this.list = list;
	}

	public ForumCommentData.ForumCommentBean getComment() {
		return comment;
	}

	public void setComment(ForumCommentData.ForumCommentBean comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		return "ShopAllReplyData [pager=" + pager
				+ ", list=" + list + ", comment=" + comment + "]";
	}

	

	

	

}
