package com.platform.gui.framework.navigation.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tabs a page opens in the main page's work area: the tab to select and the open tabs (id, label, url of each).
 */
public class Tab {

	private String selected;
	private List<Map<String, String>> tabItems = new ArrayList<Map<String, String>>();

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public List<Map<String, String>> getTabItems() {
		return tabItems;
	}

	public void setTabItems(List<Map<String, String>> tabItems) {
		this.tabItems = tabItems;
	}
}
