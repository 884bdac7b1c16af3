/*
 * Wraps a ForumDetalisData under the key data, its one field, with a getter and a toString.
 */
package com.obvetor.yosr.model;

/**
 * Reply of a topic's detail page; data holds the topic, its comments and related goods.
 */
public class ForumDetalisModel {
	private ForumDetalisData data;

	public ForumDetalisData getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ForumDetalisModel [data=" + data + "]";
	}
}
