/*
 * Pairs each configuration kind with a lowercase identifier string. Parsers compare that
 * identifier against the configName they receive.
 */
package com.platform.pws.util.lsfConfig;

public enum LSFConfName {
	
	EGO_CONF ("ego_conf"),
    LSF_CONF ("lsf_conf"),
    LSF_CLUSTER ("lsf_cluster"),
    LSF_SHARED ("lsf_shared"),
    LSB_QUEUES ("lsb_queues"),
    LSB_HOSTS ("lsb_hosts"),
    LSB_PARAMS ("lsb_params"),
    LSB_RESOURCES ("lsb_resources"),
    LSB_USERS ("lsb_users");
	
    private String name;
    private LSFConfName (String name) {
        this.name = name;
    }
    
    /**
     * Uses an exact, case-sensitive search. Null or an unknown name returns null.
     */
    public static LSFConfName getConfName(String name) {
    	for (LSFConfName confName : LSFConfName.values()) {
    		if (confName.getName().equals(name)) return confName;
    	} 
    	return null;
    }

    public String getName() {
        return name;
    }


}
