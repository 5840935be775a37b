package com.platform.gui.framework.navigation.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The page layouts the tree nodes open, by layout id (the url of each).
 */
public class Layout {

	private Map<String, String> layoutItems = new LinkedHashMap<String, String>();

	public Map<String, String> getLayoutItems() {
		return layoutItems;
	}

	public void setLayoutItems(Map<String, String> layoutItems) {
		this.layoutItems = layoutItems;
	}
}
