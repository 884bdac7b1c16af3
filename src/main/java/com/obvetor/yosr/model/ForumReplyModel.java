/*
 * Wraps a ForumReplyData under data, read through its one getter.
 */
package com.obvetor.yosr.model;

/**
 * Reply of a comment's detail page; data holds the comment, its topic and a page of replies.
 */
public class ForumReplyModel {
	private ForumReplyData data;

	public ForumReplyData getData() {
		return data;
	}
}
