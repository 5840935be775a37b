/*
 * Contract for listing hosts, either filtered and sorted for a master host index and locale or as
 * LSFHost objects for a user, and for running one host action on several hosts with a reason.
 */
package com.platform.pws.service;

import com.platform.pws.model.host.HostAction;
import com.platform.pws.model.host.LSFHost;
import com.platform.pws.model.host.LSFPseudoHost;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface HostService extends Service {
	public List<LSFPseudoHost> getHosts(String filter, String sortField,
			String resultFilter, int masterHostIndex, Locale locale)
			throws Exception;

	public List<LSFHost> getHosts(String user) throws Exception;

	/**
	 * The result pairs a Boolean with a String message.
	 */
	public Map.Entry<Boolean, String> doAction(HostAction hostAction,
			List<String> hostNames, String reason, Locale locale)
			throws Exception;
}
