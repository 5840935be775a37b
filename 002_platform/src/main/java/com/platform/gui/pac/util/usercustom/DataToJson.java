package com.platform.gui.pac.util.usercustom;

/**
 * The sort, filter and search a user last chose on a table page.
 */
public class DataToJson {
	private String sort;
	private String filter;
	private String filterAction;
	private String find;

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getFilterAction() {
		return filterAction;
	}

	public void setFilterAction(String filterAction) {
		this.filterAction = filterAction;
	}

	public String getFind() {
		return find;
	}

	public void setFind(String find) {
		this.find = find;
	}
}
