/*
 * Contract for running an operation on a host's daemon, returning a Boolean and message pair.
 */
package com.platform.pws.service;

import java.util.Locale;
import java.util.Map;

public interface DaemonCtrlService extends Service {
	public Map.Entry<Boolean, String> doAction(String hostName, String daemonName,
			String operation, int masterHostIndex, Locale locale)
			throws Exception;
}
