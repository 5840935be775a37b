/*
 * Holds shared string names for the workload views. The preference names pair with key prefixes
 * ending in a dot for the workload, job array, job group and flow lists. The COLUMN_ values are
 * the column names the web UI sends, and the DB_COLUMN_ values are the matching database columns,
 * paired by suffix; for example, COLUMN_NAME "jobName" corresponds to DB_COLUMN_NAME "job_name".
 * The _DEFAULT variants hold alternate names such as "name" and "exHosts", which JqgridUtil maps
 * to "jobName" and "exHostsStr" when sorting.
 */
package com.platform.gui.pac.workload.util;

public class WorkloadConstants {
    public static String CLUSTER_ADMIN = "Cluster Administrator";
    public static String PAC_ADMIN = "Application Center Administrator";
    
    public static String WORKLOAD_PREF = "workload_pref";
    public static String WORKLOAD_PREF_KEY = "workload.list.";
    
    public static String ARRAY_PREF = "array_pref";
    public static String ARRAY_PREF_KEY = "job.array.list.";
    
    public static String GROUP_PREF = "group_pref";
    public static String GROUP_PREF_KEY = "job.group.list.";
    
    public static String FLOW_PREF = "flow_pref";
    public static String FLOW_PREF_KEY = "flow.list.";

    public static String CUSTOM_JOB_COLUMNS ="custom_job_columns";

    public static String USER_RESOURCES_PERMISSION="user_resources_permission";
    // Column names in the webUI
    public static String COLUMN_ID = "id";
    public static String COLUMN_NAME = "jobName";
    public static String COLUMN_NAME_DEFAULT = "name";
    public static String COLUMN_APPLICATION = "application";
    /**
     * Matches the property that JqgridUtil fills for an application filter rule.
     */
    public static final String COLUMN_APPLICATION_DEFAULT = "appType";
    public static String COLUMN_USER = "user";
    public static String COLUMN_PATH = "path";
    public static String COLUMN_DESCRIPTION = "description";
    public static String COLUMN_EXTERNAL_STATUS = "extStatus";
    public static String COLUMN_FROM_HOST = "fromHost";
    public static String COLUMN_EXECUTION_HOSTS = "exHostsStr";
    public static String COLUMN_EXECUTION_HOSTS_DEFAULT = "exHosts";
    public static String COLUMN_REQUESTED_HOSTS = "askedHostsStr";
    public static String COLUMN_REQUESTED_HOSTS_DEFAULT = "askedHosts";    
    /**
     * The profile name uses the "app" column, stored in the database column "application".
     * COLUMN_APPLICATION maps to "application_name" instead.
     */
    public static String COLUMN_PROFILE_NAME = "app";
    public static String COLUMN_EXECUTION_CLUSTER = "exeHostClusterName";
    public static String COLUMN_EXECUTION_CURRENT_DIRECTORY = "execCwd";
    public static String COLUMN_QUEUE = "queue";
    public static String COLUMN_COMMAND ="command";
    public static String COLUMN_INFILE="infile";
    public static String COLUMN_OUTFILE="outfile";
    public static String COLUMN_PROJECTNAME="projectName";
    public static String COLUMN_CWD="cwd";
    
    // Database column names
    public static String DB_COLUMN_ID = "job_id";
    public static String DB_COLUMN_NAME = "job_name";
    public static String DB_COLUMN_APPLICATION = "application_name";
    public static String DB_COLUMN_USER = "user_name";
    public static String DB_COLUMN_PATH = "path";
    public static String DB_COLUMN_DESCRIPTION = "description";
    public static String DB_COLUMN_QUEUE = "queue_name";
    public static String DB_COLUMN_COMMAND = "command";
    public static String DB_COLUMN_INFILE = "in_files";
    public static String DB_COLUMN_OUTFILE = "out_files";
    public static String DB_COLUMN_PROJECTNAME ="project_name";
    public static String DB_COLUMN_CWD ="cwd";
    /**
     * Unlike the other database names here, this column name is upper case.
     */
    public static String DB_COLUMN_EXTERNAL_STATUS = "EXT_STATUS";
    public static String DB_COLUMN_FROM_HOST = "from_host";
    public static String DB_COLUMN_EXECUTION_HOSTS = "exec_hosts";
    public static String DB_COLUMN_REQUESTED_HOSTS = "askhoststr";
    public static String DB_COLUMN_PROFILE_NAME = "application"; 
    public static String DB_COLUMN_EXECUTION_CLUSTER = "cluster_name";
    public static String DB_COLUMN_EXECUTION_CURRENT_DIRECTORY = "exec_cwd";

    public static final String DB_COLUMN_WORKLOAD_TYPE = "workload_type";
    
    public static final String LATEST_JOB_PARENT_DIV="latestJobParentDIV";
}
