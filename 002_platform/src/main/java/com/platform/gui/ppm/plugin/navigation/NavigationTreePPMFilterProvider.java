/*
 * Hides seven flow-related navigation tree nodes when FlowUtil reports that JFD is not installed,
 * while every navigation tab stays visible. The install check is read once, when an instance is
 * created, so a later change needs a new instance.
 */
package com.platform.gui.ppm.plugin.navigation;

import com.platform.gui.framework.navigation.service.NavigationTreeComponentFilter;
import com.platform.gui.ppm.common.util.FlowUtil;

/**
 * This class implements the navigation components filter function<br>
 * 
 * 
 */
public class NavigationTreePPMFilterProvider implements NavigationTreeComponentFilter {

    /**
     * If the JFD is not installed, the options are disabled;
     */
    private boolean isInstalled = FlowUtil.isJFDInstalled();

    /**
     * {@inheritDoc}
     */
    public boolean checkNavigationTab(String navTabId) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean checkTree(String treeNodeId) {
        // Matching is exact and case-sensitive, and a null treeNodeId throws NullPointerException
        // here.
        if (treeNodeId.equals("workloadManualJobs") || treeNodeId.equals("jobAlerts")
                || treeNodeId.equals("JobFlowDirectories")
                || treeNodeId.equals("JobFlows")
                || treeNodeId.equals("flowDefinitions")
                || treeNodeId.equals("flowManagerService")
                || treeNodeId.equals("flowFormsDefinitions")) {
            return isInstalled;
        }
        return true;
    }

}
