package com.platform.gui.framework.navigation.service;

/**
 * A plug-in that hides navigation tabs and tree nodes the session's licence does not cover.
 */
public interface NavigationTreeLicenseControler {

	boolean checkNavigationTab(String sessionId, String navTabId);

	boolean checkTree(String sessionId, String treeNodeId);
}
