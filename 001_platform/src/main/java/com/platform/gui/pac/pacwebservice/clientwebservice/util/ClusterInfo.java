/*
 * Caches the cluster name fetched from LSFService in a static field.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.util;

import com.platform.gui.pac.batchservice.LSFService;

public class ClusterInfo {
    
    private static String clusterName = null;
    
    public static String getClusterName() throws Exception{
        // A null result is not cached, so the next call asks the service again.
        if (clusterName == null) {
            LSFService lsf = LSFService.getInstance();
            clusterName = lsf.getClusterName();
        }
        return clusterName;
    }
}
