/*
 * Holds a reply page for a commented item: a Source with its id and title, one ForumCommentBean in
 * comment, a page of ForumCommentBean entries in list, and the Pager for that page. Fields are
 * only set and read through accessors; nothing is derived.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * 故事评论对象
 *
 */
public class ForumReplyData {
	private Source source;
	/**
	 * Kept apart from list; nothing here checks whether this comment also appears there.
	 */
	private ForumCommentData.ForumCommentBean comment;
	private Pager pager;
	private List<ForumCommentData.ForumCommentBean> list;

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}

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
		return "ForumReplyData [source=" + source + ", comment=" + comment + ", pager=" + pager + ", list=" + list
				+ "]";
	}
	
	

	/**
	 * Non-static inner class, so a Source needs an enclosing ForumReplyData instance.
	 */
	public class Source {

		private String source_id;
		private String title;
		
		public String getTitle() {
			return title;
		}


		public void setTitle(String title) {
			this.title = title;
		}


		public String getSource_id() {
			return source_id;
		}


		public void setSource_id(String source_id) {
			this.source_id = source_id;
		}


		@Override
		public String toString() {
			return "Source [title=" + title + ", source_id=" + source_id + "]";
		}

		

		

	}
	
	
	
	
	

}
