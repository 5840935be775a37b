/*
 * Contract for fetching the local cluster's information for a named user.
 */
package com.platform.pws.service;

import com.platform.pws.model.cluster.LSFPseudoClusterInfo;

public interface ClusterService extends Service {
	public LSFPseudoClusterInfo getLocalCluster(String user) throws Exception;
}
