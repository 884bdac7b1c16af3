/*
 * Public-field reply holder with a msg string, an int code, a result flag and a String array in
 * data.
 */
package com.obvetor.yosr.model;

/**
 * 发现的上一篇下一篇的problem
 *
 */
public class ForumWordData {
	public String msg;
	public int code;
	public boolean result;
	public String[] data;
}
