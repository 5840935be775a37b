package com.platform.gui.pac.webservice.util;

import java.util.Calendar;

/**
 * The time range of the by-queue job counts: "past1hour", "past24hour", "past7day",
 * "past14day" or "past30day", as the workload list offers them.
 */
public class QueueUtil {

	/**
	 * The start of the range in milliseconds since the epoch (GMT), compared with END_TIME_GMT;
	 * 0 (all jobs) for an unknown range.
	 */
	public static long getEndFromGMTLong(String timeRange) {
		Calendar calendar = Calendar.getInstance();
		if ("past1hour".equals(timeRange)) {
			calendar.add(Calendar.HOUR_OF_DAY, -1);
		} else if ("past24hour".equals(timeRange)) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		} else if ("past7day".equals(timeRange)) {
			calendar.add(Calendar.DAY_OF_MONTH, -7);
		} else if ("past14day".equals(timeRange)) {
			calendar.add(Calendar.DAY_OF_MONTH, -14);
		} else if ("past30day".equals(timeRange)) {
			calendar.add(Calendar.DAY_OF_MONTH, -30);
		} else {
			return 0;
		}
		return calendar.getTimeInMillis();
	}

	/** Finished jobs are counted too when a known time range is asked for. */
	public static boolean checkQueryFinishTable(String timeRange) {
		return getEndFromGMTLong(timeRange) > 0;
	}
}
