/*
 * Contract for listing LSF logs on a remote host, getting a download path, reading line ranges
 * from the head or tail of a file, and setting a debug level.
 */
package com.platform.pws.service;

import com.platform.pws.model.lsflogs.LSFLog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface LSFLogsService extends Service {
	public List<LSFLog> getLogsList(String user, String remoteHost, Locale locale)
			throws Exception;

	public String getDownLoadFilePath(String user, String fileName, Locale locale)
			throws Exception;

	/**
	 * The line bounds are boxed Integers, so implementations can receive null for either, and
	 * results come back keyed by String.
	 */
	public Map<String, LSFLog> getHeadFileRecords(String user, Integer startLine,
			Integer endLine, String fileName, Locale locale) throws Exception;

	public Map<String, LSFLog> getTailFileRecords(String user, Integer startLine,
			Integer endLine, String fileName, Locale locale) throws Exception;

	/**
	 * The timeout is passed as a String, not as a number.
	 */
	public Map.Entry<Boolean, String> doDebugLevelSet(String user, String remoteHost,
			String debugLevel, String className, String timeout, Locale locale)
			throws Exception;
}
