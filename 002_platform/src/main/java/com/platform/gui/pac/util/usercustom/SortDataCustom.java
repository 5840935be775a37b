package com.platform.gui.pac.util.usercustom;

/**
 * How a user last sorted a table: the column and the direction as one string.
 */
public class SortDataCustom {
	private String sortString;

	public String getSortString() {
		return sortString;
	}

	public void setSortString(String sortString) {
		this.sortString = sortString;
	}
}
