/*
 * Holds one public static string field set to "adhoc".
 */
package com.platform.gui.ppm.common;

public class PPMStaticInfo {	
	public static String DEF_ADHOC = "adhoc";
}
