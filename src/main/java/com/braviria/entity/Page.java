/*
 * Raw, non-generic page of results: a total count, a page size and the rows of the current page,
 * each set and read as-is.
 */
package com.braviria.entity;

import java.util.List;

/**
 * 分页结果：总条数、每页条数和本页的行。
 * 不带泛型，IBillsDao.bills 返回的就是这个原始类型。
 */
public class Page extends BaseEntity {

	private static final long serialVersionUID = -2285117354935617009L;

	// 总条数
	private int total;

	// 每页条数
	private int pageSize;

	// 本页数据
	private List<?> list;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * The element type is unchecked, so readers cast the rows themselves; nothing ties their count
	 * to pageSize or total.
	 */
	public List<?> getList() {
		return list;
	}

	public void setList(List<?> list) {
		this.list = list;
	}

}
