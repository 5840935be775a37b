package com.platform.gui.pac.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns an exception into text for the logs and the error pages.
 */
public class ExceptionHelper {

	public static String getStackTrace(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
