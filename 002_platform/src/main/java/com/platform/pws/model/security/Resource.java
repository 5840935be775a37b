/*
 * Enumerates the kinds of access-controlled resources and gives each one a human-readable label
 * for display.
 */
package com.platform.pws.model.security;

public enum Resource {
    ALL_JOBS,
    OWN_JOBS,
    ALL_HOSTS,
    ALL_QUEUES,
    ALL_AUDITS,
    ALL_HA_APPS,
    ALL_DAEMONS,
    ALL_HA_CONFIGURATION,
    ALL_LSFLOGS,
    ALL_LSF_CONFIGURATION,
    ALL_PWS_CONFIGURATION,
    ALL_LSF_License,
    RC_USAGE,
    ALL_FLOW_DEFINITIONS,
    OWN_FLOW_DEFINITIONS,
    USER_GROUP_FLOW_DEFINITIONS,
    ALL_FLOW_INSTANCES,
    OWN_FLOW_INSTANCES,
    USER_GROUP_FLOW_INSTANCES;

    /**
     * Maps the constant to its display label through a switch with one case per constant. Labels
     * are fixed English text and do not always follow the constant name: ALL_PWS_CONFIGURATION
     * reads "PWS Setting" and ALL_FLOW_INSTANCES reads "All Job Flow".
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
            case ALL_FLOW_DEFINITIONS:
                name = "All Job Flow Definitions";
                break;
            case OWN_FLOW_DEFINITIONS:
                name = "Own Flow Definitions";
                break;
            case USER_GROUP_FLOW_DEFINITIONS:
                // The two user-group labels end in a space, and the returned string keeps it.
                name = "Definitions of users in user group ";
                break;
            case ALL_FLOW_INSTANCES:
                name = "All Job Flow";
                break;
            case OWN_FLOW_INSTANCES:
                name = "Own Flow";
                break;
            case USER_GROUP_FLOW_INSTANCES:
                name = "Flows of users in user group ";
                break;
            // Reached only by a constant added to the enum without its own case, which then yields
            // null.
            default:
                break;
        }
        return name;
    }
}
