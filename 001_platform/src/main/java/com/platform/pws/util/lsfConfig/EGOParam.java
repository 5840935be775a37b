/*
 * Lists recognized EGO configuration parameters and maps a parameter name to its constant. Null or
 * unknown names give null.
 */
package com.platform.pws.util.lsfConfig;

public enum EGOParam {
    
    EGO_DISABLE_UNRESOLVABLE_HOST,
    EGO_PREDEFINED_RESOURCES,
    EGO_ENABLE_AUTO_DAEMON_SHUTDOWN,
    EGO_DAEMONS_CPUS,
    EGO_DEFINE_NCPUS,
    EGO_SLAVE_CTRL_REMOTE_HOST,
    EGO_WORKDIR,
    EGO_PIM_SWAP_REPORT,
    EGO_MASTER_LIST;
    
    public static EGOParam getEGOParam(String paramName) {
        EGOParam egoParam = null;
        
        if(paramName != null) {
            try {
            	//We use EGO_MASTER_LIST as LSF_MASTER_LIST
            	if("LSF_MASTER_LIST".equals(paramName)) {
            		egoParam = EGO_MASTER_LIST;
            	} else {
            		// valueOf is case-sensitive and throws IllegalArgumentException for unknown
            		// names. The catch below turns that into null.
            		egoParam = valueOf(paramName);
            	}
            } catch(IllegalArgumentException ex) {
                egoParam = null;
            }
           
        }
        
        return egoParam;
    }
}
