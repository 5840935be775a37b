/*
 * Holds constants shared across the GUI. They include map and request keys for job, host, file and
 * application data, session attribute names, message keys, relative console file paths, date
 * patterns and CSRF mode values. Two nested enums cover template categories and icons. The class
 * has only static fields and enums and no instance state. Final fields initialized from literals
 * are compile-time constants inlined into callers, so changing one means recompiling those
 * callers. The few non-final static fields are single JVM-wide values that any code can reassign.
 */
package com.platform.gui.pac;

import java.io.File;

public class GuiConfigurationManager {

    /*
     * common configuration
     */
    public static final String jobId = "jobId";
    /**
     * ID, jobId and jobID are three distinct keys. String equality and HashMap lookup are
     * case-sensitive, so "jobId" and "jobID" never match each other.
     */
    public static final String ID = "id";
    public static final String jobID = "jobID";
    public static final String ElementIndex = "elementIndex";
    public static final String jobName = "jobName";
    public static final String jobSubmissionUser = "user";
    public static final String jobStatus = "jobStatus";
    public static final String jobType = "jobType";
    public static final String jobQueue = "jobQueue";
    public static final String jobSubmitTime = "submitTime";
    public static final String jobStartTime = "startTime";
    public static final String jobEndTime = "endTime";
    public static final String jobExHosts = "exHosts";
    /**
     * jobPriority has the same value "priority" as the priority field further down, so both names
     * address the same entry in any map they share.
     */
    public static final String jobPriority = "priority";
    public static final String jobFromHost = "fromHost";
    public static final String jobCommand = "command";
    public static final String mem = "mem";
    public static final String swap = "swap";
    public static final String nthreads = "nthreads";
    public static final String pgid = "pgid";
    public static final String pid = "pid";
    public static final String infile = "infile";
    public static final String outfile = "outfile";
    public static final String projectName = "projectName";
    public static final String pendReason = "pendReason";
    public static final String cwd = "cwd";
    public static final String execCwd = "execCwd";
    public static final String jobNotification = "jobNotification";
    public static final String askedHosts = "askedHosts";
    public static final String app = "app";
    public static final String numProcessors = "numProcessors";
    public static final String appType = "appType";
    public static final String graphicJob = "graphicJob";
    public static final String job_pendingElement = "pendingElement";
    public static final String job_runningElement = "runningElement";
    public static final String job_exitedElement = "exitedElement";
    public static final String job_doneElement = "doneElement";
    public static final String job_suspendElement = "suspendElement";
    /**
     * defaultSortOrder is "ascending", which equals neither ASCSortOrder ("asc") nor DESSortOrder
     * ("desc"). Comparing it directly with either short form gives false.
     */
    public static final String defaultSortOrder = "ascending";
    public static final String ASCSortOrder = "asc";
    public static final String DESSortOrder = "desc";
    public static final String isUserNameEqual = "isUserNameEqual";
    /*
     * file browser
     */
    public static final String NAME = "name";
    public static final String fileName = "fileName";
    public static final String fileExtName = "extName";
    public static final String fileSize = "size";
    public static final String fileType = "type";
    public static final String dateModified = "dateModified";
    public static final String isFolder = "isFolder";
    public static final String imageExt = "imageExt";
    public static final String location = "location";
    /**
     * The trailing space lets a path be appended directly: fileb_cmd + "/tmp/a.txt" gives "file -b
     * /tmp/a.txt".
     */
    public static final String fileb_cmd = "file -b ";
    public static final String dataCreated = "dataCreated";
    public static final String dataAccessed = "dataAccessed";
    public static final String dirXml = "Repository.xml";
    /**
     * These separators are one-character Strings, not chars. String.split treats its argument as a
     * regular expression, so splitting on POINT or STAR needs them quoted, for example with
     * Pattern.quote. Otherwise "." matches every character and "*" is rejected as a dangling
     * quantifier.
     */
    public static final String SEMICOLON = ";";
    public static final String COMMA = ",";
    public static final String POINT = ".";
    public static final String SINGLE_QUOTE = "'";
    public static final String DOUBLE_QUOTE = "\"";
    public static final String STAR = "*";
    public static final String COLON = ":";

    /**
     * Pattern letters follow java.text.SimpleDateFormat: a four-digit year, two-digit month and
     * day, and a 24-hour HH clock with minutes and seconds.
     */
    public static final String ymdhmsTimeFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * The layout matches java.util.Date.toString() output: day name, month name, day, time, zone,
     * then year. E, MMM and z are locale-sensitive, so parsing such English text needs a formatter
     * built with an English locale.
     */
    public static final String emdhmszyTimeFormat = "E MMM dd HH:mm:ss z yyyy";
    /**
     * Role flags are the strings "1" and "0", not numbers or booleans, so they must be compared
     * with equals against these constants.
     */
    public static final String LSFAdmin = "1";
    public static final String normalUser = "0";
    public static final String ROOT = "root";
    public static final String Repository = "Repository";
    public static final String SharedRepository = "ShareDirectory";
    public static final String UserRepository = "UserRepository";
    public static final String USER_REPOSITORY = "User";
    public static final String PATH_REPOSITORY = "Path";
    public static final String APPLICATION_REPOSITORY = "Application";
    public static final String ALL = "all";
    public static final String noRecord = "job.data.norecord";
    public static final String NO_Record = "No Record";
    public static final String COPY = "copy";
    public static final String LINK = "link";
    public static final String UPLOAD = "upload";
    public static final String COMMON_RES_BUNDLE_BASE = "com.platform.gui.pac.resource.CommonResource";
    /**
     * 10000 ms is 10 seconds; at the 300 ms interval below, 33 whole intervals fit inside that
     * timeout.
     */
    public static final long EXEC_CMD_TIMEOUT = 10000; // milli second
    public static final long EXEC_CMD_TIMEINTERVAL = 300; // milli second
    /*
     * session variable
     */
    public static final String SESSION_DATA = "sessionData";
    public static final String SESSION_USER_INFO = "sessionUserInfo";
    /*
     * app config
     */
    public static final String SCRIPT_ID_JOB_NAME = "JOB_NAME";
    public static final String SCRIPT_ID_Job_Notification = "JobNotification";
    // paramaters
    public static final String SCRIPT_ID_OUTPUT_FILE_LOCATION = "OUTPUT_FILE_LOCATION";
    public static final String SCRIPT_ID_VNC_WIDTH = "VNC_WIDTH";
    public static final String SCRIPT_ID_VNC_HEIGHT = "VNC_HEIGHT";
    public static final String LAST_APPNAME_FILE = "last_application_name.properties";
    public static final String CITRIX_CONF_FILE = "citrix.conf";
    public static final String DEFAULT_APP = "generic";
    /*
     * properties initial value
     */
    public static final String NOTIFICATION_PEND = "job.status.PENDING";
    public static final String NOTIFICATION_RUN = "job.status.RUNNING";
    public static final String NOTIFICATION_SUSPENDED = "job.status.SUSPENDED";
    public static final String NOTIFICATION_EXIT = "job.status.EXIT";
    public static final String NOTIFICATION_DONE = "job.status.DONE";
    /*
     * for notification msg pend RUN CLASS
     */
    public static final String NOTIFICATION_PEND_CLASS = "jobStatus_PEND";
    public static final String NOTIFICATION_RUN_CLASS = "jobStatus_RUN";
    public static final String NOTIFICATION_SUSPENDED_CLASS = "jobStatus_SUSP";
    public static final String NOTIFICATION_EXIT_CLASS = "jobStatus_EXIT";
    public static final String NOTIFICATION_DONE_CLASS = "jobStatus_DONE";

    public static final String NOTIFICATION_FROM = "Job.Notification.statusfrom";
    public static final String NOTIFICATION_TO = "Job.Notification.to";
    public static final String NOTIFICATION_JOB = "Job.Notification.name";
    /*
     * job
     */
    public static final String JOB = "job";
    // constants for session
    public static final String PAGESIZE = "JobFilePageSize";
    public static final String Base_PMC_CONF = "Base_PMC_CONF";
    /*
     * VNC file name
     */
    public static final String VNC_CONSOLE_FILE = ".spooler_action" + File.separator + ".console";
    public static final String TURBO_VNC_CONSOLE_FILE = ".spooler_action" + File.separator
        + "console.vnc";
    public static final String TURBO_VNC_CONSOLE_FILE_VIEW_ONLY = ".spooler_action"
        + File.separator + "console_viewonly.vnc";
    public static final String RGS_CONSOLE_FILE = ".spooler_action" + File.separator
        + "console.rgreceiver";
    public static final String TS_CONSOLE_FILE = ".spooler_action" + File.separator + "console.rdp";
    public static final String EXCEED_CONSOLE_FILE = ".eod" + File.separator + "conn.eod8";
    /**
     * The $GUI_CONFDIR prefix and the forward slashes are kept literally. Java string literals do
     * no variable expansion, so whatever runs this path must resolve the variable.
     */
    public static final String EXCEED_SESSION_STATUS_CMD = "$GUI_CONFDIR/application/exceed/mode1/SESSION_STATUS_JOB_EXCEED.cmd";
    public static final String EXCEED_E_SESSION_STATUS_CMD = "$GUI_CONFDIR/application/exceed/mode2/SESSION_STATUS_JOB_EXCEED_E.cmd";

    public static final String REAL_VNC_SESSION_FILE = ".spooler_action" + File.separator
        + "vnc.session";
    public static final String VNC_SESSION_CONTROL = "VNCSession";
    /**
     * VNC_SESSION_CONTROL_USER has the value "User", the same as USER_REPOSITORY.
     */
    public static final String VNC_SESSION_CONTROL_USER = "User";
    public static final String VNC_SESSION_CONTROL_JOB = "Job";

    /*
     * RGS
     */
    public static final String RGS_APPLICATION_TYPE = "Remote Visualization";

    /*
     * grid
     */
    public static final String JOB_PAC_SERVER = "PAC Server";
    public static final String JOB_GUI_SERVER = "GUI Server";
    public static final String SESSION_MANDATORY = "MANDATORY";
    public static final String DELETE_REMOTE_DIR = "DELETE_REMOTE_DIR";
    public static final String LIMIT_UNIT = "LSF_UNIT_FOR_LIMITS";
    public static final String VNC_SERVER = "VNCServer";

    /* Jfileupload Applet tmp file location */
    public static final String JFILEUPLOAD_APPLET_TMP_PATH = "JFILEUPLOAD_APP_TMP_PATH";
    public static final String JSFLOWDESC = "JS_FLOW_DESCRIPTION";

    // host information key
    public static final String hostName = "hostName";
    public static final String hostStatus = "hostStatus";
    /**
     * hostType and hostMem reuse the values "type" and "mem" already held by fileType and mem. A
     * single map keyed by these strings cannot hold both meanings at once.
     */
    public static final String hostType = "type";
    public static final String hostModel = "model";
    public static final String hostNCpu = "ncpus";
    public static final String hostCpuf = "cpuf";
    public static final String hostMem = "mem";
    public static final String hostSwp = "swp";
    public static final String hostMaxMem = "maxmem";
    public static final String hostMaxSwp = "maxswp";
    public static final String hostMaxslots = "maxslots";
    public static final String hostTmp = "tmp";
    public static final String hostMaxTmp = "maxtmp";
    public static final String hostUt = "ut";
    public static final String hostIt = "it";
    public static final String hostIo = "io";
    public static final String hostPg = "pg";
    public static final String hostR1m = "r1m";
    public static final String hostR15s = "r15s";
    public static final String hostR15m = "r15m";
    public static final String containerList = "containerList";
    public static final String hostLs = "ls";
    public static final String hostNameOrderInverse = "HostNameInv";
    // jobLimit setting key
    public static final String slot = "slot";
    public static final String freeslot = "freeslot";
    public static final String cpuspeed = "cpuspeed";
    public static final String bandwidth = "bandwidth";
    public static final String priority = "priority";
    /**
     * reason is the only key in this group that starts with a capital letter ("Reason"), and
     * lookups are case-sensitive.
     */
    public static final String reason = "Reason";
    public static final String mode = "mode";
    public static final String uit_t = "uit_t";
    public static final String cu_t = "cu_t";
    public static final String cit_t = "cit_t";
    public static final String cit = "cit";
    public static final String acu = "acu";
    /**
     * The field exclude_process holds the value "exempt_process". Data keyed by this constant uses
     * the value, not the field name.
     */
    public static final String exclude_process = "exempt_process";
    public static final String close_process = "close_process";
    public static final String agent_control = "agent_control";
    // resource attribution & host list
    public static final String resourceattr = "resourceattr";
    public static final String host_list = "host_list";

    // cluster configuration
    public static final String confNumber = "confNumber";

    // release tag
    public static final String hostReleaseMode = "release_mode";

    // add for network I/O rate
    public static final String nicRecvIoRate = "rxbytesps";
    public static final String nicTranIoRate = "txbytesps";

    // add for web service
    public static final String COOKIE_PLATFORM_USERNAME_TOKEN = "platform_token";

    // add for mobile client
    public static final String ACCESS_METHOD = "access_method";
    public static final String WEB_SERVICE_ACCESS_METHOD = "Web Services";
    public static final String ANDROID_MOBILE_CLIENT_ACCESS = "Android";
    public static final String IPHONE_MOBILE_CLIENT_ACCESS = "IPhone";
    public static final String DESKTOP_CLIENT_ACCESS = "Desktop";

    public static final String ANDROID_GCM_REGISTRATION_ID = "gcm_registration_id";
    public static final String IPHONE_APNS_DEVICE_TOKEN = "apns_device_token";

    public static final String CLUSTER_ADMIN_NAME = "Cluster Administrator";
    public static final String REPORT_ADMIN_NAME = "Report Administrator";
    public static final String PAC_ADMIN_NAME = "Application Center Administrator";

    // Cluster Notification
    public static final String FORWARDED_TO = "Forwarded to ";
    /**
     * FORWARDED_TO and RECEIVED_FROM end with a space so that a name can be appended directly.
     */
    public static final String RECEIVED_FROM = "Received from ";

    // Escaped form standing for "<"
    public static final String OPENING_CHAR = "&lt";

    // Escaped form standing for ">"
    public static final String CLOSING_CHAR = "&gt";

    // Time period restrict
    public static final int DEFAULT_TTL_TIME = 14 * 24 * 60 * 60;

    /**
     * Charset names are case-insensitive, so lower-case "utf-8" is accepted by URLEncoder,
     * String.getBytes and Charset.forName.
     */
    public static final String UTF8 = "utf-8";
    // map path url
    public static String MAPPINGPATH = "";

    // webcontainer name
    public static final String WEBCONTAINER = "wlp";

    public static final String USER_HOSTS_CONF_FILE_NAME = "file_servers.lst";

    /**
     * The keys from APP_TITLE to APP_CITRIX_APP_NAME are upper-case, while APP_NAME through
     * APP_USER_PWD_TMP_FILE below are lower-case with underscores. The two groups are separate key
     * sets and are not interchangeable.
     */
    public static final String APP_TITLE = "TITLE";
    public static final String APP_FILE_EXTENSIONS = "FILE_EXTENSIONS";
    public static final String APP_RUNNING_OS = "RUNNING_OS";
    public static final String APP_CATEGORY = "DISPLAY_GROUP";
    public static final String APP_LOCAL_APP = "LOCAL_APP";
    public static final String APP_KEEP_USER_SESSION = "KEEP_USER_SESSION";

    public static final String APP_WIN_CONSOLE_REQUIRED = "WIN_CONSOLE_REQUIRED";
    public static final String APP_WIN_APP_CMD = "WIN_APP_CMD";
    public static final String APP_SMB_SHARED_PATH = "SMB_SHARED_PATH";
    public static final String APP_WIN_PRE_POST_CMD = "WIN_PRE_POST_CMD";

    public static final String APP_LINUX_APP_CMD = "LINUX_APP_CMD";
    public static final String APP_RUN_ON_PAC_MASTER = "RUN_ON_PAC_MASTER";
    public static final String APP_LINUX_PRE_POST_CMD = "LINUX_PRE_POST_CMD";

    public static final String APP_CITRIX_APP_ARGUMENTS = "CITRIX_APP_ARGUMENTS";
    public static final String APP_CITRIX_APP_NAME = "CITRIX_APP_NAME";
    /**
     * Non-final, so it can be reassigned at runtime and the new value is seen by all code in the
     * JVM. Unlike the final constants, callers read it when they run instead of having it inlined.
     */
    public static String APP_CATEGORY_DEFUALT_VALUE = "Default Group";

    public static final String APP_NAME = "app_name";
    public static final String APP_USER_NAME = "user_name";
    public static final String APP_HOST_NAME = "host_name";
    public static final String APP_JOB_ID = "job_id";
    public static final String APP_CMD_FILE = "cmd_file";
    public static final String APP_PLATFORM = "platform";
    public static final String APP_JOB_REPO = "job_repo";
    public static final String APP_USER_PWD_TMP_FILE = "user_pwd_tmp_file";

    public static final String APP_PLATFORM_WINDOWS = "Windows";
    public static final String APP_PLATFORM_LINUX = "Linux";

    public static final String APP_REQ_FROM_LITE = "lite";
    public static final String APP_REQ_FROM_PORTAL = "pac";

    // These two placeholder string will be replaced with the real value at runtime.
    public static final String FILE_PATH_USER_NAME_PLACEHOLDER = "@USER@";
    public static final String FILE_PATH_FILENAME_PLACEHOLDER = "@FILE@";

    // String "Yes"
    public static final String YES = "Yes";

    // file suffix name xml
    public static final String XML_FILE_SUFFIX = ".xml";

    /**
     * The PNC_ fields are non-final like APP_CATEGORY_DEFUALT_VALUE, so they are not compile-time
     * constants and any code may change them.
     */
    public static String PNC_CONFIG = "pncconfig";

    public static String PNC_CONFIG_FILE = "pnc-config.xml";

    public static String PNC_REST_HOST_ADDRESS = "restHost";

    public static String PNC_REST_HOST_PORT = "port";

    // Template Category
    public enum APP_TMPLATE_CATEGORY {
        /**
         * name() gives the constant name, such as FLOW_SUBMISSION, while getValue() gives the
         * display text "Flow Submission". valueOf accepts only the constant name.
         */
        JOB_SUBMISSION("Job Submission"), FLOW_SUBMISSION("Flow Submission"), APPLICATION_LANUCH(
            "Application Launch");

        /**
         * Assigned once by the constructor and final, so each constant's text is fixed for the
         * life of the JVM.
         */
        private final String value;

        public String getValue() {
            return value;
        }

        private APP_TMPLATE_CATEGORY(String v) {
            value = v;
        }
    }

    // Template Icon
    public enum APP_ICON_TMPLATE {

        /**
         * As with the categories, valueOf takes the upper-case constant name, while getValue
         * returns the mixed-case text such as "RealVNC".
         */
        REALVNC("RealVNC"), CITRIX("Citrix"), DCV("DCV");

        private final String value;

        public String getValue() {
            return value;
        }

        private APP_ICON_TMPLATE(String v) {
            value = v;
        }

        /**
         * Returns true when the text, upper-cased, names one of the three constants, so "RealVNC"
         * or "dcv" give true. An unknown name makes valueOf throw IllegalArgumentException, and
         * null makes toUpperCase throw NullPointerException. Both are caught and give false. The
         * default branch is reached only by a constant that has no case listed.
         */
        public static boolean contains(String val) {
            try {
                switch (APP_ICON_TMPLATE.valueOf(val.toUpperCase())) {
                case REALVNC:
                case CITRIX:
                case DCV:
                    return true;
                default:
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    /*
     * This is the control configuration for enabling/disabling CSRF.
     */
    public static final String CSRF_STRICT_MODE = "on";
    public static final String CSRF_OFF_MODE = "off";
    public static final String CSRF_NONSTRICT_MODE = "nonstrict";
    /**
     * The three mode strings above are compared as exact lower-case values, so "On" or "OFF" match
     * none of them.
     */
    public static final String CSRF_PARAM_IN_CONF = "CSRF_MODE";
}
