package com.platform.gui.pac.dashboard.action;

import java.util.Properties;

/**
 * The dashboard configuration: the metric ranges of the dashboard settings, cached once read.
 * The settings page clears the cache (setProps(null)) when it saves new values.
 */
public class ConfigureDashboardAction {

	private static Properties props;

	public static synchronized Properties getProps() {
		return props;
	}

	public static synchronized void setProps(Properties props) {
		ConfigureDashboardAction.props = props;
	}
}
