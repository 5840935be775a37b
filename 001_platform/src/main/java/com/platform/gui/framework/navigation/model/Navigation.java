package com.platform.gui.framework.navigation.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The navigation tabs of the main page (id, label, url of each).
 */
public class Navigation {

	private List<Map<String, String>> navigationTabs = new ArrayList<Map<String, String>>();

	public List<Map<String, String>> getNavigationTabs() {
		return navigationTabs;
	}

	public void setNavigationTabs(List<Map<String, String>> navigationTabs) {
		this.navigationTabs = navigationTabs;
	}
}
