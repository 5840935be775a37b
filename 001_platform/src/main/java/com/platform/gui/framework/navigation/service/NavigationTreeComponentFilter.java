package com.platform.gui.framework.navigation.service;

/**
 * A plug-in that hides navigation tabs and tree nodes the signed-in user may not use.
 */
public interface NavigationTreeComponentFilter {

	/** Whether the navigation tab is shown. */
	boolean checkNavigationTab(String navTabId);

	/** Whether the tree node is shown. */
	boolean checkTree(String treeNodeId);
}
