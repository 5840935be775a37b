/*
 * Maps the two sort directions to the words "ascending" and "descending", which toString returns
 * and getSortOrder turns back into constants.
 */
package com.platform.gui.framework.util.comparator;

/**
 * Used to determine the sorting directions (ascending/descending).
 */
public enum SortOrder {
	
	ASC ("ascending"),
	DESC ("descending");
	
	//Constants
	private static final String SORT_DIR_ASC = "ascending";
	private static final String SORT_DIR_DESC = "descending";
	
	private final String sortDir;
	
	SortOrder(String sortDir){
		this.sortDir = sortDir;
	}
	
	@Override
	public String toString() {
		return this.sortDir;
	}
	
	/**
	 * The match is exact and case-sensitive: "Ascending", null or unknown text returns null.
	 */
	public static SortOrder getSortOrder (String sortDir){
		for(SortOrder so : values()){
			if(so.sortDir.toString().equals(sortDir)){
				return so;
			}
		}
		return null;
	}
}
