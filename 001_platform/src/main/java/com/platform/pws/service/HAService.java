/*
 * Contract for listing HA applications with search and paging, and for applying an HA action to
 * selected applications.
 */
package com.platform.pws.service;

import com.platform.pws.model.ReturnData;
import com.platform.pws.model.ha.HAAction;
import com.platform.pws.model.ha.HAApplicationList;

import java.util.List;
import java.util.Locale;

public interface HAService extends Service {
	public HAApplicationList getHAAppList(String user, String searchField,
			String searchString, int startIndex, int pageSize, String pwsServer)
			throws Exception;

	/**
	 * The result comes back in a ReturnData wrapper, and the caller's Locale is passed through.
	 */
	public ReturnData<Object> doAction(HAAction haAction,
			List<String> selApps, String pwsServer, Locale locale)
			throws Exception;
}
