/*
 * Holds a page of ForumData.FourmDataBean entries and the Pager describing it, set and read
 * through accessors.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * 我的收藏故事数据
 *
 */
public class ShopMyCollectStroyData {
	private Pager pager;
	private List<ForumData.FourmDataBean> list;

	@Override
	public String toString() {
		// Labels the pager value as "page" in the output.
		return "ShopMyCollectStroyData [page=" + pager + ", list=" + list + "]";
	}

	public Pager getPager() {
		return pager;
	}

	/**
	 * Named setPage while the getter is getPager; both work on the same pager field.
	 */
	public void setPage(Pager pager) {
		this.pager = pager;
	}

	public List<ForumData.FourmDataBean> getList() {
		return list;
	}

	public void setList(List<ForumData.FourmDataBean> list) {
		this.list = list;
	}

	
}
