/*
 * Wraps a ForumData page under data; the getter and toString are its only members.
 */
package com.obvetor.yosr.model;

/**
 * Reply of the forum home and of a forum's topic list; data holds the page.
 */
public class ForumModel {
	private ForumData data;

	public ForumData getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ForumModel [data=" + data + "]";
	}
}
