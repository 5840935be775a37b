/*
 * Contract for fetching the host groups named in a list.
 */
package com.platform.pws.service;

import com.platform.pws.model.hostgroup.LSFHostGroup;

import java.util.List;

public interface HostGroupService extends Service {
	public List<LSFHostGroup> getHostGroups(List<String> hgNames)
			throws Exception;
}
