/*
 * Prints timestamped messages to standard output, tagged with level name and source class name,
 * and filtered by one numeric threshold.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.util;

import java.util.Date;

public class Logger {

	/**
	 * The threshold runs from 0 (error) to 3 (debug) and is static, so it is shared by every
	 * instance. For example, after setLevel("INFO") it is 2, so error, warn and info print but
	 * debug does not.
	 */
	private static Integer level = 0;
	private static final String errorStr = "ERROR";
    private static final String warnStr = "WARN";
	private static final String infoStr = "INFO";
	private static final String debugStr = "DEBUG";
	
    private String srcClass;
    
    public Logger(Class clazz){
    	srcClass = clazz.getName();
    }	
	
    /**
     * Unrecognized names leave the threshold unchanged. One call affects every Logger.
     */
    public void setLevel(String levels) {
		if(levels.equalsIgnoreCase(errorStr)) 
			level = 0;
		 else if(levels.equalsIgnoreCase(warnStr)) 
	        level = 1;
		if(levels.equalsIgnoreCase(infoStr))
			level = 2;
		if(levels.equalsIgnoreCase(debugStr))
			level = 3;
	}
	
	public void error(String msg) {
		if(level >= 0) {
		String dd = new Date().toString();
		System.out.println(dd+" "+errorStr+" "+srcClass + " " + msg);
		}
	}
	
	public void warn(String msg) {
		if(level >= 1) {
        String dd = new Date().toString();
        System.out.println(dd+" "+warnStr+" "+srcClass + " " + msg);
		}
    }
   
	public void info(String msg) {
		if(level >= 2) {
		String dd = new Date().toString();
		System.out.println(dd+" "+infoStr+" "+srcClass + " " + msg);
		}
	}
	
	public void debug(String msg) {
		if(level >= 3) {
		String dd = new Date().toString();
		System.out.println(dd+" "+debugStr+" "+srcClass + " " + msg);
		}
	}

}
