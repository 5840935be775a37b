/*
 * Builds a summary of the local LSF cluster by fetching cluster information through the LSF
 * service proxy and converting it with PWSUtil, together with the LSF version looked up for the
 * given user.
 */
package com.platform.pws.service.impl;

import com.platform.gui.pac.batchservice.ClusterInfo;
import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.pws.model.cluster.LSFPseudoClusterInfo;
import com.platform.pws.service.ClusterService;
import com.platform.pws.util.PWSUtil;

import java.util.List;

import org.apache.log4j.Logger;

public class ClusterServiceImpl implements ClusterService {
    static Logger logger = Logger.getLogger(ClusterServiceImpl.class);
	@Override
	public LSFPseudoClusterInfo getLocalCluster(String userName) throws Exception {
		
		LSFPseudoClusterInfo pseudoClusterInfo = null;
		List<ClusterInfo> clusterInfos = LSFServiceProxy.getInstance().getService().getClusterInfoes();

	    // Only the first entry is converted; an empty list yields null rather than an exception,
	    // so callers must handle a null result.
	    if (clusterInfos.size() > 0) {
	        pseudoClusterInfo = PWSUtil.toLSFPseudoClusterInfo(clusterInfos.get(0), PWSUtil.getLSFVersion(userName));	
	    }
	    
		return pseudoClusterInfo;
	}	

}
