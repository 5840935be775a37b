package com.platform.gui.framework.navigation.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The navigation trees of the main page, by navigation tab id.
 */
public class Tree {

	private Map<String, List<TreeNode>> treeItems = new LinkedHashMap<String, List<TreeNode>>();

	public Map<String, List<TreeNode>> getTreeItems() {
		return treeItems;
	}

	public void setTreeItems(Map<String, List<TreeNode>> treeItems) {
		this.treeItems = treeItems;
	}
}
