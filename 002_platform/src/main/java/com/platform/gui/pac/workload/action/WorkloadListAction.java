/*
 * Backs the workload list pages and saves each user's table settings. toWorkloadsList and
 * toJobElements fill output fields that getters expose: preference JSON, custom column messages,
 * job action groups, queue list, admin flags and the dynamic-attribute switch.
 * getPreferenceDataFromJSON reads a per-user JSON file, reconciles its column lists, caches the
 * result as a session Preference and rewrites the file. The filter, find and sort methods save
 * UserCustom data keyed by dataTableId and report the outcome in returnMessage. userName must be
 * set before any call that builds the user's file name or ACL helper, because getUserName returns
 * that field.
 */
package com.platform.gui.pac.workload.action;

import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.common.util.FileControlUtil;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.customjobcolumn.CustomJobColumn;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.usercustom.DataToJson;
import com.platform.gui.pac.util.usercustom.UserCustom;
import com.platform.gui.pac.util.usercustom.UserCustomInitParameter;
import com.platform.gui.pac.workload.model.BjobsPACParse;
import com.platform.gui.pac.workload.model.Workload;
import com.platform.gui.pac.workload.model.WorkloadStatus;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.pac.workload.service.IWorkloadListService;
import com.platform.gui.pac.workload.util.SyncLsfPlcStatusTask;
import com.platform.gui.pac.workload.util.WorkloadConstants;
import com.platform.gui.pac.workload.util.WorkloadUtil;
import com.platform.gui.ppm.common.action.PPMActionSupport;
import com.platform.gui.ppm.common.util.FlowUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.log4j.Logger;

/**
 * Action methods return SUCCESS or ERROR. In toWorkloadsList and toJobElements, most failures are
 * recorded in errorMsg while SUCCESS is still returned, so callers must check errorMsg as well as
 * the result string.
 */
public class WorkloadListAction extends PPMActionSupport {

    private static final long serialVersionUID = 1L;

    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private Logger logger = Logger.getLogger(this.getClass());

    private Workload workload;

    private WorkloadType workloadType;

    private String jobName;

    private String workloadId;

    private WorkloadStatus workloadStatus;

    /**
     * Used only to decide isLimitFlowChart, and only when FlowUtil reports JFD installed.
     */
    private IWorkloadListService listService;

    /**
     * Passed to WorkloadUtil when building lastAppForm and appform_json.
     */
    private PermissionService permissionService;
    
    /**
     * Handed to each new WSJobsACLUtil that toWorkloadsList caches in the session.
     */
    private WSPermissionUtil wsPermissionUtil;
    
    private AppManage appMgr;

    /**
     * JSON array built from AppHelper.parseJobActionConf, with every single quote turned into a
     * backslash-quote pair.
     */
    private String jobActionGroup_json;

    private String queueList;

    /**
     * Set from the user's roles by WorkloadUtil.checkLSFClusterAdmin. It also picks the action
     * configuration: "1" when true, "0" otherwise.
     */
    private boolean clusterAdmin;

    private String lastAppForm;

    /**
     * Serialized Preference for the current table. It comes from the user's file when possible,
     * otherwise from WorkloadUtil.getPreference.
     */
    private String preference_json;

    private String customColumnMsg_json;

    private String appform_json;

    private String userName;

    /**
     * Holds the last exception message, or the LSF error key found by toWorkloadsList.
     */
    private String errorMsg;
    
    /**
     * Result object for the custom-setting calls. Methods put a "success" or failure entry into
     * it.
     */
    private JSONObject returnMessage = new JSONObject();

    // custom setting start ------------------------
    private String reFilterCustom;

    /**
     * Key for both the preference entry and the UserCustom storage. The list methods set it
     * themselves, while the custom-setting methods use whatever value was set before the call.
     */
    private String dataTableId;

    private String filterParam;

    /**
     * Filled by getUserFilterCustom, and replaced by an empty DataToJson when loading fails.
     */
    private DataToJson customdata;

    private String findParam;

    private String sortParam;

    // custom setting end--------------------------

    private boolean isLimitFlowChart;
    
    /**
     * The value "bystatus" selects the table id allJobListDivbystatus, but only when no
     * workloadStatus is given.
     */
    private String fromaction;
    
    private String forwardFlowId;

    public String getForwardFlowId() {
        return forwardFlowId;
    }

    public void setForwardFlowId(String forwardFlowId) {
        this.forwardFlowId = forwardFlowId;
    }

    public String getFromaction() {
        return fromaction;
    }

    public void setFromaction(String fromaction) {
        this.fromaction = fromaction;
    }

    /**
     * Only recomputed by toWorkloadsList when JFD is installed; otherwise it keeps its current
     * value, false by default.
     */
    public boolean getIsLimitFlowChart() {
        return isLimitFlowChart;
    }

    public void setIsLimitFlowChart(boolean isLimitFlowChart) {
        this.isLimitFlowChart = isLimitFlowChart;
    }

    /**
     * Taken from LSFService.getInstance().isPACStandard() in toWorkloadsList.
     */
    private boolean supportJobGroup;

    // "yes" or "no"; forced to "no" when bjobs PAC output is not supported
    private String enableDynamicInfo;

    private boolean sdkJob;

    private boolean queryFinishTable;

    /**
     * Becomes true in toWorkloadsList when any role has the PAC_ADMIN name. That method never sets
     * it back to false.
     */
    private boolean pacAdmin = false;

    /**
     * Returns the user's saved preference for tableid as a JSON string, or null. Null comes back
     * when the file is missing, when the file is empty, or when anything fails while parsing or
     * reconciling. Callers then fall back to WorkloadUtil.getPreference. sessionKey plus "_" plus
     * tableid names the session attribute that holds the Preference, and prefix is used only when
     * loading the default preference.
     */
    public String getPreferenceDataFromJSON(String tableid, String sessionKey, String prefix) {
        BufferedReader br = null;
        String jsonStr = "";
        // If encrypting the name fails, this is the empty string; a File with an empty path does
        // not exist, so the method returns null.
        String filePath = getUserFileName();
        File prefFile = new File(filePath);
        if (!prefFile.exists())
            return null;

        synchronized (prefFile) {
            try {
                br = new BufferedReader(new FileReader(prefFile));
                String tempString = null;

                // Lines are joined with no separator, so the text is parsed as a single line.
                while ((tempString = SafeCodeHelper.safeReadLine(br)) != null) {
                    jsonStr = jsonStr + tempString;
                }

                // The close in finally runs again; closing an already closed BufferedReader has no
                // effect.
                br.close();
            } catch (Exception e) {
                logger.error(e);
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e1) {
                }
            }
        }

        // An unreadable or empty file leaves jsonStr empty, which gives null here.
        if (jsonStr.equals(""))
            return null;
        try {
            JSONObject json = JSONUtil.fromObjectToJSONObject(jsonStr.trim());
            // If the file has no entry for tableid, o is null. The next line then throws, the
            // catch below handles it, and the method returns null.
            JSONObject o = (JSONObject)json.get(tableid);

            // These list objects are edited in place below and then become the session
            // Preference's column lists.
            List<String> sc = (List<String>)o.get("selectedColumns");
            List<String> uc = (List<String>)o.get("unSelectedColumns");

            // The branch depends on whether any custom job columns exist. Without them, stale user
            // columns are pruned; with them, new custom columns are added and nothing is removed.
            List<CustomJobColumn> cclist = WorkloadUtil.loadCustomJobColumns(session);
            if (null == cclist || cclist.isEmpty()) {
                // no custom columns loaded: keep only built-in and default preference columns
                Preference defaultPref = WorkloadUtil.loadDefaultPreference(session, sessionKey, prefix);

                // All columns the default preference knows, selected plus unselected. A user
                // column must be in here or in _cList to survive.
                List<String> _allColsDefualt =
                    (List<String>)new ArrayList(defaultPref.getSelectedColumnsList().size()
                            + defaultPref.getUnSelectedColumnsList().size());
                _allColsDefualt.addAll(defaultPref.getSelectedColumnsList());
                _allColsDefualt.addAll(defaultPref.getUnSelectedColumnsList());
                List<String> _userCols = (List<String>)new ArrayList(sc.size() + uc.size());
                _userCols.addAll(sc);
                _userCols.addAll(uc);

                List<String> toberemoved = new ArrayList<String>();
                // Built-in column names that are kept even when the default preference lacks them.
                List<String> _cList = Arrays.asList(new String[] {
                    "id", "jobId", "pid", "pidStr", "pgid", "pgidStr", "fromHostCluster", "appType", "application",
                    "exHosts", "exHostsStr", "askedHosts", "askedHostsStr", "type", "jobType", "name", "jobName",
                    "status", "jobStatus"
                });
                // Example: the user lists [jobId, oldCol], and the default preference does not
                // know oldCol. jobId is built in and stays, while oldCol is collected for removal
                // from whichever list holds it.
                for (String a : _userCols) {
                    // collect columns that are neither built-in nor in the default preference
                    if (!_cList.contains(a) && !_allColsDefualt.contains(a))
                        toberemoved.add(a);
                }
                if (!toberemoved.isEmpty()) {
                    for (String s : toberemoved) {
                        // List.remove(Object) drops only the first occurrence, so a name listed
                        // twice keeps one copy.
                        if (sc.contains(s))
                            sc.remove(s);
                    }
                    for (String s : toberemoved) {
                        if (uc.contains(s))
                            uc.remove(s);
                    }
                }
            } else {
                // Example: custom column c1 appears in neither list, so it is appended to the
                // unselected list and shows up as an available, hidden column.
                for (CustomJobColumn c : cclist) {
                    if (!sc.contains(c.getId()) && !uc.contains(c.getId())) {
                        uc.add(c.getId());
                    }
                }
            }

            // One Preference per key and table is kept in the session. It is created and stored on
            // first use, and later calls overwrite its fields.
            Preference userPref = (Preference)session.getAttribute(sessionKey + "_" + tableid);
            if (null == userPref) {
                userPref = new Preference();
                session.setAttribute(sessionKey + "_" + tableid, userPref);
            }
            userPref.setSelectedColumnsList(sc);
            userPref.setUnSelectedColumnsList(uc);
            // If sortBy, orderBy or maxPageSize is missing, this throws and the method returns
            // null. By then the session Preference already has the new column lists.
            userPref.setSortBy(o.get("sortBy").toString());
            userPref.setOrderBy(o.get("orderBy").toString());
            userPref.setMaxPageSize(o.get("maxPageSize").toString());

            // Puts the entry back and rewrites the whole file after every successful read, even
            // when nothing changed.
            json.put(tableid, o);
            FileControlUtil.writeFile(json.toString().trim(), filePath);
            // Returns the session Preference serialized, not the raw file entry.
            return JSONUtil.fromObjectToJSONObject(userPref).toString();
        } catch (Exception e) {
            // Failures here are logged only at debug level.
            if (logger.isDebugEnabled()) {
                logger.debug(e.getMessage());
            }
            return null;
        }

    }

    /**
     * The path is the GUI work directory plus "persistenceConf_", the DES-encrypted user name, and
     * ".json". The encrypted name is URL-encoded with the platform default charset so it fits in a
     * file name. On any failure the result is "" and the error is logged.
     */
    private String getUserFileName() {
        String fileName = "";
        try {
            String encryUserName = DesEncrypter.getInstance().encrypt(getUserName());
            encryUserName = URLEncoder.encode(encryUserName);
            fileName =
                GuiHelper.getInstance().getGuiWorkDir() + File.separator + "persistenceConf_" + encryUserName + ".json";
        } catch (Exception e) {
            logger.error(e);
        }
        return fileName;
    }

    /**
     * Joins the names with commas. Example: [a, b] first builds ",a,b", and substring(1) drops the
     * leading comma to give "a,b". Null or empty input gives "".
     */
    @SuppressWarnings("unused")
    private String columnListToString(List<String> columns) {
        String rv = "";
        StringBuffer rvc = new StringBuffer();
        if (columns != null) {
            for (int i = 0; i < columns.size(); i++) {
                rvc.append(",").append(columns.get(i));
            }
            rv = rvc.toString();
            if (columns.size() > 0) {
                rv = rvc.substring(1);
            }
        }
        return rv;
    }

    /**
     * Prepares the main job list page. Any exception stops the remaining steps and puts its
     * message in errorMsg, but the method still returns SUCCESS.
     */
    public String toWorkloadsList() {
        try {
            // A non-null key means LSF reported an error. The key is shown through errorMsg and
            // also blocks the queue list refresh below.
            String lsfStatus = SyncLsfPlcStatusTask.getLsfErrorMsgKey(getLocale());
            if (lsfStatus != null) {
                errorMsg = lsfStatus;
            }

            String tid = "";

            // Chooses the table id. With no status, it is "allJobListDiv", or
            // "allJobListDivbystatus" when fromaction is "bystatus". With a status, the status's
            // toString() is appended to "allJobListDiv".
            if (null == workloadStatus) {
                if (null != fromaction && fromaction.equals("bystatus")) {
                    setDataTableId("allJobListDivbystatus");
                    tid = "allJobListDivbystatus";
                } else {
                    setDataTableId("allJobListDiv");
                    tid = "allJobListDiv";
                }
            } else {
                setDataTableId("allJobListDiv" + workloadStatus.toString());
                tid = "allJobListDiv" + workloadStatus;
            }

            // Must come before getPreferenceDataFromJSON, because the preference file name is
            // built from getUserName(), which returns this field.
            userName = this.getUserInfo().getUsername();

            preference_json =
                getPreferenceDataFromJSON(tid, WorkloadConstants.WORKLOAD_PREF, WorkloadConstants.WORKLOAD_PREF_KEY);

            // Both null and empty text fall back to the WorkloadUtil preference.
            if (null == preference_json || "".equals(preference_json)) {
                preference_json =
                    WorkloadUtil.getPreference(session, WorkloadConstants.WORKLOAD_PREF,
                        WorkloadConstants.WORKLOAD_PREF_KEY, userName, tid);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Get Workload list preference json data: " + preference_json);
            }

            customColumnMsg_json = WorkloadUtil.getCustomJobColumnMessages();
            if (logger.isDebugEnabled()) {
                logger.debug("Get Custom Job Column messages json data: "
                    + (customColumnMsg_json == null ? "null" : customColumnMsg_json));
            }

            String contextPath = getServletRequest().getContextPath();
            lastAppForm =
                WorkloadUtil.getWorkLoadLastAppForm(userName, appMgr, getSession(), permissionService, contextPath);
            if (logger.isDebugEnabled()) {
                logger.debug("Get Workload list lastAppForm data: " + lastAppForm);
            }

            // LSFService.queueList is static and shared. If it is null and LSF reports an error,
            // no refresh is tried and queueList stays null.
            if (LSFService.queueList != null) {
                queueList = LSFService.queueList;
            } else if (null == lsfStatus) {
                // re-get queuelist
                LSFService.getInstance();
                queueList = LSFService.queueList;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Get Workload list queueList data: " + queueList);
            }

            appform_json =
                JSONUtil.fromObjectToJSONArray(
                    WorkloadUtil.getAllAppFormJSONObj(userName, appMgr, getServletRequest(), permissionService))
                    .toString();

            if (logger.isDebugEnabled()) {
                logger.debug("Get Workload list appform_json data: \n" + appform_json);
            }

            // isLimitFlowChart is only asked of listService when the flow component is installed.
            if (FlowUtil.isJFDInstalled()) {
                isLimitFlowChart = listService.isLimitFlowChartView();
            }

            supportJobGroup = LSFService.getInstance().isPACStandard();

            clusterAdmin = WorkloadUtil.checkLSFClusterAdmin(getUserInfo().getRoles());

            // Stops at the first role whose name equals PAC_ADMIN.
            for (Role r : getUserInfo().getRoles()) {
                if (r.getName().equals(WorkloadConstants.PAC_ADMIN)) {
                    this.pacAdmin = true;
                    break;
                }
            }

            String userRole = "0";
            if (clusterAdmin) {
                userRole = "1";
            }
            jobActionGroup_json =
                JSONUtil.fromObjectToJSONArray(AppHelper.parseJobActionConf(userRole)).toString().replace("'", "\\'");

            if (logger.isDebugEnabled()) {
                logger.debug("Get Workload list jobActionGroup_json data: " + jobActionGroup_json);
            }
            // If bjobs PAC output is unsupported, the value is "no". Otherwise the config value is
            // used. A null or unrecognized value becomes "yes": "maybe" gives "yes", while "Y" is
            // accepted and lowered to "y", not "yes".
            if (!BjobsPACParse.bjobsPacSupport) {
                enableDynamicInfo = "no";
            } else {
                enableDynamicInfo =
                    GuiHelper.getInstance().getConfigValue("ENABLE_DYNAMIC_JOB_ATTRIBUTES");
                if (!"yes".equalsIgnoreCase(enableDynamicInfo) && !"no".equalsIgnoreCase(enableDynamicInfo)
                    && !"y".equalsIgnoreCase(enableDynamicInfo) && !"n".equalsIgnoreCase(enableDynamicInfo)) {
                    logger.warn("The config ENABLE_DYNAMIC_JOB_ATTRIBUTES is invalid, and set default ENABLE_DYNAMIC_JOB_ATTRIBUTES is yes");
                    enableDynamicInfo = "yes";
                }
                enableDynamicInfo = enableDynamicInfo.toLowerCase();
            }
            // cache the user's job ACL helper in the session
            WSJobsACLUtil wsJobsACL = (WSJobsACLUtil)this.getSession().getAttribute(WorkloadConstants.USER_RESOURCES_PERMISSION);
            if(null == wsJobsACL){
                wsJobsACL = new WSJobsACLUtil(this.getUserName(), wsPermissionUtil);
                this.getSession().setAttribute(WorkloadConstants.USER_RESOURCES_PERMISSION, wsJobsACL);
            }
        } catch (Exception e) {
            // The message of any failure above is kept for the page, and the steps after the
            // failing one did not run.
            errorMsg = e.getMessage();
            logger.error("Workload list: " + errorMsg);
        }

        return SUCCESS;
    }

    /**
     * Prepares the sub-job list for a FLOW, ARRAY or GROUP workload. The table id is "jobListDiv_"
     * plus workloadType. For any other type, including null, preference_json is left untouched.
     */
    public String toJobElements() {
        try {
            // Set first because getPreferenceDataFromJSON derives the user's file name from it.
            userName = this.getUserInfo().getUsername();

            setDataTableId("jobListDiv_" + workloadType);
            if (workloadType == WorkloadType.FLOW) {
                preference_json =
                    getPreferenceDataFromJSON("jobListDiv_" + workloadType, WorkloadConstants.FLOW_PREF,
                        WorkloadConstants.FLOW_PREF_KEY);
                // Unlike toWorkloadsList, only null falls back here; an empty string would be
                // kept.
                if (null == preference_json)
                    preference_json =
                        WorkloadUtil.getPreference(this.getSession(), WorkloadConstants.FLOW_PREF,
                            WorkloadConstants.FLOW_PREF_KEY, userName, "jobListDiv_" + workloadType);
            } else if (workloadType == WorkloadType.ARRAY) {
                preference_json =
                    getPreferenceDataFromJSON("jobListDiv_" + workloadType, WorkloadConstants.ARRAY_PREF,
                        WorkloadConstants.ARRAY_PREF_KEY);
                if (null == preference_json)
                    preference_json =
                        WorkloadUtil.getPreference(this.getSession(), WorkloadConstants.ARRAY_PREF,
                            WorkloadConstants.ARRAY_PREF_KEY, userName, "jobListDiv_" + workloadType);
            } else if (workloadType == WorkloadType.GROUP) {
                preference_json =
                    getPreferenceDataFromJSON("jobListDiv_" + workloadType, WorkloadConstants.GROUP_PREF,
                        WorkloadConstants.GROUP_PREF_KEY);
                if (null == preference_json)
                    preference_json =
                        WorkloadUtil.getPreference(this.getSession(), WorkloadConstants.GROUP_PREF,
                            WorkloadConstants.GROUP_PREF_KEY, userName, "jobListDiv_" + workloadType);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Get sub jobs list preference json data: " + preference_json);
            }

            customColumnMsg_json = WorkloadUtil.getCustomJobColumnMessages();
            if (logger.isDebugEnabled()) {
                logger.debug("Get Custom Job Column messages json data: "
                    + (customColumnMsg_json == null ? "null" : customColumnMsg_json));
            }

            // Role mapping and dynamic-attribute handling repeat toWorkloadsList. Changing one
            // copy without the other makes the two pages disagree.
            clusterAdmin = WorkloadUtil.checkLSFClusterAdmin(getUserInfo().getRoles());

            String userRole = "0";
            if (clusterAdmin) {
                userRole = "1";
            }
            jobActionGroup_json =
                JSONUtil.fromObjectToJSONArray(AppHelper.parseJobActionConf(userRole)).toString().replace("'", "\\'");

            if (logger.isDebugEnabled()) {
                logger.debug("Get Workload list jobActionGroup_json data: " + jobActionGroup_json);
            }

            if (!BjobsPACParse.bjobsPacSupport) {
                enableDynamicInfo = "no";
            } else {
                enableDynamicInfo =
                    GuiHelper.getInstance().getConfigValue("ENABLE_DYNAMIC_JOB_ATTRIBUTES");
                if (!"yes".equalsIgnoreCase(enableDynamicInfo) && !"no".equalsIgnoreCase(enableDynamicInfo)
                    && !"y".equalsIgnoreCase(enableDynamicInfo) && !"n".equalsIgnoreCase(enableDynamicInfo)) {
                    logger.warn("The config ENABLE_DYNAMIC_JOB_ATTRIBUTES is invalid, and set default ENABLE_DYNAMIC_JOB_ATTRIBUTES is yes");
                    enableDynamicInfo = "yes";
                }
                enableDynamicInfo = enableDynamicInfo.toLowerCase();
            }
        } catch (Exception e) {
            logger.error("Workload list: " + e.getMessage());
            errorMsg = e.getMessage();
        }

        return SUCCESS;
    }

    /**
     * Loads the saved filters for the current dataTableId under the "CUSTOM" kind. On failure it
     * leaves an empty DataToJson and returns ERROR.
     */
    public String getUserFilterCustom() {
        try {
            UserCustom uc =
                new UserCustom(new UserCustomInitParameter(this.getUserInfo().getUsername(), dataTableId,
                    "CUSTOM"));
            customdata = uc.getCustomFilterList();
            if (logger.isDebugEnabled()) {
                logger.debug("Get Workload list get userFilter data: " + customdata);
            }
        } catch (Exception e) {
            logger.error("Workload filter list: " + e.getMessage());
            errorMsg = e.getMessage();
            customdata = new DataToJson();

            return ERROR;
        }

        return SUCCESS;
    }

    /**
     * Saves findParam for the current dataTableId, records a success or failure message in
     * returnMessage, and returns ERROR on failure.
     */
    public String toSetUserFindCustom() {
        try {
            UserCustom uc =
                new UserCustom(new UserCustomInitParameter(this.getUserInfo().getUsername(), dataTableId,
                    "CUSTOM"));
            // Calls the UserCustom method by its name as it stands.
            uc.createCustomFinging(findParam);

            returnMessage.put("success", "set user find successfully!");
        } catch (Exception e) {
            try {
                returnMessage.put("failure", "fail to set find Filter!");
            } catch (JSONException e1) {
                logger.error(e1.getMessage());
            }
            logger.error("Workload findFilter set message: " + e.getMessage());
            errorMsg = e.getMessage();
            return ERROR;
        }

        return SUCCESS;
    }

    /**
     * Saves filterParam for the current dataTableId. userName is refreshed from the logged-in user
     * first.
     */
    public String toSetUserFilterCustom() {
        try {
            userName = this.getUserInfo().getUsername();
            UserCustom uc =
                new UserCustom(new UserCustomInitParameter(userName, dataTableId, "CUSTOM"));
            uc.createCustomFilter(filterParam);

            returnMessage.put("success", "set user Filter successfully!");
        } catch (Exception e) {
            try {
                returnMessage.put("failure", "fail to set user Filter!");
            } catch (JSONException e1) {
                logger.error(e1.getMessage());
            }
            logger.error("Workload setFilter set message: " + e.getMessage());
            errorMsg = e.getMessage();

            return ERROR;
        }

        return SUCCESS;
    }

    /**
     * Saves sortParam for the current dataTableId. On failure the message is stored under the key
     * "Failure", capitalized, so readers of returnMessage must use that spelling here.
     */
    public String toSetUserSortCustom() {
        try {
            userName = this.getUserInfo().getUsername();
            UserCustom uc =
                new UserCustom(new UserCustomInitParameter(userName, dataTableId, "CUSTOM"));
            uc.createCustomSorting(sortParam);

            returnMessage.put("success", "set user sorting successfully!");
        } catch (Exception e) {
            try {
                returnMessage.put("Failure", "Failed to set user Filter!");
                // Logs the whole exception, including its stack trace, in addition to the plain
                // message logged below.
                logger.error("Exception during seting user sort custom: " + e.getMessage(), e);
            } catch (JSONException e1) {
                logger.error(e1.getMessage(), e);
            }
            logger.error("Workload setFilter set message: " + e.getMessage());
            errorMsg = e.getMessage();

            return ERROR;
        }

        return SUCCESS;
    }

    /**
     * Collects the LSF and PLC error message keys, if any, into the "failure" entry of returnMessage.
     *
     * @return always the success result
     */
    @SuppressWarnings("unchecked")
    public String checkLSFandPLCStatus() {
        // Example: only PLC reports an error, so "failure" becomes [plcKey] and "success" is an
        // empty list. With no errors, both are empty lists. The locale comes from the servlet
        // request here.
        List msg = new ArrayList();
        String lsfStatus = SyncLsfPlcStatusTask.getLsfErrorMsgKey(getServletRequest().getLocale());
        if (lsfStatus != null) {
            msg.add(lsfStatus);
        }
        String plcStatus = SyncLsfPlcStatusTask.getPlcErrorMsgKey(getServletRequest().getLocale());
        if (plcStatus != null) {
            msg.add(plcStatus);
        }
        try {
            returnMessage.put("failure", msg);
            returnMessage.put("success", new ArrayList());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SUCCESS;
    }

    public Workload getWorkload() {
        return workload;
    }

    public void setWorkload(Workload workload) {
        this.workload = workload;
    }

    public IWorkloadListService getListService() {
        return listService;
    }

    public void setListService(IWorkloadListService listService) {
        this.listService = listService;
    }

    public WorkloadStatus getWorkloadStatus() {
        return workloadStatus;
    }

    public void setWorkloadStatus(WorkloadStatus workloadStatus) {
        this.workloadStatus = workloadStatus;
    }

    public AppManage getAppMgr() {
        return appMgr;
    }

    public void setAppMgr(AppManage appMgr) {
        this.appMgr = appMgr;
    }

    public String getJobActionGroup_json() {
        return jobActionGroup_json;
    }

    public String getQueueList() {
        return queueList;
    }

    public boolean isClusterAdmin() {
        return clusterAdmin;
    }

    public String getLastAppForm() {
        return lastAppForm;
    }

    public String getPreference_json() {
        return preference_json;
    }

    public void setPreference_json(String preference_json) {
        this.preference_json = preference_json;
    }

    public String getCustomColumnMsg_json() {
        return customColumnMsg_json;
    }

    public void setCustomColumnMsg_json(String customColumnMsg_json) {
        this.customColumnMsg_json = customColumnMsg_json;
    }

    /**
     * Returns the userName field, not a value looked up from the session. It is null until an
     * action method sets it, which matters for getUserFileName and the ACL helper.
     */
    @Override
    public String getUserName() {
        return userName;
    }

    public PermissionService getPermissionService() {
        return permissionService;
    }

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * filterCustom and reFilterCustom are two property names for the same field.
     */
    public String getFilterCustom() {
        return reFilterCustom;
    }

    public void setFilterCustom(String filterCustom) {
        this.reFilterCustom = filterCustom;
    }

    public String getDataTableId() {
        return dataTableId;
    }

    public void setDataTableId(String dataTableId) {
        this.dataTableId = dataTableId;
    }

    public String getFilterParam() {
        return filterParam;
    }

    public void setFilterParam(String filterParam) {
        this.filterParam = filterParam;
    }

    public String getReFilterCustom() {
        return reFilterCustom;
    }

    public void setReFilterCustom(String reFilterCustom) {
        this.reFilterCustom = reFilterCustom;
    }

    public String getSortParam() {
        return sortParam;
    }

    public void setSortParam(String sortParam) {
        this.sortParam = sortParam;
    }

    public String getFindParam() {
        return findParam;
    }

    public void setFindParam(String findParam) {
        this.findParam = findParam;
    }

    public DataToJson getCustomdata() {
        return customdata;
    }

    public void setCustomdata(DataToJson customdata) {
        this.customdata = customdata;
    }

    public WorkloadType getWorkloadType() {
        return workloadType;
    }

    public void setWorkloadType(WorkloadType workloadType) {
        this.workloadType = workloadType;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobName() {
        return jobName;
    }

    public void setWorkloadId(String workloadId) {
        this.workloadId = workloadId;
    }

    public String getWorkloadId() {
        return workloadId;
    }

    public String getAppform_json() {
        return appform_json;
    }

    public boolean isSupportJobGroup() {
        return supportJobGroup;
    }

    public String getEnableDynamicInfo() {
        return enableDynamicInfo;
    }

    public void setEnableDynamicInfo(String enableDynamicInfo) {
        this.enableDynamicInfo = enableDynamicInfo;
    }

    public boolean isSdkJob() {
        return sdkJob;
    }

    public void setSdkJob(boolean sdkJob) {
        this.sdkJob = sdkJob;
    }

    public boolean isQueryFinishTable() {
        return queryFinishTable;
    }

    public void setQueryFinishTable(boolean queryFinishTable) {
        this.queryFinishTable = queryFinishTable;
    }

    public boolean isPacAdmin() {
        return pacAdmin;
    }

    public void setPacAdmin(boolean pacAdmin) {
        this.pacAdmin = pacAdmin;
    }

    /**
     * Holds the entries written by the last custom-setting or status-check call on this instance.
     */
    public JSONObject getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(JSONObject returnMessage) {
        this.returnMessage = returnMessage;
    }

public WSPermissionUtil getWsPermissionUtil() {
        return wsPermissionUtil;
    }

    public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
        this.wsPermissionUtil = wsPermissionUtil;
    }

  
}
