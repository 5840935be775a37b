package com.platform.gui.pac.dashboard.action;

/**
 * The resource dashboard. Its package holds the dashboard's message bundles (package.properties),
 * which the dashboard settings page reads through this class.
 */
public class ResourceDashboardAction {
}
