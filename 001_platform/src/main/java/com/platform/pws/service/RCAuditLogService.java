/*
 * Contract for fetching one batch of logs of a given type, between two string timestamps, starting
 * from an int offset.
 */
package com.platform.pws.service;

import com.platform.pws.model.ReturnData;

import java.util.Locale;

public interface RCAuditLogService extends Service {
	public ReturnData<Object> getLogs(String logType, String startTimeStamp, 
			String endTimeStamp, int offset, Locale locale) throws Exception;
}
