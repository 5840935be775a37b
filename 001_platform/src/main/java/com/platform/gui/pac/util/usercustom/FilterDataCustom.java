/*
 * Carries one filter string to UserCustom, which stores it only when it is neither null nor empty.
 */
package com.platform.gui.pac.util.usercustom;

import java.io.Serializable;

/**
 * 功能说明:过滤条件对象
 */
public class FilterDataCustom implements Serializable{
	
	/** serialVersionUID */
	private static final long serialVersionUID = -7376117330302176999L;
	
	private String filterString;

	public String getFilterString() {
		return filterString;
	}
	public void setFilterString(String filterString) {
		this.filterString = filterString;
	}
	
	
	
}
