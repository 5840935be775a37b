/*
 * Holds shared constant values: job status strings, a clean-period key with its default, a list of
 * period choices and a 48-hour span.
 */
package com.platform.pws.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PWSConsts {
	public static final String DONE = "DONE";
	public static final String EXIT = "EXIT";
	public static final String STARTED = "STARTED";
	public static final String CLEAN_PERIOD = "CLEAN_PERIOD";
	public static final List<Integer> PERIODS = new ArrayList<Integer>(Arrays.asList(5, 30, 120, 1440));
	public static final int DEFAULT_CLEAN_PERIOD = 3600;
	// 48 hours in milliseconds
	public static final long TWO_DAYS = 172800000L;
}
