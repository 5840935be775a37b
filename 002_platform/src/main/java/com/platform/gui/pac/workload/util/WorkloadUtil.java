/*
 * Converts LSF jobs and flow instances into the shared Workload and Job models for the workload
 * list, and adds display data to those lists. Job lists come from LSFService queries, and flow
 * instances are filtered into Job rows. updateJobDynamicInfo then fills runtime, memory, timing
 * and permission flags: it runs bjobs and bjdepinfo as the user and matches one batched
 * BjobsPACParse result back onto each job. List preferences and custom job columns are cached in
 * the HTTP session. Custom columns run configured scripts whose output is merged into the records
 * JSON, and queue sets are read once when the class loads.
 */
package com.platform.gui.pac.workload.util;

import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.application.util.JSONDataTableUtils;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.job.api.JobHelper;
import com.platform.gui.pac.job.model.JobAffinity;
import com.platform.gui.pac.job.model.JobAffinityAllocation;
import com.platform.gui.pac.search.job.JobListSearchHandler;
import com.platform.gui.pac.search.model.SearchCriteria;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.ExceedHelper;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.customjobcolumn.CustomJobColumn;
import com.platform.gui.pac.util.customjobcolumn.CustomJobColumnConfReader;
import com.platform.gui.pac.util.customjobcolumn.CustomJobColumnOutput;
import com.platform.gui.pac.util.customjobcolumn.CustomJobColumnResult;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.preference.BatchConfManager;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.preference.UserConfManager;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.model.BjobsPACAtt;
import com.platform.gui.pac.workload.model.BjobsPACParse;
import com.platform.gui.pac.workload.model.LSFJobStatus;
import com.platform.gui.pac.workload.model.Workload;
import com.platform.gui.pac.workload.model.WorkloadDynamicColumn;
import com.platform.gui.pac.workload.model.WorkloadListParam;
import com.platform.gui.pac.workload.model.WorkloadStatus;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.ppm.common.model.FlowDateType;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowUserRole;
import com.platform.gui.ppm.common.util.FlowDataTable;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.instance.model.FlowInstance;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.util.CollectionUtils;

/**
 * Holds only static helpers and static caches, so map, dataTransferQueues and hiddenQueues are
 * shared by every session in the JVM.
 */
public class WorkloadUtil extends FlowUtil {

    static Logger logger = Logger.getLogger(WorkloadUtil.class);
    /**
     * Process-wide cache used only by getLSFQueueList under the key "queueValue"; once filled it
     * is never refreshed, so queues added to the cluster later are not listed while this class
     * stays loaded.
     */
    private static Map<String, String> map = new HashMap<String, String>();

    /**
     * Computed once at class load from lsb.queues; holds the names of queues with DATA_TRANSFER
     * set to Y, and is empty when SHOW_TRANSFERRING_JOBS is Y or the file cannot be read.
     */
    public static Set<String> dataTransferQueues = getDataTransferQueues();

    /**
     * Computed once at class load from the HIDE_QUEUE_LIST setting, so a later change to that
     * setting does not affect this set while the class stays loaded.
     */
    public static Set<String> hiddenQueues = getHiddenQueues();

    /**
     * Builds a FLOW-typed Workload from a flow instance; the start and finish times are passed
     * through as the instance's own FlowDateType values, and the state goes through the FlowState
     * overload of transferToFlowWorkloadStatus.
     */
    public static Workload transferToFlowWorkload(FlowInstance flowInstance) {
        Workload workload = new Workload();
        workload.setId(flowInstance.getId());
        workload.setName(flowInstance.getName());
        workload.setStatus(transferToFlowWorkloadStatus(flowInstance.getState()));
        workload.setType(WorkloadType.FLOW);
        workload.setUser(flowInstance.getOwner());
        workload.setStartTime(flowInstance.getStartTime());
        workload.setEndTime(flowInstance.getFinishTime());
        workload.setIsFromOwnFlowDefinition(flowInstance.getIsOwnFlowDefinition());
        // The application field is always the literal "APPLICATION" for flows, whatever the flow
        // contains.
        workload.setApplication("APPLICATION");
        return workload;
    }

    /**
     * JOB-typed counterpart: the numeric job id becomes a string and the LSF status value is
     * mapped by the int overload, so a status of 4 gives RUNNING and 32 gives EXIT.
     */
    public static Workload transferToFlowWorkload(Job job) {
        Workload workload = new Workload();
        workload.setId(String.valueOf(job.getId()));
        workload.setName(job.getJobName());
        workload.setStatus(transferToFlowWorkloadStatus(job.getStatus()));
        workload.setType(WorkloadType.JOB);
        workload.setUser(job.getUser());
        // Start and end times are wrapped in new FlowDateType objects, so both kinds of Workload
        // expose the same time type.
        workload.setStartTime(new FlowDateType(job.getStartTime()));
        workload.setEndTime(new FlowDateType(job.getEndTime()));
        return workload;
    }

    /**
     * Wraps the whole list as one table starting at index 0 with a page size of 10; the total and
     * the records both cover the full list, so a list of 25 reports 25 records.
     */
    public static FlowDataTable<Workload> transferToFlowDataTable(List<Workload> flowWorkloads) {
        FlowDataTable<Workload> insDataTable = new FlowDataTable<Workload>();

        insDataTable.setPageSize(10);
        insDataTable.setTotleRecords(flowWorkloads.size());
        insDataTable.setStartIndex(0);

        // sort workload by id
        Comparator<Workload> comp = new WorkloadIdCompare();
        // Collections.sort reorders the caller's list in place, so the list passed in is also left
        // in WorkloadIdCompare order after this returns.
        Collections.sort(flowWorkloads, comp);

        insDataTable.setRecords(flowWorkloads);
        return insDataTable;
    }

    /**
     * Maps flow states onto workload states; any state without a case here, such as EXIT or
     * KILLED, keeps the initial DONE.
     */
    public static WorkloadStatus transferToFlowWorkloadStatus(FlowState flowState) {
        WorkloadStatus status = WorkloadStatus.DONE;
        switch (flowState) {
            case DONE:
                status = WorkloadStatus.DONE;
                break;
            case RUNNING:
                status = WorkloadStatus.RUNNING;
                break;
            case SUSPEND:
                status = WorkloadStatus.SUSPENDED;
                break;
            case WAITING:
                status = WorkloadStatus.PENDING;
                break;
            case WAITING_SUSPEND:
                // WAITING_SUSPEND has no break, but it falls into a default that only breaks, so
                // its result stays PENDING.
                status = WorkloadStatus.PENDING;
            default:
                break;
        }
        return status;
    }

    /**
     * Maps a single LSF job status value to a workload state: 2, 8 and 16 all become SUSPENDED,
     * and 64, 128 and 256 all become DONE. A value with no case, for example 192, keeps the
     * initial DONE.
     */
    public static WorkloadStatus transferToFlowWorkloadStatus(int jobStatus) {
        WorkloadStatus status = WorkloadStatus.DONE;
        switch (jobStatus) {
            case 0:
                status = WorkloadStatus.UNKNOW;
                break;
            case 1:
                status = WorkloadStatus.PENDING;
                break;
            case 2:
                status = WorkloadStatus.SUSPENDED; // PSUSP
                break;
            case 4:
                status = WorkloadStatus.RUNNING;
                break;
            case 8:
                status = WorkloadStatus.SUSPENDED; // SSUSP
                break;
            case 16:
                status = WorkloadStatus.SUSPENDED; // USUSP
                break;
            case 26:
                status = WorkloadStatus.SUSPENDED;
                break;
            case 32:
                status = WorkloadStatus.EXIT;
                break;
            case 64:
                status = WorkloadStatus.DONE; // DONE
                break;
            case 128:
                status = WorkloadStatus.DONE; // PDONE
                break;
            case 256:
                status = WorkloadStatus.DONE; // PERR
                break;
            case 512:
                status = WorkloadStatus.PENDING; // WAIT
                break;
            case 32768:
                status = WorkloadStatus.EXIT;
                break;
            case 65536:
                status = WorkloadStatus.UNKNOW;
                break;
        }
        return status;
    }

    /**
     * Get the list preference as JSON, extended with the custom job columns.
     *
     * @param session
     * @param params
     * @return
     * @throws Exception
     */
    public static String getPreference(HttpSession session, String... params) throws Exception {
        // Parse default list preference
        Preference pref = loadDefaultPreference(session, params[0], params[1]);
        // Parse customJobColumn.xml
        CustomJobColumnConfReader reader = null;
        // A failure to get the reader is only logged; with no reader, or a reader without columns,
        // the default preference from loadDefaultPreference is returned. params[0] and params[1]
        // are read on every call, while params[3] is read only when custom columns exist, so at
        // least four arguments are needed in that case.
        try {
            reader = CustomJobColumnConfReader.getInstance();
        } catch (Exception e) {
            logger.error("Failed to read customJobColumn.xml." + e.getMessage());
        }
        if (reader != null && reader.hasColumns()) {
            // session key: params[0] + "_" + params[3]
            Preference userPref = (Preference) session.getAttribute(params[0] + "_" + params[3]);
            if (null == userPref) {
                userPref = new Preference();
                userPref.setSelectedColumnsList(pref.getSelectedColumnsList());
                userPref.setUnSelectedColumnsList(pref.getUnSelectedColumnsList());
                userPref.setSortBy(pref.getSortBy());
                userPref.setOrderBy(pref.getOrderBy());
                userPref.setMaxPageSize(pref.getMaxPageSize());
                // Custom column ids that appear in neither list are appended to the unselected
                // list, so new custom columns start hidden. Example: with selected [id,name],
                // unselected [queue] and custom columns c1 and name, only c1 is added, giving
                // unselected [queue,c1].
                List<String> _unselectedList = userPref.getUnSelectedColumnsList();
                List<String> _selectedList = userPref.getSelectedColumnsList();
                CustomJobColumn[] columns = reader.getCustomConf().getColumns();
                for (CustomJobColumn c : columns) {
                    if (!_unselectedList.contains(c.getId()) && !_selectedList.contains(c.getId())) {
                        _unselectedList.add(c.getId());
                    }
                }
                session.setAttribute(params[0] + "_" + params[3], userPref);
            }

            return JSONUtil.fromObjectToJSONObject(userPref).toString();

        }
        return JSONUtil.fromObjectToJSONObject(pref).toString();

    }

    /**
     * Reads the five list settings for one list from listpreference.properties, each key being
     * prefix plus the setting name, so prefix "job." reads "job.selectedColumns". Column settings
     * are kept both as the raw comma string and as a parsed list, and parseColumns splits them, so
     * both column keys must be present.
     */
    public static Preference readPreferenceFromConf(String prefix, String userName) throws Exception {
        BatchConfManager batchConf = new UserConfManager();
        Properties props = null;

        // Read configuration file listpreference.properties
        props = batchConf.readConf("listpreference", userName);

        String selectedColumns = props.getProperty(prefix + "selectedColumns");
        String unSelectedColumns = props.getProperty(prefix + "unSelectedColumns");
        String pageSize = props.getProperty(prefix + "pageSize");
        String orderBy = props.getProperty(prefix + "orderBy");
        String sortBy = props.getProperty(prefix + "sortBy");

        Preference pref = new Preference();
        pref.setSelectedColumnsList(parseColumns(selectedColumns));
        pref.setSelectedColumns(selectedColumns);
        pref.setUnSelectedColumnsList(parseColumns(unSelectedColumns));
        pref.setUnSelectedColumns(unSelectedColumns);
        pref.setMaxPageSize(pageSize);
        pref.setOrderBy(orderBy);
        pref.setSortBy(sortBy);

        return pref;
    }

    /**
     * Splits on commas without trimming, so "id, name" gives "id" and " name"; String.split drops
     * trailing empty strings, so "id,name," gives two entries.
     */
    private static List<String> parseColumns(String cols) {
        List<String> val = new ArrayList<String>();
        String[] x = cols.split(",");
        for (String s : x) {
            val.add(s);
        }
        return val;
    }

    /**
     * get customColumn message
     *
     * @return customColumn message
     */
    public static String getCustomJobColumnMessages() throws Exception {
        // Returns null instead of throwing when the custom column configuration cannot be read.
        Map<String, String> customMsgs = null;
        try {
            customMsgs = CustomJobColumnConfReader.getInstance().getCustomMsgs();
        } catch (Exception e) {
            logger.error("Failed to read customJobColumn.xml." + e.getMessage());
            return null;
        }
        // Each single quote in the JSON text becomes \' so the text can sit inside a single-quoted
        // script string without ending it.
        return JSONUtil.fromObjectToJSONArray(customMsgs).toString().replace("'", "\\'"); // return display title of
        // customColumn
    }

    /**
     * get lastAppForm
     *
     * @param userName
     * @return
     * @throws Exception
     */
    public static String getWorkLoadLastAppForm(String userName, AppManage appMgr, HttpSession session,
                                                PermissionService permissionService, String contextPath) throws Exception {
        // The stored last form string carries an application name before its first '&'. That name
        // is looked up among the applications published to the user, and the full string is
        // returned only when at least one match is found; otherwise the result is null.
        String _lastAppForm = AppHelper.getLastAppForm(userName);
        appMgr.setUser(userName);
        appMgr.setSessionId(session.getId());

        List<AppFormTemplate> _apps = appMgr.loadPublishedAppsByUser(_lastAppForm.split("&")[0], permissionService,
                contextPath);
        if (_apps.size() > 0) {
            return _lastAppForm;
        } else {
            return null;
        }
    }

    /**
     * Builds a comma-joined queue list with a trailing comma, so queues normal and short give
     * "normal,short,". The first successful call stores the result in map, and later calls return
     * it without asking LSF again. If the LSF call throws, "" is returned and nothing is cached,
     * so the next call retries.
     */
    public static String getLSFQueueList() {
        StringBuffer queueList = new StringBuffer("");
        String queueValue = "";
        try {
            if (map.get("queueValue") != null) {
                queueValue = map.get("queueValue");
            } else {
                LSFService LSF = LSFService.getInstance();
                String[] queueArray = LSF.getQueueList();
                for (String s : queueArray) {
                    queueList.append(s).append(",");
                }
                queueValue = queueList.toString();
                map.put("queueValue", queueValue);
            }
        } catch (Exception e) {
            logger.error("LSF JNI calls, cannot get the queue. Return " + e.getMessage());
        }
        return queueValue;
    }

    /**
     * Finds the queues marked DATA_TRANSFER = Y in
     * $LSF_ENVDIR/lsbatch/<cluster>/configdir/lsb.queues. When SHOW_TRANSFERRING_JOBS is Y in any
     * case, it returns an empty set at once, and a missing file or any exception also yields an
     * empty set.
     */
    private static Set<String> getDataTransferQueues() {
        Set<String> qstring = new HashSet<String>();
        String showTransferJobs = GuiHelper.getInstance().getConfigValue("SHOW_TRANSFERRING_JOBS");
        if (showTransferJobs != null && "Y".equalsIgnoreCase(showTransferJobs))
            return qstring;
        // Method-local holder for the name and transfer flag of one queue section while lsb.queues
        // is scanned.
        class LSFQueue {
            private String qname;
            private boolean dataTransfer;

            public String getQname() {
                return qname;
            }

            public void setQname(String qname) {
                this.qname = qname;
            }

            public boolean isDataTransfer() {
                return dataTransfer;
            }

            public void setDataTransfer(boolean dataTransfer) {
                this.dataTransfer = dataTransfer;
            }

            public boolean equals(Object obj) {
                if (null == obj)
                    return false;
                if (!(obj instanceof LSFQueue))
                    return false;
                LSFQueue b = (LSFQueue) obj;
                if (getQname().equals(b.getQname()))
                    return true;
                return false;
            }

            public String toString() {
                return "QueueName:" + getQname() + " DATA_TRANSFER:" + isDataTransfer();
            }
        }

        Set<LSFQueue> qset = new HashSet<LSFQueue>();
        try {
            String encoding = "utf-8";
            String cluster = AppHelper.getClusterName();
            String lsfConfDir = System.getenv("LSF_ENVDIR");
            String lsbQueueFile = lsfConfDir + File.separator + "lsbatch" + File.separator + cluster + File.separator
                    + "configdir" + File.separator + "lsb.queues";
            File file = new File(lsbQueueFile);
            if (file.isFile() && file.exists()) {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), encoding);
                BufferedReader br = new BufferedReader(read);
                String line = null;
                boolean qstart = false;
                LSFQueue q = null;
                // Within a section, only lines that begin, with no leading spaces, with QUEUE_NAME
                // or DATA_TRANSFER are read. The value is the second field of a split on '=',
                // trimmed, so "DATA_TRANSFER = y" gives true because the comparison ignores case.
                while ((line = SafeCodeHelper.safeReadLine(br)) != null) {
                    if (qstart) {
                        if (line.startsWith("QUEUE_NAME")) {
                            String[] kv = line.split("=");
                            q.setQname(kv[1].trim());
                            continue;
                        } else if (line.startsWith("DATA_TRANSFER")) {
                            String[] kv = line.split("=");
                            q.setDataTransfer(kv[1].trim().equalsIgnoreCase("Y"));
                            continue;
                        }
                    }

                    // Whitespace is removed before matching, so both "Begin Queue" and
                    // "BeginQueue" open a section, and each section gets a fresh queue object.
                    if (removeBlank(line).startsWith("BeginQueue")) {
                        q = new LSFQueue();
                        qstart = true;
                        continue;
                    }

                    // Closing a section stores the queue and resets the state, so key lines that
                    // appear outside any section are ignored.
                    if (removeBlank(line).startsWith("EndQueue")) {
                        qset.add(q);
                        qstart = false;
                        q = null;
                    }
                }

                read.close();
                br.close();

                // Only queues whose flag was parsed as Y are returned; a section with no
                // DATA_TRANSFER line keeps the default false.
                for (LSFQueue e : qset) {
                    if (e.isDataTransfer())
                        qstring.add(e.getQname());
                }

                return qstring;
            } else {
                return qstring;
            }

        } catch (Exception e) {
        }
        return qstring;
    }

    /**
     * Reads HIDE_QUEUE_LIST as queue names separated by any run of whitespace, so " q1   q2 "
     * gives {q1, q2}; an unset value gives an empty set.
     */
    private static Set<String> getHiddenQueues() {
        Set<String> qstring = new HashSet<String>();
        String hiddenQueues = GuiHelper.getInstance().getConfigValue("HIDE_QUEUE_LIST");
        if (hiddenQueues == null) {
            return qstring;
        }
        try {
            String[] hiddenQueuesList = hiddenQueues.trim().split("\\s+");
            Collections.addAll(qstring, hiddenQueuesList);
            return qstring;

        } catch (Exception e) {
            return qstring;
        }
    }

    /**
     * Removes every whitespace character, not just the leading and trailing ones, so "Begin
     * Queue" becomes "BeginQueue"; null gives "".
     */
    public static String removeBlank(String line) {
        String lineString = "";
        if (line != null) {
            Pattern p = Pattern.compile("\\s");
            Matcher m = p.matcher(line);
            lineString = m.replaceAll("");
        }
        return lineString;
    }

    /**
     * verify if a user is cluster admin
     *
     * @param userRoles
     * @return true is cluster admin, false is not
     */
    public static boolean checkLSFClusterAdmin(Role[] userRoles) {
        // Returns true as soon as any role's name equals WorkloadConstants.CLUSTER_ADMIN; an empty
        // array gives false.
        boolean clusterAdmin = false;
        for (Role r : userRoles) {
            if (r.getName().equals(WorkloadConstants.CLUSTER_ADMIN)) {
                clusterAdmin = true;
                break;
            }
        }
        return clusterAdmin;
    }

    /**
     * Queries LSF for jobs that match the list parameters and returns only those whose names do
     * not look like flow steps. An empty job name or queue becomes null and an empty user becomes
     * "all". A FLOW workload type returns an empty list at once, because flows are not loaded
     * here.
     */
    public static List<Job> getJobList(WorkloadListParam wlParam) throws Exception {
        LSFService LSF = LSFService.getInstance();
        List<Job> jobTempList = null;
        List<Job> pureJobList = new ArrayList<Job>();

        String queue, status, user, jobType;
        int jobStatus = 1;
        String jobName;
        JobId id = null;

        if (wlParam.getJobId() != null)
            id = new JobId(wlParam.getJobId());

        // parameters handler ready to call LSF
        if(wlParam.getJobName() != null && !"".equals(wlParam.getJobName()))
            jobName = wlParam.getJobName();
        else
            jobName = null;

        if (wlParam.getQueue() != null && !"".equals(wlParam.getQueue()))
            queue = wlParam.getQueue();
        else
            queue = null;

        // With no status filter, status stays null and jobStatus keeps its default of 1; otherwise
        // both the numeric code from getJobStatus and the status name are passed on.
        if (wlParam.getWorkloadStatus() == null) {
            status = null;
        } else {
            jobStatus = getJobStatus(wlParam.getWorkloadStatus());
            status = wlParam.getWorkloadStatus().toString();
        }

        if (wlParam.getUser() != null && !"".equals(wlParam.getUser()))
            user = wlParam.getUser();
        else
            user = "all";

        // if 'All Types(including Flow)', use 'All Types'
        // if 'Flow', return an empty list as flows are loaded elsewhere.
        if (null != wlParam.getWorkloadType() && !wlParam.getWorkloadType().equals(WorkloadType.ALL)) {
            if (wlParam.getWorkloadType().equals(WorkloadType.FLOW))
                return pureJobList; // FLOW's loading not handled here
            else
                jobType = wlParam.getWorkloadType().toString(); // JOB
        } else {
            jobType = null;
        }

        if (logger.isDebugEnabled())
            logger.debug("Query Job condition: id = " + wlParam.getJobId() + " job name = " + jobName + " queue = "
                    + queue + " status = " + status + " user = " + user + " jobType = " + jobType);

        // Picks one of three LSF queries. With no type and no status it uses the combined list,
        // and a status without a type filters by status. Any type other than ALL or FLOW uses the
        // job-type query, which also takes the status number and string.
        if (null == jobType) {
            if (null == status)
                jobTempList = LSF.getCombinedJobList(id, // jobid
                        jobName,
                        user, // user
                        queue, // queue
                        null, // host
                        wlParam.getSortBy(),
                        wlParam.getOrderBy());
            else
                jobTempList = LSF.getJobListByStatus(id, // jobid
                        jobName,
                        user, // user
                        queue, // queue
                        null, // host
                        "jobList",
                        wlParam.getSortBy(),
                        wlParam.getOrderBy(),
                        jobStatus, // status number
                        status); // status string
        } else {
            jobTempList = LSF.getJobListByJobType(id, // jobid
                    jobName,
                    user, // user
                    queue, // queue
                    null, // host
                    jobType, // jobType
                    wlParam.getSortBy(), wlParam.getOrderBy(), jobStatus, // -a jobstatus
                    // number
                    jobType, // -JS jobType
                    status // -stat jobstatus
            );
        }
        // Exclude jobs belonging to a FLOW
        for (Job job : jobTempList) {
            // Names shaped like digits:name:name:rest, for example "12:myflow:step1:x", are
            // treated as jobs started by a flow and left out of the result.
            if (!job.getJobName().matches("^\\d+:[\\w()\\.-_]+:[\\w()\\.-_]+:.+")) {
                pureJobList.add(job);
            }
        }
        return pureJobList;
    }

    /**
     * True when at least one WorkloadDynamicColumn value is in the selected column list; an empty
     * list gives false.
     */
    public static boolean checkSelectedColumns(List<String> selectedColumnList) {
        for (WorkloadDynamicColumn dynamicColumn : WorkloadDynamicColumn.values()) {
            if (selectedColumnList.contains(dynamicColumn.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills extra fields on each job in place; a null or empty list does nothing. Jobs with a
     * positive id that are not DONE or EXIT are queued for one batched bjobs parse. Every job gets
     * share-user, rerun, dependency and resubmit checks, and the session, TS and affinity fields
     * where they apply. Each job costs two or three shell commands run as the user.
     */
    public static void updateJobDynamicInfo(List<Job> jobList, String userName, Locale locale) throws Exception {
        if (null != jobList && jobList.size() > 0) {
            StringBuffer cmdBuf = new StringBuffer();
            List<Job> parseJobs = new ArrayList<Job>();
            for (Job job : jobList) {
                if (job.getId() > 0
                        && (!"DONE".equalsIgnoreCase(job.getJobStatus()) && !"EXIT".equalsIgnoreCase(job.getJobStatus()))) {
                    // Array jobs are addressed as id[index]: an element with a positive indexId
                    // uses that index, and the array itself uses its minIndex, so job 123 with
                    // minIndex 1 gives "123[1]". An array whose minIndex is not positive is still
                    // added to parseJobs without an id in the command.
                    if ("array".equalsIgnoreCase(job.getJobType())) {
                        if (Integer.valueOf(job.getIndexId()).intValue() > 0) {
                            cmdBuf.append("\"" + job.getId() + "[" + job.getIndexId() + "]\" ");
                        } else {
                            int arrayMinIndexId = Integer.parseInt(job.getMinIndex());
                            if (arrayMinIndexId > 0) {
                                cmdBuf.append("\"" + job.getId() + "[" + arrayMinIndexId + "]\" ");
                            }
                        }
                    } else if (!"array".equalsIgnoreCase(job.getJobType())) { // only job expand bjobs
                        // Each id is wrapped in double quotes and followed by a space, building a
                        // list such as "101" "123[1]" for the single bjobs call.
                        cmdBuf.append("\"" + job.getId() + "\" ");
                    }
                    parseJobs.add(job);
                }

                // set the share user flag
                String shareUserList = job.getShareUserList();
                if (shareUserList != null) {
                    // Only the part before the first '|' is used, split on ';', so "u1;u2|x" makes
                    // u1 and u2 share users.
                    String[] shareUsers = shareUserList.split("\\|")[0].split(";");
                    for (String name : shareUsers) {
                        if (userName.equals(name)) {
                            job.setIsShareUser(true);
                            break;
                        }
                    }
                }

                // set the rerunable flag
                String rCmd = "bjobs -l -UF " + job.getId();
                // The job is marked rerunable only when the command exits with 0 and prints
                // something; a failing or silent command leaves the flag unchanged.
                ShellHelper shellHelper = new ShellHelper();
                int exitValue = shellHelper.executeLSFCommandAsUser(rCmd, userName);
                if (exitValue == 0 && !"".equals(shellHelper.getStdout())) {
                    job.setRerunable(true);
                }

                // set the job dependency flag
                job.setHasDependency(checkHaveDependency(job.getId(), userName));

                // set the resubmitable flag
                String dataPath = job.getPath();
                if (dataPath == null)
                    dataPath = job.getCwd();
                boolean resubmitable = false;
                if (dataPath != null) {
                    // Backslashes become slashes before the .submit marker file is checked; a job
                    // is resubmitable only when that file exists and the current user owns the
                    // job.
                    dataPath = dataPath.replaceAll("\\\\", "/");
                    File jobDataFile = new File(dataPath + File.separator + ".submit");
                    if (jobDataFile.exists() && userName.equals(job.getUser()))
                        resubmitable = true;
                }
                job.setResubmitable(resubmitable);

                // set the eodSessionSatus
                if (job != null && job.getExHostsStr() != null && job.getExHostsStr().length() != 0) {
                    // Only the first host of the space-separated execution host list is used for
                    // the session status, and dataPath may be null here when the job has neither a
                    // path nor a cwd.
                    String host = job.getExHostsStr().split(" ")[0];
                    String eodJobXconfigName = ExceedHelper.getEodXconfigName(dataPath);
                    String eodSessionSatus = ExceedHelper.getEodJobSessionStatus(host, dataPath, userName,
                            eodJobXconfigName, job.getAppTemplateType());
                    job.setEodSessionSatus(eodSessionSatus);
                }

                // set the TS_flag
                if ("TS".equals(job.getAppTemplateType()) && job.getStatusStr().equals("RUNNING")) {
                    job.setTsFlag(JobHelper.writeTSFile(job));
                }

                String resReq = job.getResReq();
                if (resReq != null && !resReq.trim().equals("")) {
                    // Any affinity[...] section in the resource requirement, as in "span[hosts=1]
                    // affinity[core(2)]", causes the affinity info to be parsed. Allocations are
                    // fetched only for RUNNING, USUSP or SSUSP jobs, and a failure while fetching
                    // them is only logged.
                    Pattern pattern = Pattern.compile("affinity\\[[^\\[\\]]*\\]");
                    Matcher matcher = pattern.matcher(resReq);
                    boolean jobAffinityFlag = matcher.find();
                    if (jobAffinityFlag) {
                        JobAffinity jobAffInfo = new JobAffinity(resReq, locale);
                        job.setJobAffInfo(jobAffInfo);

                        String jobStatus = job.getJobStatus();
                        if (jobStatus != null && (jobStatus.equals("RUNNING") || jobStatus.equals("USUSP")
                                || jobStatus.equals("SSUSP"))) {

                            try {
                                String jobId = job.getIdString();
                                // Array elements are queried as id[index]; an indexId of "0" means
                                // the plain job id is used.
                                if (!job.getIndexId().equals("0")) {
                                    jobId = jobId + "[" + job.getIndexId() + "]";
                                }

                                List<JobAffinityAllocation> jobAffAllocationList = AppHelper.parseBjobsAff(jobId,
                                        userName);
                                job.setJobAffAllocationList(jobAffAllocationList);
                            } catch (Exception e) {
                                logger.error(e.getMessage());
                            }
                        }
                    }
                }
            }

            // update bjobs property
            if (!cmdBuf.toString().equals("")) {
                // One parse covers every queued id; if it returns no attributes, the dynamic
                // fields keep their earlier values.
                BjobsPACParse parse = new BjobsPACParse(cmdBuf.toString(), userName, locale);
                if (parse.getBjobsAtt() != null)
                {
                    updateJobDynamicInfo(parse.getBjobsAtt(), parseJobs);
                }
            }
        }
    }

    /**
     * Runs bjdepinfo for the job and, only when that finds nothing, bjdepinfo -c. The job has a
     * dependency when either command exits with 0 and prints output.
     */
    public static boolean checkHaveDependency(int jobId, String userName) {
        boolean dependency = false;

        String pdCmd = "bjdepinfo " + jobId;
        ShellHelper pShellHelper = new ShellHelper();
        int pdExitValue = pShellHelper.executeLSFCommandAsUser(pdCmd, userName);
        if (pdExitValue == 0 && !"".equals(pShellHelper.getStdout())) {
            dependency = true;
        }

        if (!dependency) {
            String cdCmd = "bjdepinfo -c " + jobId;
            ShellHelper cShellHelper = new ShellHelper();
            int cdExitValue = cShellHelper.executeLSFCommandAsUser(cdCmd, userName);
            if (cdExitValue == 0 && !"".equals(cShellHelper.getStdout())) {
                dependency = true;
            }
        }
        return dependency;
    }

    /**
     * Copies parsed bjobs attributes onto the matching jobs; a record with job id 0 never matches.
     * Arrays match on id plus indexId, or on id plus minIndex when indexId is 0, and other jobs
     * match on id plus indexId. The inner break means each record updates at most one job. Later
     * steps read runTime and estimatedRunTime, so the fields must be filled in this order.
     */
    private static void updateJobDynamicInfo(List<BjobsPACAtt> bjobsAtts, List<Job> parseJobs) {
        String jobStatus = null;
        for (BjobsPACAtt bjobsAtt : bjobsAtts) {
            for (Job job : parseJobs) {
                // Match job id (and index for array jobs)
                if (("array".equalsIgnoreCase(job.getJobType())) ? (Integer.valueOf(job.getIndexId()).intValue() > 0)
                        ? (bjobsAtt.getJobId() != 0) && (job.getId() == bjobsAtt.getJobId())
                        && (Integer.valueOf(job.getIndexId()).intValue() == bjobsAtt.getJobIdIndex())
                        : (bjobsAtt.getJobId() != 0) && (job.getId() == bjobsAtt.getJobId())
                        && (Integer.valueOf(job.getMinIndex()).intValue() == bjobsAtt.getJobIdIndex())
                        : (bjobsAtt.getJobId() != 0) && (job.getId() == bjobsAtt.getJobId())
                        && (Integer.valueOf(job.getIndexId()).intValue() == bjobsAtt.getJobIdIndex())) {
                    // update attributes by jobStatus
                    jobStatus = job.getJobStatus();

                    // set the run time of job. unit:second.
                    if (bjobsAtt.getRunTime() != 0) {
                        // Array: runtime = per runtime * sub job count
                        if ("array".equalsIgnoreCase(job.getJobType())) {
                            // An array's per-element runtime is multiplied by its element count
                            // (running, suspended, done and exited), with 0 treated as 1; 100 s
                            // with 2 running and 1 done gives 300 s.
                            int number = job.getRun() + job.getSusp() + job.getDone() + job.getExited();
                            number = (number == 0) ? 1 : number;
                            job.setRunTime(bjobsAtt.getRunTime() * number);
                        } else {
                            job.setRunTime(bjobsAtt.getRunTime());
                        }
                    }

                    // set estimated run time of job
                    if (!"array".equalsIgnoreCase(job.getJobType())) {
                        // Arrays always get an estimated run time of 0.
                        job.setEstimatedRunTime(bjobsAtt.getPredictedRunTime());
                    } else {
                        // ARRAY's Estimated Run Time is not shown
                        job.setEstimatedRunTime(0l);
                    }

                    // set the remaining time to run
                    String remainingTime = bjobsAtt.getRemainingTime();
                    // The remaining time is the first run of digits in the string, so "3600X"
                    // gives 3600; a trailing X on a RUNNING job sets it to 0.
                    if (null != remainingTime) {
                        job.setRemainingTime(Integer.valueOf(getNumbers(remainingTime)));

                        if (jobStatus.equals("RUNNING")) {
                            // -x job remaining time
                            if (remainingTime.endsWith("X")) {
                                job.setRemainingTime(0);
                            }
                        }
                    }

                    // if suspend, calc remaining time from finish time
                    if (jobStatus.equals("USUSP") || jobStatus.equals("SSUSP") || jobStatus.equals("PSUSP")) {
                        // For suspended jobs, the parsed value is replaced by estimated run time
                        // minus run time, floored at 0; 500 estimated and 200 run give 300.
                        if (job.getEstimatedRunTime() >= job.getRunTime()) {
                            job.setRemainingTime(job.getEstimatedRunTime() - job.getRunTime());
                        } else {
                            job.setRemainingTime(0);

                        }
                    }
                    // Arrays, any status containing DONE, and EXIT always end with 0 remaining
                    // time, which overrides both steps above.
                    if ("array".equalsIgnoreCase(job.getJobType()) || (jobStatus.indexOf("DONE") != -1)
                            || jobStatus.equalsIgnoreCase("EXIT")) {
                        // if array and Done, RemainingTime = 0
                        job.setRemainingTime(0);
                    }

                    // set the end time of job
                    if (jobStatus.equals("RUNNING")) {
                        // A running job's end times are cleared first, so only a predicted end
                        // time from bjobs can set them again.
                        job.setEndTime(null);
                        job.setEstimatedEndTime(null);
                    }

                    String estimatedEndTime = bjobsAtt.getPredictedEndTime();
                    if (null != estimatedEndTime) {
                        // Normal scenario, start/end time is available
                        if (jobStatus.equals("RUNNING")) {

                            // -x job end time.
                            if (estimatedEndTime.endsWith("X")) {
                                job.setEndTime(null);
                                job.setEstimatedEndTime(null);
                            } else {
                                // The predicted end time is read as seconds and multiplied by 1000
                                // to give milliseconds, so 60 becomes 60000 ms.
                                long endtime = (Long.valueOf(getNumbers(estimatedEndTime)) * 1000);
                                Date endDate = new Date(endtime);
                                job.setEndTime(endDate);
                                job.setEstimatedEndTime(endDate);

                                if (job.getRunningTimeLimit() != null) {
                                    long rlTime = job.getRunningTimeLimit().getTime();
                                    // A running time limit within 5000 ms of the predicted end is
                                    // replaced by that end, so both fields show the same instant.
                                    if (Math.abs(endtime - rlTime) < 5000) {
                                        job.setRunningTimeLimit(endDate);
                                    }
                                }
                            }
                        } else if (jobStatus.equals("PENDING") || jobStatus.equals("USUSP") || jobStatus.equals("SSUSP")
                                || jobStatus.equals("PSUSP")) {
                            job.setEndTime(null);
                            job.setEstimatedEndTime(null);
                        }
                    } else {
                        job.setEstimatedEndTime(null);
                    }

                    // set start time of job, measured in seconds since Epoch (00:00:00 GMT, January 1, 1970)
                    String estimatedStartTime = bjobsAtt.getEstimatedStartTime();
                    // A predicted start time is kept only for PENDING jobs; a trailing X, or any
                    // other state, clears both start fields. With no predicted start, only the
                    // estimated start is cleared.
                    if (null != estimatedStartTime) {
                        if (jobStatus.equals("PENDING")) {

                            // -x job start time
                            if (estimatedStartTime.endsWith("X")) {
                                job.setStartTime(null);
                                job.setEstimatedStartTime(null);
                            } else {// Normal start time below
                                long starttime = (Long.valueOf(getNumbers(estimatedStartTime)) * 1000);
                                job.setStartTime(new Date(starttime));
                                job.setEstimatedStartTime(job.getStartTime());
                            }
                        } else {
                            job.setStartTime(null);
                            job.setEstimatedStartTime(null);
                        }
                    } else {
                        job.setEstimatedStartTime(null);
                    }

                    // set pidStr of job
                    job.setPidStr(bjobsAtt.getPidStr());

                    // set pending reason
                    job.setPendReason(bjobsAtt.getPendReason());

                    // convert job's memory unit to KBytes
                    long kBUnitMultiNum = getKBUnitConvertMultiNum(bjobsAtt.getUnit());

                    // set Mem
                    if (bjobsAtt.getMem() != 0) {
                        // Array: mem = per mem * sub job count
                        if ("array".equalsIgnoreCase(job.getJobType())) {
                            int number = job.getRun() + job.getSusp() + job.getDone() + job.getExited();
                            number = (number == 0) ? 1 : number;
                            // Memory is converted to KB with the unit multiplier and, for arrays,
                            // also multiplied by the element count, so 2 Mbytes with 3 elements
                            // gives 2*1024*3 = 6144. A missing or unknown unit gives a multiplier
                            // of 0, which stores 0 for non-zero memory and for swap.
                            job.setMem(bjobsAtt.getMem() * kBUnitMultiNum * number);
                        } else {
                            job.setMem(bjobsAtt.getMem() * kBUnitMultiNum);
                        }
                    }

                    // set swap usage
                    job.setSwap(bjobsAtt.getSwap() * kBUnitMultiNum);

                    // set number of Threads
                    job.setNthreads(bjobsAtt.getNthreads());

                    // set priority value
                    job.setPriority(bjobsAtt.getPriority());

                    // job's Num Processors
                    if (StringUtils.isNumeric(bjobsAtt.getNumProcessors())) {
                        // Only all-digit processor counts are parsed; StringUtils.isNumeric is
                        // false for null and "", which leaves the previous value in place.
                        job.setNumProcessors(Integer.parseInt(bjobsAtt.getNumProcessors()));
                    }

                    // extended job ID
                    job.setRemoteJobid(bjobsAtt.getRemotJobID());

                    // save the time of getting the job attribute
                    job.setCurrentTime(new Date());
                    // Both the local Date and the epoch milliseconds record when these values were
                    // taken.
                    job.setCurrentTimeGMT(System.currentTimeMillis());

                    // set CPU
                    double usedTime = bjobsAtt.getUsedTime() == null ? 0.0 : bjobsAtt.getUsedTime();
                    // A missing used time counts as 0, which makes the efficiency "-". The
                    // efficiency uses the run time set above, which is already scaled for arrays.
                    job.setCpuTime((float) usedTime);
                    job.setCpuEfficiency(calCPUEfficiency(usedTime, job.getRunTime(), job.getSlotsNum()));
                    break;
                }
            }
        }
    }

    /**
     * Gives used CPU seconds as a percentage of run time times slots, rounded half-up to at most
     * two decimals in the default locale. For example, 150, 100 and 2 give 100*150/200 = "75%";
     * any zero input returns "-".
     */
    public static String calCPUEfficiency(double usedTime, long runTime, int slotsNum) {
        if (usedTime == 0 || runTime == 0 || slotsNum == 0) {
            return "-";
        } else {
            NumberFormat numFormat = NumberFormat.getNumberInstance();
            numFormat.setMaximumFractionDigits(2);
            numFormat.setRoundingMode(RoundingMode.HALF_UP);
            double d = (100 * usedTime) / (runTime * slotsNum);
            return numFormat.format(d) + "%";
        }
    }

    /**
     * Returns the first run of digits, so "1234X" gives "1234" and "-5" gives "5"; with no digits
     * it returns "0".
     */
    public static String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "0";
    }

    /**
     * Multiplier that turns a bjobs memory value into KB, ignoring case: Kbytes 1, Mbytes 1024,
     * Gbytes 1048576, Tbytes 1073741824. Null and every other unit give 0.
     */
    public static long getKBUnitConvertMultiNum(String unit) {
        if (null == unit) {
            return 0;
        }

        if (unit.equalsIgnoreCase("Kbytes")) {
            return 1;
        } else if (unit.equalsIgnoreCase("Mbytes")) {
            return 1024;
        } else if (unit.equalsIgnoreCase("Gbytes")) {
            return 1024 * 1024;
        } else if (unit.equalsIgnoreCase("Tbytes")) {
            return 1024 * 1024 * 1024;
        } else if (unit.equalsIgnoreCase("Pbytes")) {
            return (long) 0;
        } else if (unit.equalsIgnoreCase("Ebytes")) {
            return (long) 0;
        }

        return 0;
    }

    /**
     * Turns a bjobs status word into the labels used by the list. Null or "" gives PENDING, and
     * any value containing DONE, such as "PDONE", gives DONE. Other values go through
     * LSFJobStatus.valueOf in upper case, so a word that names no constant throws
     * IllegalArgumentException; ZOMBIE and UNKWN show as EXIT.
     */
    public static String mapDynamicStatus(String jobStatus) {
        LSFJobStatus status = LSFJobStatus.PEND;

        if (jobStatus != null && !"".equals(jobStatus)) {
            if (jobStatus.indexOf("DONE") != -1) {
                status = LSFJobStatus.DONE;
            } else {
                status = LSFJobStatus.valueOf(jobStatus.toUpperCase());
            }
        }

        switch (status) {
            case NULL:
                return "NULL";
            case RUN:
            case RUNNING:
            case PROV:
                return "RUNNING";
            case PEND:
            case PENDING:
            case WAIT:
            case WAITING:
                return "PENDING";
            case SSUSP:
                return "SSUSP";
            case USUSP:
                return "USUSP";
            case PSUSP:
                return "PSUSP";
            case SUSPENDED:
                return "SUSPENDED";
            case EXIT:
            case ZOMBIE:
            case UNKWN:
                return "EXIT";
            case DONE:
                return "DONE";
            case KILLED:
                return "KILLED";
            default:
                return "EXIT";
        }
    }

    /**
     * Maps an LSF status value to a display label, handling combined values by their sum. For
     * example, 192 = 64 + 128 and 576 = 64 + 512 give DONE, 516 = 512 + 4 gives PENDING, and every
     * unlisted value gives EXIT.
     */
    public static String transferJobStatus(Job job) {
        int status = job.getStatus();
        switch (status) {
            case 0:
                return "NULL";
            case 1:
                return "PENDING";
            case 2:
                return "SUSPENDED"; // PSUSP
            case 4:
                return "RUNNING";
            case 8:
                return "SUSPENDED"; // SSUSP
            case 16:
                return "SUSPENDED"; // USUSP
            case 32:
                if ((job.getReasons() & 2) != 0) {
                    return "EXIT";
                }
                return "EXIT";
            case 64:
                return "DONE";
            case 192:
                return "DONE";
            case 320:
                return "DONE";
            case 516:
                return "PENDING"; // + WAIT
            case 576:
                return "DONE"; // + DONE

            case 65536:
                return "EXIT";

            default:
                return "EXIT";
        }

    }

    /**
     * Turns flow instances into FLOW Job rows and applies the list filters, skipping an instance
     * as soon as one filter fails. The filters run in this order: end time, creation time, project
     * and job ids, name, status, type and queue, user visibility, application, job group, and last
     * the advanced search criteria.
     */
    public static List<Job> transferToJobList(List<FlowInstance> flowInstances, WorkloadListParam wlParam)
            throws Exception {
        SearchCriteria searchCriteria = wlParam.getSearchCriteria();
        JobListSearchHandler jobListSearchHandler = new JobListSearchHandler();
        List<Job> jobs = new ArrayList<Job>();
        boolean searchByJobId = false;
        List<String> jobIdsList = null;
        // The job id filter is a comma list matched exactly against flow instance ids, so "7,9"
        // keeps only flows 7 and 9.
        if (StringUtils.isNotEmpty(wlParam.getJobId())) {
            searchByJobId = true;
            jobIdsList = (List<String>) CollectionUtils.arrayToList(wlParam.getJobId().split(","));
        }
        for (FlowInstance flowInstance : flowInstances) {
            // endFrom and createFrom are epoch milliseconds held as strings. An instance that
            // ended, or started, before that value is dropped, while an instance with no such date
            // is kept.
            Date endtime = flowInstance.getFinishTime().getDate();
            if (endtime != null && wlParam.getEndFrom() != null) {
                long endfrom = Long.valueOf(wlParam.getEndFrom());
                if (endfrom > endtime.getTime()) {
                    continue;
                }
            }

            // filter flow instance data for create from condition
            Date submitTime = flowInstance.getStartTime().getDate();
            if (submitTime != null && wlParam.getCreateFrom() != null) {
                long submitTimeFilter = Long.valueOf(wlParam.getCreateFrom());
                if (submitTimeFilter > submitTime.getTime()) {
                    continue;
                }
            }

            // filter flow instance data for project name and jobIds condition
            String projectName = flowInstance.getInstProject();
            // The project filter is a case-insensitive substring match and lets through instances
            // that have no project name.
            if ((wlParam.getProjectName() != null && projectName != null
                    && !projectName.toLowerCase().contains(wlParam.getProjectName().toLowerCase()))
                    || (searchByJobId && !jobIdsList.contains(flowInstance.getId()))) {
                continue;
            }

            WorkloadType type = wlParam.getWorkloadType();
            String queue = wlParam.getQueue();
            String user = wlParam.getUser();
            String userRole = wlParam.getUserRole();
            String description = flowInstance.getInstDescription();
            List<WorkloadStatus> workloadStatusList = wlParam.getWorkloadStatusList();

            if (logger.isDebugEnabled())
                logger.debug("flow filter conditon: type: " + type + ", queue: " + queue + ", user: " + user + ", status: "
                        + workloadStatusList);

            Job job = new Job();

            // create Job
            job.setId(Integer.parseInt(flowInstance.getId()));
            job.setIdString(flowInstance.getId());
            job.setJobId(new JobId(flowInstance.getId()));
            job.setJobName(flowInstance.getName());
            // Flow rows get type 4 and job type "FLOW" and always carry control permission; a
            // non-numeric flow id makes the Integer.parseInt above throw, which ends the whole
            // conversion.
            job.setType(4);
            job.setJobType("FLOW");
            job.setDescription(description);
            job.setHasControlPermission(true);
            job.setFromOwnFlowDefinition(flowInstance.getIsOwnFlowDefinition());
            job.setFlowCurrentVersionState(flowInstance.getCurrentVersionState());
            job.setProjectName(projectName);

            if (flowInstance.getStatus() != null)
                job.setExitStatus(flowInstance.getStatus());
            if (flowInstance.getState() != null)
                job.setStatus(convertFlowStatusToJob(flowInstance.getState()));
            job.setJobStatus(job.getStatusStr());
            job.setUser(flowInstance.getSubmitter());

            // search FLOW and JOB: Job Name, Status
            if (wlParam.getJobName() != null) {
                String jobName = job.getJobName();
                // The name filter is a case-sensitive substring match.
                if (jobName.indexOf(wlParam.getJobName()) == -1)
                    continue;
            }

            // An instance passes when any listed status matches through compareByStatus, and a
            // null or empty list lets all through. After that, only a type of null, ALL or FLOW
            // and a queue of null or "Any" pass.
            if (workloadStatusList != null && workloadStatusList.size() > 0) {
                boolean statusFlag = false;
                for (WorkloadStatus workloadStatus : workloadStatusList) {
                    if (compareByStatus(workloadStatus.name(), job.getJobStatus())) {
                        statusFlag = true;
                        break;
                    }
                }
                if (statusFlag == false)
                    continue;
            }

            // FLOW stuff
            if ((type != null && type != WorkloadType.ALL && type != WorkloadType.FLOW)
                    || (queue != null && !queue.equals("Any")))
                continue;

            // if "JS_LIMIT_USER_VIEW" is true, the limit applies also in
            // the job list view.

            String limitView = JFConfigManager.getConfig("JS_LIMIT_USER_VIEW");
            // JS_LIMIT_USER_VIEW is on only when its trimmed value is "true" in any case; an unset
            // value means off.
            if (limitView != null) {
                limitView = limitView.trim();
            } else
                limitView = "false";

            // With a specific user, the row's submitter must be that user, and when the limit is
            // on the viewer must also be that user or hold ADMIN or CONTROL_ADMIN. With "all" and
            // the limit on, other users see only flows they submitted. A null user skips both
            // checks.
            if (user != null && !user.equals("all")) {
                if (!user.equals(job.getUser())
                        || (("true").equalsIgnoreCase(limitView) && !wlParam.getCurrentLoginUser().equals(user)
                        && !userRole.equals("" + FlowUserRole.ADMIN)
                        && !userRole.equals("" + FlowUserRole.CONTROL_ADMIN))) {
                    continue;
                }
            } else if (user != null && user.equals("all") && ("true").equalsIgnoreCase(limitView)
                    && !wlParam.getCurrentLoginUser().equals(job.getUser())
                    && !userRole.equals("" + FlowUserRole.ADMIN)
                    && !userRole.equals("" + FlowUserRole.CONTROL_ADMIN)) {
                continue;
            }

            // search FLOW and JOB: AppType
            if (wlParam.getAppType() != null && (job.getApplication() == null
                    || job.getApplication().indexOf(wlParam.getAppType()) == -1))
                continue;

            // search FLOW and JOB: Job Group
            if (wlParam.getJobGroup() != null && (job.getJobGroup() == null
                    || job.getJobGroup().indexOf(wlParam.getJobGroup()) == -1))
                continue;

            job.setSubmitTime(flowInstance.getStartTime().getDate());
            job.setEndTime(endtime);
            job.setDuration(-1);
            // Submit and end times are set first so the search criteria can test them; the
            // criteria are applied only when they are valid.
            if (searchCriteria.isValid()) {
                if (jobListSearchHandler.checkIfObjectMatchesSearchCriteria(job, searchCriteria))
                    jobs.add(job);
            } else {
                jobs.add(job);
            }
        }

        return jobs;

    }

    /* FLOW for Status Chart [begin] */

    /**
     * Get FLOW Map<Status, count>
     *
     * @param flowInstances
     * @param wlParam
     * @return
     * @throws Exception
     */
    public static Map<String, Integer> retrieveWorkloadStateFromFlowInstanceList(List<FlowInstance> flowInstances,
                                                                                 WorkloadListParam wlParam) throws Exception {
        // Counts flow instances per LSF short status for the status chart, so two running flows
        // and one done give {RUN=2, DONE=1}. KILLED maps to 131072, which has no case, so it
        // counts as EXIT. Instances that ended before endFrom or have no state are skipped, and
        // endFrom must be numeric because Long.parseLong throws on null or text.
        Map<String, Integer> flowsStateCount = new HashMap<String, Integer>();
        long endFrom = Long.parseLong(wlParam.getEndFrom());
        for (FlowInstance flowInstance : flowInstances) {
            String tempState = null;
            Date endTime = flowInstance.getFinishTime().getDate();
            if ((endTime != null && endTime.getTime() < endFrom) || flowInstance.getState() == null)
                continue;

            tempState = mapStatusIntToString(convertFlowStatusToJob(flowInstance.getState()));

            Object currentCountForState = flowsStateCount.get(tempState);
            if (currentCountForState != null) {
                int newCountState = (Integer) currentCountForState + 1;
                flowsStateCount.put(tempState, newCountState);
            } else
                flowsStateCount.put(tempState, 1);

        }

        return flowsStateCount;
    }

    /* FLOW for Status Chart [end] */

    private static boolean compareByStatus(String byStatus, String jobStatus) {
        // A null filter matches everything, and CUR_JOB matches SUSPENDED, WAITING_SUSPEND,
        // RUNNING and WAITING. Any other filter needs a case-insensitive exact match, for which
        // jobStatus must not be null.
        if (null == byStatus) {
            return true;
        }

        if ("CUR_JOB".equalsIgnoreCase(byStatus)) {
            if (WorkloadStatus.SUSPENDED.name().equals(jobStatus) || "WAITING_SUSPEND".equals(jobStatus)
                    || WorkloadStatus.RUNNING.name().equals(jobStatus) || "WAITING".equals(jobStatus)) {
                return true;
            }
        } else if (jobStatus.equalsIgnoreCase(byStatus)) {
            return true;
        }

        return false;
    }

    /**
     * Encodes a flow state as an LSF-style status value: RUNNING gives 4, DONE 64, WAITING_SUSPEND
     * 2 and KILLED 131072, and any other state gives 0.
     */
    private static int convertFlowStatusToJob(FlowState flowState) {
        int jobStatus = 0;
        if (flowState.equals(FlowState.WAITING)) {
            jobStatus = 1;
        } else if (flowState.equals(FlowState.SUSPEND)) {
            jobStatus = 8;
        } else if (flowState.equals(FlowState.WAITING_SUSPEND)) {
            jobStatus = 2;
        } else if (flowState.equals(FlowState.RUNNING)) {
            jobStatus = 4;
        } else if (flowState.equals(FlowState.DONE)) {
            jobStatus = 64;
        } else if (flowState.equals(FlowState.EXIT)) {
            jobStatus = 32;
        } else if (flowState.equals(FlowState.KILLED)) {
            jobStatus = 131072;
        }

        return jobStatus;
    }

    /**
     * Gives the numeric status code that getJobList passes to LSF status and type queries; null
     * gives 1, and any name not listed below gives 0.
     */
    private static int getJobStatus(WorkloadStatus wlStatus) {
        int jobStatus = 0;

        if (null == wlStatus) {
            jobStatus = 1;
            return jobStatus;
        }

        String status = wlStatus.toString();
        if ("CUR_JOB".equals(status)) {
            jobStatus = 16;
        } else if ("PENDING".equals(status)) {
            jobStatus = 4;
        } else if ("SUSPENDED".equals(status)) {
            jobStatus = 8;
        } else if ("RUNNING".equals(status)) {
            jobStatus = 64;
        } else if ("DONE".equals(status)) {
            jobStatus = 2;
        } else if ("EXIT".equals(status)) {
            jobStatus = 2;
        }

        return jobStatus;

    }

    /**
     * get all application form data in the system
     *
     * @param userName
     * @return
     */
    public static JsonDataTableModel getAllAppFormJSONObj(String userName, AppManage appMgr,
                                                          HttpServletRequest request, PermissionService permissionService) {
        // A load failure is only logged, so the caller still gets the table set up from the
        // request, but without form data.
        JsonDataTableModel table = JSONDataTableUtils.initJSONDataTable(request);
        if (logger.isDebugEnabled())
            logger.debug("Load application forms, and execute the operation: with the user: " + userName);
        appMgr.setUser(userName);
        appMgr.setSessionId(request.getSession().getId());
        List<AppFormTemplate> data = null;
        try {
            data = appMgr.loadPublishedAppsByUser(null, permissionService, request.getContextPath());
            JSONDataTableUtils.setupJSONDataTable(data, table, data.size());
        } catch (Exception e) {
            logger.error("Failed to load applciation forms. Return " + e.getMessage());
        }
        return table;
    }

    /**
     * transform the date format in diff format
     *
     * @param inputTime
     * @param inputPattern
     * @param outputPattern
     * @return
     */
    public static String transformDateFormat(String inputTime, String inputPattern, String outputPattern) {
        // When inputTime does not round-trip under inputPattern, it is parsed with the output
        // pattern instead, so values already in the output layout with unpadded fields come back
        // zero-padded. Any parse failure returns null.
        SimpleDateFormat formater = new SimpleDateFormat(outputPattern);
        SimpleDateFormat parser = new SimpleDateFormat(inputPattern);
        String outputTime = null;
        try {
            if (!isValidDate(inputTime, inputPattern)) {
                // inputTime is like "2011-8-23 13:54:8" .
                Date inputDate = formater.parse(inputTime);
                outputTime = formater.format(inputDate);
            } else {
                Date tmpTime = parser.parse(inputTime);
                outputTime = formater.format(tmpTime);
            }
        } catch (Exception e) {
            outputTime = null;
            if (logger.isDebugEnabled()) {
                logger.debug("Failed to transform time format");
            }
        }

        return outputTime;
    }

    /**
     * A date is valid only when parsing and reformatting give back the same text, so a value with
     * an unpadded single-digit field fails a padded pattern; a parse error gives false.
     */
    public static boolean isValidDate(String str, String inputPattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(inputPattern);
        try {
            Date date = formatter.parse(str);
            return str.equals(formatter.format(date));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the records JSON with its time fields reformatted and one extra field per custom
     * column. JOB_IDS and JOB_TYPES are built once from the records. Each column's script gets
     * them, plus per-job parameter values, as environment variables and must print one row per id.
     * Failed columns are named in one failure message and show "Script error" when selected.
     */
    public static String updateWorkloadListCustomColumn(HttpSession session, Preference pref, String userName,
                                                        JsonDataTableModel workloadListJson, boolean isSubElements) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(
                    "Start in class WorkloadUtil in method updateWorkloadListCustomColumn with parameters:  workloadListJson:  "
                            + workloadListJson);
        }

        // The model is serialized once and its first element taken; recordsJson is the working
        // copy edited below and put back before returning.
        JSONObject workloadListJsonObject = JSONUtil.fromObjectToJSONArray(workloadListJson).getJSONObject(0);
        JSONArray recordsJson = workloadListJsonObject.getJSONArray("records");
        if (null == recordsJson) {
            logger.error("Internal: workload list cannot be null");
            return workloadListJsonObject.toString();
        }
        // Convert the time fields to "yyyy-MM-dd HH:mm:ss"
        for (int i = 0; i < recordsJson.length(); i++) {
            JSONObject record = recordsJson.getJSONObject(i);

            // Each time field is converted in its own try, so a missing field leaves the other
            // conversions unaffected.
            try {
                record.put("submitTime", transformDateFormat(record.getString("submitTime"), "E MMM dd HH:mm:ss z yyyy",
                        "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
            }

            try {
                record.put("startTime", transformDateFormat(record.getString("startTime"), "E MMM dd HH:mm:ss z yyyy",
                        "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
            }

            try {
                record.put("endTime", transformDateFormat(record.getString("endTime"), "E MMM dd HH:mm:ss z yyyy",
                        "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
            }
            try {
                record.put("predictedStartTime", transformDateFormat(record.getString("predictedStartTime"),
                        "E MMM dd HH:mm:ss z yyyy", "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
            }

            try {
                record.put("deleteTime", transformDateFormat(record.getString("deleteTime"), "E MMM dd HH:mm:ss z yyyy",
                        "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
            }
        }

        workloadListJsonObject.put("records", recordsJson);

        // With no custom columns, the JSON with reformatted times is returned as it is.
        List<CustomJobColumn> _columns = loadCustomJobColumns(session);
        if (null != _columns && !_columns.isEmpty()) {
            List<CustomJobColumn> columns = new ArrayList<CustomJobColumn>();
            for (CustomJobColumn c : _columns) {
                columns.add(c);
            }

            // Parse jobList, Format: JOB_IDS=jobid1_1;jobid1_2;...;jobid2;jobid3;..., JOB_TYPES=JOB;FLOW;...
            List<Job> jobList = workloadListJson.getRecords();
            // With no Job records, the custom column scripts are not run at all.
            if (jobList == null || jobList.size() <= 0) {
                return workloadListJsonObject.toString();
            }

            String JOB_IDS = "";
            String JOB_TYPES = "";

            Map<String, String> defaultMap = new HashMap<String, String>();
            try {
                Iterator<Job> jobIterator = jobList.iterator();
                while (jobIterator.hasNext()) {
                    Job job = jobIterator.next();
                    String jobType = job.getJobType();
                    String jobID = String.valueOf(job.getId());
                    String jobIndex = job.getIndexId();

                    // An empty, null or ERROR job type aborts the whole build. The catch clears
                    // defaultMap, which leaves inputRowNum at -1 and later makes every column fail
                    // with "Failed to retrieve parameters."
                    if (null == jobType || "".equals(jobType) || "ERROR".equals(jobType)) {
                        throw new Exception("Job type is invalid.");
                    }

                    if ((("JOB".equals(jobType) || "FLOW".equals(jobType) || "GROUP".equals(jobType)
                            || (isSubElements && "ARRAY".equals(jobType))) && (null == jobID || "".equals(jobID)))) {
                        throw new Exception("Job ID cannot be empty when job type is Job or Job Flow");
                    }

                    // Array elements are keyed as id_index, so job 55 with index 2 becomes "55_2";
                    // an index of "0" keeps the plain id.
                    if (null != jobIndex && !"0".equals(jobIndex)) {
                        jobID = jobID + "_" + jobIndex;
                    }

                    if ("JOB".equals(jobType) || "FLOW".equals(jobType) || "GROUP".equals(jobType)
                            || (isSubElements && "ARRAY".equals(jobType))) {
                        // Only JOB, FLOW and GROUP rows are listed, plus ARRAY rows when
                        // isSubElements is true. For example, JOB 101, FLOW 7 and element 55[2]
                        // give JOB_IDS "101;7;55_2" and JOB_TYPES "JOB;FLOW;ARRAY", so the two
                        // lists line up by position.
                        JOB_IDS += ((JOB_IDS.length() == 0) ? "" : ";") + jobID;
                    } else {
                        continue;
                    }

                    JOB_TYPES += ((JOB_TYPES.length() == 0) ? "" : ";") + jobType;
                }// end while

                defaultMap.put("JOB_IDS", JOB_IDS);
                defaultMap.put("JOB_TYPES", JOB_TYPES);
            } catch (Exception e) {
                logger.error("Failed to initialize JOB_IDS and JOB_TYPES. " + e.getMessage());
                defaultMap.clear();
            }

            // inputRowNum is the number of listed ids: 0 when none qualify, and -1 when building
            // the lists failed.
            int inputRowNum = -1;
            if (!defaultMap.isEmpty()) {
                if ("".equals(defaultMap.get("JOB_IDS").trim())) {
                    inputRowNum = 0;
                } else {
                    inputRowNum = defaultMap.get("JOB_IDS").split(";").length;
                }
            }

            // Parse parameter
            Map<String, String[]> envMaps = new HashMap<String, String[]>(); // <comuln ID, Env parameter>
            if (inputRowNum > 0) {

                Map<String, String> paramMap = new HashMap<String, String>();
                PARAM_LP: {
                    for (CustomJobColumn column : columns) {
                        paramMap.clear();
                        paramMap.putAll(defaultMap);
                        try {
                            // A column's params value is a ';' list of job attribute names; blank
                            // entries are dropped.
                            String[] parameters = column.getParams().split(";");
                            List<String> tempList = new ArrayList<String>();
                            for (String parameter : parameters) {
                                parameter = parameter.trim();
                                if (parameter.length() > 0) {
                                    tempList.add(parameter);
                                }
                            }
                            parameters = tempList.toArray(new String[tempList.size()]);

                            if (parameters.length == 0) {
                                String[] paramArray = ShellHelper.mapToEnvParams(paramMap);
                                envMaps.put(column.getId(), paramArray);
                                // A column with no parameters gets only JOB_IDS and JOB_TYPES in
                                // its environment, and the loop then moves on to the next column.
                                continue;
                            }

                            Iterator<Job> jobIterator = jobList.iterator();
                            while (jobIterator.hasNext()) {
                                Job job = jobIterator.next();
                                String jobType = job.getJobType();
                                String jobID = String.valueOf(job.getId());
                                String jobIndex = job.getIndexId();
                                if (null != jobIndex && !"0".equals(jobIndex)) {
                                    jobID = jobID + "_" + jobIndex;
                                }

                                if ("JOB".equals(jobType) || "FLOW".equals(jobType) || "GROUP".equals(jobType)
                                        || (isSubElements && "ARRAY".equals(jobType))) {
                                } else {
                                    continue;
                                }

                                for (String parameter : parameters) {
                                    String value = null;
                                    try {
                                        value = job.getAttribute(parameter.trim());
                                    } catch (Exception e) {
                                        throw new Exception(
                                                "Failed to retrieve parameter <" + parameter + ">." + e.getMessage());
                                    }

                                    if (null == value) {
                                        value = "";
                                    }

                                    // Each value is exported as parameter_id, or parameter_FLOW_id
                                    // for flows, so a flow and a job with the same number do not
                                    // collide; parameter queue for job 101 gives queue_101.
                                    // paramMap is refilled from defaultMap for each column, so
                                    // values never carry over between columns.
                                    String key = ("FLOW".equals(jobType)) ? parameter + "_" + "FLOW" + "_" + jobID
                                            : parameter + "_" + jobID;
                                    paramMap.put(key, value);
                                }
                            }

                            String[] paramArray = ShellHelper.mapToEnvParams(paramMap);
                            envMaps.put(column.getId(), paramArray);
                        } catch (Exception e) {
                            logger.error(e.getMessage());
                            // Any failure while reading attributes stores null for the column,
                            // which the output stage then reports as a script error.
                            envMaps.put(column.getId(), null);
                        }
                    }
                } // End PARAM_LP

            }

            // Map <comuln ID, result>, result: general string or Map<JOB_ID_JOB_TYPE, result>
            Map<String, Object> resultMaps = new HashMap<String, Object>();

            String scriptErrorMsg = "Unable execute command scripts to retrieve values for ";
            String scriptErrorValue = "Script error";

            // Variables in each column command are substituted from the action environment map;
            // the command then runs as the user with the prepared environment.
            VariableHelper varHelper = VariableHelper.getInstance();
            Map<String, String> varMap = ActionHelper.prepareEnvMap();

            OUTPUT_LP: {
                ShellHelper shell = new ShellHelper();
                // Scripts are skipped only when the id list was built but is empty; after a build
                // failure the loop still runs, so every column is reported.
                if ((inputRowNum <= 0)) {
                    if (!defaultMap.isEmpty()) {
                        break OUTPUT_LP;
                    }
                }

                for (CustomJobColumn column : columns) {

                    try {
                        String[] envp = envMaps.get(column.getId());
                        if (null == envp) {
                            throw new Exception("Failed to retrieve parameters.");
                        }
                        int retValue = 0;
                        try {
                            retValue = shell.executeBatch(varHelper.substitute(column.getCmd(), varMap), envp, userName,
                                    0L);
                        } catch (Exception e) {
                            throw new Exception("Failed to substitute variables in the command.\n" + e.getMessage());
                        }

                        if (retValue == 0) {
                            String stdOut = shell.getStdout();
                            // parse stdout
                            CustomJobColumnOutput output = new CustomJobColumnOutput(stdOut);
                            CustomJobColumnResult[] results = output.getResults();

                            // A successful script must print exactly one result per input id, and
                            // each result id must occur in the JOB_IDS string, or the whole column
                            // fails.
                            if (inputRowNum != results.length) {
                                throw new Exception(
                                        "The output row number of column <" + column.getId() + "> does not match the input.");
                            }

                            Map<String, String> resultMap = new HashMap<String, String>();
                            for (CustomJobColumnResult result : results) {
                                String type = result.getType();
                                String id = result.getId();
                                if (!defaultMap.get("JOB_IDS").contains(id)) {
                                    throw new Exception(
                                            "The output job ID of column <" + column.getId() + "> does not match the input.");
                                }
                                // Results are keyed like the records, FLOW rows as FLOW_id and
                                // others by id, matching the key built when values are inserted
                                // below.
                                String key = ("FLOW".equals(type)) ? "FLOW" + "_" + id : id;
                                String value = result.getResult();
                                resultMap.put(key, value);
                            }
                            resultMaps.put(column.getId(), resultMap);
                        } else {
                            throw new Exception(shell.getStderr());
                        }
                    } catch (Exception e) {
                        logger.error("Failed to calculate for column <" + column.getName() + "> : " + e.getMessage(), e);
                        scriptErrorMsg += "Column <" + column.getName() + "> ID: " + column.getId() + ", ";
                        // A failed column gets "Script error" for all rows only when it is among
                        // the selected columns; otherwise its cells stay null.
                        if (pref.getSelectedColumnsList().contains(column.getId())) {
                            resultMaps.put(column.getId(), scriptErrorValue);
                        }
                    }
                }

                // The trailing ", " is removed and the message is added to the model's failures.
                // The model is serialized again to carry the message, and its records are then
                // replaced by recordsJson before returning.
                if (scriptErrorMsg.endsWith(", ")) {
                    scriptErrorMsg = scriptErrorMsg.substring(0, scriptErrorMsg.length() - 2);
                    workloadListJson.getReturnMsgs().getFailure().add(scriptErrorMsg);
                    workloadListJsonObject = JSONUtil.fromObjectToJSONArray(workloadListJson).getJSONObject(0);
                }
            } // End OUTPUT_LP

            try {
                Iterator<JSONObject> iterator = recordsJson.iterator();
                while (iterator.hasNext()) {
                    JSONObject record = iterator.next();
                    for (CustomJobColumn column : columns) {
                        String value = null;
                        String type = record.getString("jobType");
                        // Without isSubElements, ARRAY rows get a null value for every custom
                        // column.
                        if (!isSubElements && type.equals("ARRAY")) {
                            record.put(column.getId(), value);
                            continue;
                        }

                        String id = record.getString("id");
                        try {
                            // indexId may be missing from a record, in which case the plain id is
                            // used.
                            String index = record.getString("indexId");
                            if (null != index && !"0".equals(index))
                                id += "_" + index;
                        } catch (Exception e) {
                        }

                        String key = null;
                        if (type.equals("JOB") || type.equals("GROUP")
                                || (isSubElements && type.equals("ARRAY"))) {
                            key = id;
                        } else if (type.equals("FLOW")) {
                            key = "FLOW" + "_" + id;
                        }

                        // A record type outside JOB, GROUP, FLOW and the allowed ARRAY gets
                        // "Script error".
                        if (null == key) {
                            logger.error("Internal: Unsupported job type.");
                            value = scriptErrorValue;
                        } else {
                            Object obj = resultMaps.get(column.getId());
                            if (null != obj) {
                                if (obj instanceof Map<?, ?>) {
                                    @SuppressWarnings("unchecked")
                                    Map<String, String> resultMap = (Map<String, String>) obj;
                                    value = resultMap.get(key);
                                    // A missing or empty script result for a row shows "-". A
                                    // single string stored for the whole column, such as "Script
                                    // error", is used for every row.
                                    if (null == value || value.length() == 0) {
                                        value = "-";
                                    }
                                } else {
                                    value = (String) obj;
                                }
                            }
                        }
                        record.put(column.getId(), value);
                    }
                }
                workloadListJsonObject.put("records", recordsJson);
                return workloadListJsonObject.toString();
            } catch (Exception e) {
                logger.error("Failed to insert values of custom columns to Json.  : " + e.getMessage());
                return workloadListJsonObject.toString();

            }
        }

        else {
            return workloadListJsonObject.toString();
        }
    }

    /**
     * Custom columns are read from the configuration and cached in the session on first use. When
     * the reader fails or defines no columns, null is returned and nothing is cached, so later
     * calls try again.
     */
    public static List<CustomJobColumn> loadCustomJobColumns(HttpSession session) {
        List<CustomJobColumn> _columns = (List<CustomJobColumn>) session
                .getAttribute(WorkloadConstants.CUSTOM_JOB_COLUMNS);
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class WorkloadUtil in method loadCustomJobColumns with parameters: session: "
                    + session);
        }
        if (null == _columns) {
            CustomJobColumnConfReader reader = null;
            try {
                reader = CustomJobColumnConfReader.getInstance();
            } catch (Exception e) {
                logger.error(e);
            }
            if (null != reader && reader.hasColumns()) {
                _columns = new ArrayList<CustomJobColumn>();

                CustomJobColumn[] _cols = reader.getCustomConf().getColumns();
                for (CustomJobColumn c : _cols) {
                    _columns.add(c);
                }
                session.setAttribute(WorkloadConstants.CUSTOM_JOB_COLUMNS, _columns);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("End in class WorkloadUtil in method loadCustomJobColumns with return: List<CustomJobColumn>: "
                    + _columns);
        }
        return _columns;
    }

    /**
     * The default list preference is read with no user name and cached in the session under
     * "DEFAULT_LIST_PREF" + sessKey. On a read failure, null is returned and the next call
     * retries.
     */
    public static Preference loadDefaultPreference(HttpSession session, String sessKey, String prefixKey) {
        Preference defaultPref = (Preference) session.getAttribute("DEFAULT_LIST_PREF" + sessKey);
        if (null == defaultPref) {
            try {
                defaultPref = readPreferenceFromConf(prefixKey, null);
                session.setAttribute("DEFAULT_LIST_PREF" + sessKey, defaultPref);
            } catch (Exception e) {

                logger.error(e);

            }
        }
        return defaultPref;
    }

    /**
     * Strips the <mark></mark> tags from the given attribute and returns the plain text.
     *
     * @param attribute
     * @return
     */
    public static String stripOffMarkTag(String attribute) {
        // Tags are removed only when both an opening and a closing tag appear, so
        // "<mark>ab</mark>c" gives "abc" while "<mark>ab" is unchanged; null gives null.
        if (attribute != null) {
            if (attribute.contains("<mark>") && attribute.contains("</mark>")) {
                return attribute.replace("<mark>", "").replace("</mark>", "");
            } else {
                return attribute;
            }
        }
        return null;
    }

    /**
     * Gives LSF short status names such as PEND, RUN and PSUSP for a status value. Combined values
     * map as in transferJobStatus, so 516 gives PEND, and all unlisted values give EXIT.
     */
    public static String mapStatusIntToString(int status) {

        switch (status) {
            case 0:
                return "NULL";
            case 1:
                return "PEND";
            case 2:
                return "PSUSP";
            case 4:
                return "RUN";
            case 8:
                return "SSUSP";
            case 16:
                return "USUSP";
            case 32:
                return "EXIT";
            case 64:
                return "DONE";
            case 192:
                return "DONE";
            case 320:
                return "DONE";
            case 516:
                return "PEND";
            case 576:
                return "DONE";

            case 65536:
                return "EXIT";
            default:
                return "EXIT";
        }

    }
}
