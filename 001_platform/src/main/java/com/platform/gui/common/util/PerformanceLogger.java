/*
 * Singleton that writes messages at INFO to the log4j logger named performancelogger, passing this
 * class name as the caller class for location lookup; any error while logging is swallowed.
 */
package com.platform.gui.common.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PerformanceLogger 
{

	protected static String name = PerformanceLogger.class.getName();

	protected Logger logger = Logger.getLogger("performancelogger");
	
    private static PerformanceLogger instance = new PerformanceLogger();
    
	private PerformanceLogger() {
	}

	public static final PerformanceLogger getInstance() {
		return instance;
	}

	public void print(String msg) {

		try {
			logger.log(name, Level.INFO, msg, null);
		} catch (Throwable ex) {
			// logging failures are ignored
		}

	}
	 
	
}
