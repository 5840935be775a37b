package com.platform.pws.webservice.impl.audit;

/*
 * Action type.
 */
public enum ActionType
{
    //Matches every action type when querying audit logs
    ALL,
    //get configuration and update configuration,host
    HOST,
    //get queue and update queue ,queue
    QUEUE,
    //get job log ,job
    JOB,
    //get role_user info
    RBAC,
    //configure LSF
    LSF_CONFIGURE,
    //configure RC
    RC_CONFIGURE,
    //turn HA on or off for pws
    HA,
    //start up,shut down lsf daemons
    LSF_DAEMON_CONTROL,
    //HA integrating with RC:enable rc on pws,update rc configuration
    HA_CONFIGURE,
    //LSF DEBUG TIME LEVEL update
    LSF_LOG_DEBUG_LEVEL_SET,
    //PWS Setting update
    PWS_SETTING,
    //pws license update
    LICENSE,
    //update lsf cluster admin password
    SET_LSF_PASSWORD
}
