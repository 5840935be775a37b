/*
 * Enumerates the resource kinds used by the security model and maps each constant to a readable
 * label through the switch in getResourceName.
 */
package com.platform.pws.model.security;

public enum Resource {

	ALL_JOBS, OWN_JOBS, ALL_HOSTS, ALL_QUEUES, ALL_AUDITS, ALL_HA_APPS, ALL_DAEMONS, ALL_HA_CONFIGURATION,
    ALL_LSFLOGS, ALL_LSF_CONFIGURATION, ALL_PWS_CONFIGURATION, ALL_LSF_License, RC_USAGE;

	
	/**
	 * Returns the display label for this constant, for example ALL_PWS_CONFIGURATION gives "PWS
	 * Setting". Every current constant has a case, so the initial null is returned only if a
	 * constant is added without a matching case.
	 */
	public String getResourceName() {
		String name = null;
		switch (this) {
			case ALL_JOBS: 
				name = "All Jobs";
				break;
			case OWN_JOBS:
				name = "Own Jobs";
				break;
			case ALL_HOSTS:
				name = "All Hosts";
				break;
			case ALL_QUEUES:
				name = "All Queues";
				break;
			case ALL_AUDITS:
				name = "All Audits";
				break;
			case ALL_HA_APPS:
				name = "HA Applications";
				break;
			case ALL_DAEMONS:
				name = "LSF Daemons";
				break;
			case ALL_HA_CONFIGURATION:
                name = "HA Configuration";
                break;
			case ALL_LSFLOGS:
			    name = "LSF Logs";
			    break;
			case ALL_LSF_CONFIGURATION:
	            name = "LSF Configuration";
	            break;
			case ALL_PWS_CONFIGURATION:
			    name = "PWS Setting";
			    break;
			case ALL_LSF_License:
			    name = "LSF License";
			    break;
			case RC_USAGE:
			    name = "RC Usage";
			    break;
		}
		return name;
	}
	
	
}
