package com.platform.gui.common;

/**
 * Settings shared by the GUI plug-ins.
 */
public class GuiCommonConfigurationManager {

	/** The request header that marks a call forwarded from another cluster's web application. */
	public static final String CROSS_ACTION_HEADER = "cross_action";

	/** Which report button the main page shows (a plug-in sets it). */
	public static String CustomReportButton = "";

	private GuiCommonConfigurationManager() {
	}
}
