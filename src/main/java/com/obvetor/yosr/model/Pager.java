/*
 * Holds a list reply's paging values as three Strings. Unlike the reply models it has setters, so
 * screens can build one and update it themselves.
 */
package com.obvetor.yosr.model;

import java.io.Serializable;

/**
 * Paging state of a list reply: the current page, the page size and the number of pages, all as
 * strings the way the server sends them. Screens also keep a local one (page "0", count "1") until
 * the first reply replaces it. Serializable because ForumData, which is, holds one.
 */
public class Pager implements Serializable {
	private String page;
	private String page_size;
	private String page_count;

	public String getPage() {
		return page;
	}

	/**
	 * Takes text, so a caller counting pages must turn its number back into a String, for example
	 * page 1 as "1".
	 */
	public void setPage(String page) {
		this.page = page;
	}

	public void setPage_size(String page_size) {
		this.page_size = page_size;
	}

	public String getPage_count() {
		return page_count;
	}

	public void setPage_count(String page_count) {
		this.page_count = page_count;
	}

	@Override
	public String toString() {
		return "Pager [page=" + page + ", page_size=" + page_size
				+ ", page_count=" + page_count + "]";
	}
}
