package com.platform.gui.framework.navigation.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The menu items of the main page (id, label, url of each).
 */
public class Menu {

	private List<Map<String, String>> menuItems = new ArrayList<Map<String, String>>();

	public List<Map<String, String>> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(List<Map<String, String>> menuItems) {
		this.menuItems = menuItems;
	}
}
