package com.platform.gui.pac.search.model;

/**
 * Enumeration of matching types for search.
 */
public enum SearchMatchingTypeEnum {

	/**
	 * Constant names are lower case, so name() and valueOf() use these exact lower case strings.
	 */
	all,
	any,
	exact

}
