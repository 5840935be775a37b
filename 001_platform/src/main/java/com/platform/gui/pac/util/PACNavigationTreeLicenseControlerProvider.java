/*
 * Hides navigation tabs and tree nodes by the session's license edition, using id lists filled in
 * the constructor. Basic edition hides the "reports" tab and every node in both lists. An edition
 * that is neither basic nor standard hides the enterprise list plus "licenseUsages". Standard
 * edition hides nothing.
 */
package com.platform.gui.pac.util;

import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.navigation.service.NavigationTreeLicenseControler;

import java.util.ArrayList;
import java.util.List;

public class PACNavigationTreeLicenseControlerProvider implements
		NavigationTreeLicenseControler {

	/**
	 * These lists are only read after construction, and contains compares ids exactly, case
	 * included.
	 */
	private List<String> navigationTabIds = new ArrayList<String>();
	private List<String> standardTreeNodeIds = new ArrayList<String>();
	private List<String> enterpriseTreeNodeIds = new ArrayList<String>();

	public PACNavigationTreeLicenseControlerProvider() {
		navigationTabIds.add("reports");
		// Basic
		standardTreeNodeIds.add("JobDataExplore");
		standardTreeNodeIds.add("ApplicationTemplates");
		standardTreeNodeIds.add("jobReports");
		standardTreeNodeIds.add("resourceReports");
		standardTreeNodeIds.add("LogginSettings");
		standardTreeNodeIds.add("LoggedInUser");

		// Standard
		enterpriseTreeNodeIds.add("users");
		enterpriseTreeNodeIds.add("userGroups");
		enterpriseTreeNodeIds.add("userRoles");
		enterpriseTreeNodeIds.add("JobConsoles");
		enterpriseTreeNodeIds.add("systemService");
		enterpriseTreeNodeIds.add("flowManagerService");

		enterpriseTreeNodeIds.add("JobFlowDirectories");
		enterpriseTreeNodeIds.add("workbooks");
		enterpriseTreeNodeIds.add("flowDefinitions");
		enterpriseTreeNodeIds.add("flowManagerService");

		enterpriseTreeNodeIds.add("jobAlerts");
		enterpriseTreeNodeIds.add("workloadManualJobs");
		enterpriseTreeNodeIds.add("logo_and_color");
		enterpriseTreeNodeIds.add("pageSettings");

	}

	@Override
	public boolean checkNavigationTab(String sessionId, String navTabId) {
		if (LicenseManager.isBasicEdition(sessionId)) {
			if (navigationTabIds.contains(navTabId))
				return false;
		}
		return true;

	}

	@Override
	public boolean checkTree(String sessionId, String treeNodeId) {
		// Basic is tested first; for example, "users" gives false in basic edition and true in
		// standard.
		if (LicenseManager.isBasicEdition(sessionId)) {
			if (standardTreeNodeIds.contains(treeNodeId)
					|| enterpriseTreeNodeIds.contains(treeNodeId))
				return false;
		} else if (!LicenseManager.isStandardEdition(sessionId)) {
			// Unlike the list ids, "licenseUsages" is compared ignoring case.
			if (enterpriseTreeNodeIds.contains(treeNodeId)
					|| "licenseUsages".equalsIgnoreCase(treeNodeId))
				return false;
		}
		return true;
	}

}
