/*
 * Serves the job pages of a web GUI under /jobs. It lists jobs with filters and paging, looks up
 * job group data paths, runs job actions on jobs or groups, lists and deletes job flow records
 * kept in a database, returns the start-up settings the job pages need, and saves the job action
 * configuration. A new instance is built for each request: it keeps the servlet request and puts
 * the request locale in a thread-local, which clearLocale removes when the instance is destroyed.
 * The list endpoints default their sorting and page size from a session Preference, load data
 * through LSFService or JobDataDBManage, drop jobs the user may not view, and return a
 * JsonDataTableModel. Most failures are caught and returned as failure messages in that model
 * rather than thrown.
 */
package com.platform.gui.pac.pacwebservice.jobs;

import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.exception.GuiException;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.model.JobActionGroup;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.job.model.JobGroupDataBean;
import com.platform.gui.pac.pacwebservice.BaseWebservice;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WebServiceUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.model.AppTemplate;
import com.platform.gui.pac.workload.model.BjobsPACParse;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.pac.workload.util.WorkloadConstants;
import com.platform.gui.pac.workload.util.WorkloadUtil;
import com.platform.gui.ppm.common.util.FlowUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import jakarta.annotation.PreDestroy;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.log4j.Logger;

@Path("/jobs")
public class JobService extends BaseWebservice {

    static Logger logger = Logger.getLogger( JobService.class );
    
    /**
     * Stores the request in the inherited httpRequest field, which every endpoint uses for the
     * session, locale and context path. The locale is also saved per thread so that later message
     * lookups use the caller's language.
     */
    public JobService(@Context HttpServletRequest httpRequest) {
        super();
        this.httpRequest = httpRequest;
        LocaleUtil.setWebserviceUserLocale(httpRequest.getLocale());
    }
    
    /**
     * Thread-local values stay on pooled threads, so this clears the locale after the request and
     * the next request on the same thread does not inherit it.
     */
    @PreDestroy
    public void clearLocale(){
        LocaleUtil.clearThreadLocalValue();
    }

    /**
     * Filter values of "Any" or "" mean no filter. Job name, queue, status and job type then
     * become null, but user becomes "all". The status name is also turned into a numeric code for
     * the loader. The jobs are loaded, filtered by ACL and sorted, and one page of them is
     * returned together with the total count.
     */
    @GET
    @Path("/filter")
    @Produces("application/json")
    public JsonDataTableModel getFilterJobInfo(@QueryParam("jobId") String jobId,
                                                 @QueryParam("indexId") String indexId,
                                                @QueryParam("jobName") String jobName,
                                                @QueryParam("queue") String queue,
                                                @QueryParam("status") String status,
                                                @QueryParam("jobType") String jobType,
                                                @QueryParam("user") String user,
                                                @QueryParam("type") String type,
                                                @QueryParam("sort") String sortBy,
                                                @QueryParam("dir") String orderBy,
                                                @QueryParam("startIndex") int startIndex) {
        JsonDataTableModel joblistjson = new JsonDataTableModel();
        List<Job> jobInfoList = new ArrayList<Job>();
        TableMessage map = new TableMessage();
        List<String> successMsgs = new ArrayList<String>();
        List<String> failedMsgs = new ArrayList<String>();
        JobId id = null;
        // Stays 1 when no status is given. It is still passed to getJobList, where only the
        // job-type branch uses it without a status.
        int jobStatus = 1;
        // Example: jobId "123", indexId "5" and type "arrayJobList" give JobId "123[5]". The user
        // is then cleared, so the check further down sets it to "all" and array elements are
        // listed for every user.
        if (null != jobId && !"".equals(jobId.trim()) && !jobId.trim().equals("Any")) {
            if (indexId != null && !"".equals(indexId.trim()) && "arrayJobList".equals(type))
                jobId = jobId + "[" + indexId + "]";
            if ("arrayJobList".equals(type))
                user = null;
            id = new JobId(jobId);
        }
        if ("Any".equals(jobName) || "".equals(jobName))
            jobName = null;
        if ("Any".equals(queue) || "".equals(queue))
            queue = null;
        if ("Any".equals(status) || "".equals(status))
            status = null;
        else if (null != status) {
            // Only a status that is not blank and not "Any" reaches this. An unknown name gives
            // code 0 and keeps its string, so both still reach the loader.
            jobStatus = getJobStatus(status);
        }
        if (null == user || "".equals(user) || "Any".equals(user))
            user = "all";
        if ("Any".equals(jobType) || "".equals(jobType))
            jobType = null;

        int pageSize = 0;

        try {
            // Each table type has its own preference under the session key type + "_pref", for
            // example "arrayJobList_pref". The saved sort is used only when the request gives
            // neither sort nor dir.
            Preference pref = (Preference) httpRequest.getSession().getAttribute(type + "_pref");
            if (pref != null) {
                pageSize = Integer.parseInt(pref.getMaxPageSize());
                if (sortBy == null && orderBy == null) {
                    sortBy = pref.getSortBy();
                    orderBy = pref.getOrderBy();
                }
            }
        } catch (NumberFormatException e) {
            logger.error(e.getMessage());
            pageSize = 12;
        }

        // The defaults apply only when both are null. If the request gives just one of them, the
        // other stays null.
        if (sortBy == null && orderBy == null) {
            sortBy = "submitTime";
            orderBy = "desc";
        }

        // Zero means no preference was found or it stored 0. Either way the page holds 500 rows.
        if (pageSize == 0) {
            pageSize = 500;
        }
        joblistjson.setPageSize(pageSize);

        // filter job information with the specified job name, queue and status
        try {
            // The total is counted after the ACL filter, so it covers only jobs the user may view.
            // Sorting is done again here on the filtered list.
            List<Job> jobTempList = getJobList(type, jobType, status, id, jobName, user, queue, sortBy, orderBy,
                jobStatus);
            jobInfoList = filterJobListByACL(jobTempList);

            LSFService LSF = LSFService.getInstance();
            LSF.sortJobs(jobInfoList, sortBy, orderBy);

            joblistjson.setTotalRecords(jobInfoList.size());

        } catch (Exception e) {
            logger.error("Failed to get job list.\n" + e.getMessage());
            failedMsgs.add("Failed to get job list: " + e.getMessage());
            map.setFailure(failedMsgs);
            successMsgs.add("");
            map.setSuccess(successMsgs);
            joblistjson.setReturnMsgs(map);
            joblistjson.setRecords(jobInfoList);
            return joblistjson;
        }

        // A null or empty list returns with no sort, dir or start index set.
        if (null == jobInfoList || jobInfoList.size() == 0) {
            joblistjson.setRecords(jobInfoList);
            return joblistjson;
        } else {
            joblistjson.setSort(sortBy);
            joblistjson.setDir(orderBy);
            // WebServiceUtil works out the page window from the requested start, the total and the
            // page size. subList then takes that slice of the sorted list.
            startIndex = WebServiceUtil.getTableListPageStart(startIndex, jobInfoList.size(), pageSize);
            int pageLength = WebServiceUtil.getTableListPageLength(startIndex, jobInfoList.size(), pageSize);
            joblistjson.setStartIndex(startIndex);
            joblistjson.setRecords(jobInfoList.subList(startIndex, startIndex + pageLength));
            return joblistjson;
        }
    }

    /**
     * Turns a status name into the code the loaders take. DONE and EXIT share one code, and any
     * other name, such as "ALL", gives 0.
     */
    private int getJobStatus(String status) {
        int jobStatus = 0;
        if ("CUR_JOB".equals(status))
            jobStatus = 0x10;
        else if ("PENDING".equals(status))
            jobStatus = 0x04;
        else if ("SUSPENDED".equals(status))
            jobStatus = 0x08;
        else if ("RUNNING".equals(status))
            jobStatus = 0x40;
        else if ("DONE".equals(status))
            jobStatus = 0x02;
        else if ("EXIT".equals(status))
            jobStatus = 0x02;

        return jobStatus;
    }

    /**
     * Loads the jobs matching the given filters.
     *
     * @return a list object of job list
     * @throws Exception
     */
    private List<Job> getJobList(final String type, final String jobType, final String status, JobId id,
        final String jobName, String user, final String queue, final String sortBy, final String orderBy,
        int jobStatus) throws Exception {
        // Picks the loader from the filters. With no job type, a null status uses the combined
        // list and a given status uses the status query, which gets both the numeric code and the
        // name. A job type equal to WorkloadType.GROUP, ignoring case, loads group elements by job
        // name alone, so id, user, queue, status and sort are ignored. Any other job type goes to
        // the job-type query, which receives the job type twice.
        List<Job> jobTempList = null;
        LSFService LSF = LSFService.getInstance();
        if (null == jobType) {
            if (null == status) {
                jobTempList = LSF.getCombinedJobList(id, jobName, user, queue, null, sortBy, orderBy);
            } else {
                jobTempList = LSF.getJobListByStatus(id, jobName, user, queue, null, null, sortBy, orderBy, jobStatus,
                    status);
            }
        } else {
            if (jobType.equalsIgnoreCase(WorkloadType.GROUP.toString())) {
                jobTempList = LSF.getJobGroupElementList(jobName);
            } else {
                jobTempList = LSF.getJobListByJobType(id, jobName, user, queue, null, jobType, sortBy, orderBy,
                    jobStatus, jobType, status);
            }
        }
        return jobTempList;
    }

    @GET
    @Path("/filterGroupbyName")
    @Produces("text/plain")
    public String getGroupJobList(final @QueryParam("jobName") String jobName) {
        // Answers only whether the user can see any data path for the job group: "yes" when one or
        // more are found. Both an empty result and any exception give "no", so the caller cannot
        // tell them apart.
        if(logger.isDebugEnabled()){
            logger.debug("Start in class JobService in method getGroupJobList with parameters: jobName: "+jobName);
        }
        try {
            String userName = getUserInfo().getUsername();
            // The mark tag is stripped from the name before it is looked up in the database.
            String jobNameTmp = WorkloadUtil.stripOffMarkTag(jobName);
            logger.debug("The job name is: " + jobNameTmp);
            // The ACL helper passed to the query limits the data paths to those the logged-in user
            // is allowed to see.
            WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(userName, wsPermissionUtil);
            List<JobGroupDataBean> dataPathList = JobDataDBManage.getInstance().getJobGroupDataPath(
                AppHelper.getClusterName(), jobNameTmp, getUserInfo().getUsername(), wsJobsACL);

            if (null == dataPathList || dataPathList.size() <= 0) {
                return "no";
            } else {
                return "yes";
            }

        } catch (Exception e) {
            logger.error("Failed to get the job list information. Return " + e.getMessage());
            return "no";
        }

    }

    @GET
    @Path("/groupDataPath")
    @Produces("application/json")
    public JsonDataTableModel getGroupDataPath(final @QueryParam("jobName") String jobName) {
        // Makes the same lookup as getGroupJobList but returns the data paths as records. An empty
        // result gives a model with no records and no message.
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class JobService in method getGroupJobList with parameters: jobName: " + jobName);
        }
        JsonDataTableModel jobactionjson = new JsonDataTableModel();
        try {
            String userName = getUserInfo().getUsername();
            String jobNameTmp = WorkloadUtil.stripOffMarkTag(jobName);
            logger.debug("The job name is: " + jobNameTmp);
            WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(userName, wsPermissionUtil);
            List<JobGroupDataBean> dataPathList = JobDataDBManage.getInstance().getJobGroupDataPath(
                AppHelper.getClusterName(), jobNameTmp, getUserInfo().getUsername(), wsJobsACL);
            if (null != dataPathList && dataPathList.size() > 0) {
                jobactionjson.setRecords(dataPathList);
            }
        } catch (Exception e) {
            // On failure, only the failure list is filled and no records are set.
            TableMessage returnMessage = new TableMessage();
            List<String> failedMsgs = new ArrayList<String>();
            String error = "Failed to get the job list information. Return " + e.getMessage();
            failedMsgs.add(error);
            returnMessage.setFailure(failedMsgs);
            jobactionjson.setReturnMsgs(returnMessage);
            logger.error(error);
        }

        return jobactionjson;
    }

    /**
     * Filter the job list by remove the job that current user has no view permission for the job user and application
     * name
     * 
     * @return A list of job object
     */
    private List<Job> filterJobListByACL(List<Job> jobList) {
        List<Job> jobInfoList = new ArrayList<Job>();

        String jobUser = null;
        String application = null;

        // The user lookup and ACL helper are built only when there are jobs. A null list throws
        // here, and getFilterJobInfo reports that as a failed load.
        if (jobList.size() != 0) {
            String userName = getUserInfo().getUsername();
            WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(userName, wsPermissionUtil);

            for (Job job : jobList) {
                jobUser = job.getUser();
                application = job.getApplication();

                // A job is kept only with view permission for its user and application. Control
                // permission is checked only for kept jobs and sets a flag the page can use to
                // enable actions.
                if (wsJobsACL.getJobsViewPermission(jobUser, application)) {
                    if (wsJobsACL.getJobsControlPermission(jobUser, application)) {
                        job.setHasControlPermission(true);
                    }
                    jobInfoList.add(job);
                }
            }
        }

        return jobInfoList;
    }

    @POST
    @Path("/jobaction/custom")
    @Produces("application/json")
    public JsonDataTableModel doCustomJobAction(@FormParam("jobaction") String jobaction) {
        // Runs one free-form action with an empty job id. On success its whole output becomes a
        // single success message and is not split on ";".
        PerformJobAction pJob = new PerformJobAction(httpRequest.getLocale());
        JsonDataTableModel jobactionjson = new JsonDataTableModel();
        TableMessage returnMessage = new TableMessage();
        List<String> successMsgs = new ArrayList<String>();
        List<String> failedMsgs = new ArrayList<String>();
        // Get the login user name
        String userName = getUserInfo().getUsername();
        String output = null;
        try {
            output = pJob.performJobAction("", jobaction, null, userName, null);
            successMsgs.add(output);
        } catch (GuiException e) {
            output = e.getMessage();
            // A leading ";" is removed from the error text before it is logged and returned.
            if (output.startsWith(";"))
                output = output.substring(1);
            logger.warn(output);

            failedMsgs.add(output);
        }
        returnMessage.setSuccess(successMsgs);
        returnMessage.setFailure(failedMsgs);
        jobactionjson.setReturnMsgs(returnMessage);
        return jobactionjson;
    }

    /**
     * Runs one action on each job id in the comma-separated jobId path value and on each
     * comma-separated group. Example: jobId "12,13", groups "g1" and action "bkill" build the
     * targets "12", "13" and " -g g1 0 ", which means three separate calls. A jobId of "0" means
     * no jobs, only groups.
     */
    @POST
    @Path("/jobaction/{jobId}")
    @Produces("application/json")
    public JsonDataTableModel doJobAction(@FormParam("jobaction") String jobaction,
                                            @PathParam("jobId") String jobId,
                                            @FormParam("groups") String groups) {
        PerformJobAction pJob = new PerformJobAction(httpRequest.getLocale());
        JsonDataTableModel jobactionjson = new JsonDataTableModel();
        List<String> jobOutput = new ArrayList<String>();
        TableMessage returnMessage = new TableMessage();
        List<String> successMsgs = new ArrayList<String>();
        List<String> failedMsgs = new ArrayList<String>();
        // Get the login user name
        String userName = getUserInfo().getUsername();
        String output = null;
        String errorMsg = null;
        List<String> jobIdList = new ArrayList<String>();

        try {
            // parse the job id list
            if (null != jobId && !"0".equals(jobId)) {
                String[] jobIdArray = jobId.split(",");
                for (String id : jobIdArray)
                    jobIdList.add(id);
            }
            if (null != groups && !"".equals(groups)) {
                String[] groupsArray = groups.split(",");
                for (String group : groupsArray) {
                    // Actions starting with "requeue" are not run on groups. Each group instead
                    // gets a localized failure message in which _GROUPNAME_ is replaced by the
                    // group name.
                    if (jobaction.startsWith("requeue")) {
                        try {
                            ResourceBundle pacResourceBundle = null;
                            pacResourceBundle = ResourceBundle.getBundle("com.platform.gui.pac.job.package", httpRequest.getLocale());
                            errorMsg = MessageUtil.getMessage(pacResourceBundle, "job.action.rerun.group",
                                    new String[] {});
                            errorMsg = errorMsg.replaceAll("_GROUPNAME_", group);
                            failedMsgs.add(errorMsg);
                        } catch (Exception e1) {
                            failedMsgs.add(e1.getMessage());
                        }
                    } else {
                        jobIdList.add(" -g " + group + " 0 ");
                    }
                }
            }

            // Each target runs on its own. A GuiException on one target adds a failure message and
            // the loop goes on to the next target.
            for (String s : jobIdList) {
                try {
                    output = pJob.performJobAction(s, jobaction, null, userName, null);
                    if (output.startsWith(";"))
                        output = output.substring(1);
                    // For bpeek, the first target that succeeds ends the request. Its output is
                    // the only record, no messages are returned and the rest of the targets are
                    // not run.
                    if (jobaction.equalsIgnoreCase("bpeek")) {
                        jobOutput.add(output);
                        jobactionjson.setRecords(jobOutput);
                        return jobactionjson;
                    } else {
                        // Output with several parts separated by ";" becomes several success
                        // messages: "a;b" gives "a" and "b".
                        if (output.indexOf(";") != -1) {
                            String[] outputArray = output.split(";");
                            for (String out : outputArray)
                                successMsgs.add(out);
                        } else {
                            successMsgs.add(output);
                        }
                    }
                } catch (GuiException e) {
                    output = e.getMessage();
                    if (output.startsWith(";"))
                        output = output.substring(1);
                    logger.warn(output);

                    failedMsgs.add(output);
                }
            }

            returnMessage.setSuccess(successMsgs);
            returnMessage.setFailure(failedMsgs);
            jobactionjson.setReturnMsgs(returnMessage);
            return jobactionjson;

        } catch (Exception e) {
            logger.error(e.getMessage());
            output = e.getMessage();
            if (output.startsWith(";"))
                output = output.substring(1);
            failedMsgs.add(output);
            returnMessage.setFailure(failedMsgs);
            jobactionjson.setReturnMsgs(returnMessage);
            return jobactionjson;
        }
    }

    @POST
    @Path("/flowList")
    @Produces("application/json")
    public JsonDataTableModel getJobFlowDirList(@FormParam("flowId") String flowId,
                                                    @FormParam("flowName") String flowName,
                                                    @FormParam("status") String status,
                                                    @FormParam("userName") String userName) {
        // Lists the stored job flow records for the cluster, filtered by any non-blank id, name,
        // status and user. Paging and sorting come from the "JobFlowData_Pref" session preference.
        // Unlike the job list, a page size of 0 stays 0 here.
        JsonDataTableModel flowDataJson = new JsonDataTableModel();
        TableMessage messages = new TableMessage();
        List<String> failedMsgs = new ArrayList<String>();
        List<JobDataBean> jobDataList = null;
        int pageSize = 0;
        String sortBy = "";
        String orderBy = "desc";

        try {
            Preference pref = (Preference) httpRequest.getSession().getAttribute("JobFlowData_Pref");
            if (pref != null) {
                pageSize = Integer.parseInt(pref.getMaxPageSize());
                sortBy = pref.getSortBy();
                orderBy = pref.getOrderBy();
            }
        } catch (NumberFormatException e) {
            logger.error(e.getMessage());
            pageSize = 12;
        }
        // Sort and dir are copied into the model before the defaults below apply. Without a
        // preference, the response therefore shows sort "" while the query orders by flow_ID.
        flowDataJson.setPageSize(pageSize);
        flowDataJson.setSort(sortBy);
        flowDataJson.setDir(orderBy);

        try {
            List params = new ArrayList<String>();
            List<String> paramType = new ArrayList<String>();

            // Example: with no preference, sortBy "" becomes "flow_ID" and orderBy stays "desc",
            // which gives "order by flow_ID desc".
            if (sortBy == null || "".equals(sortBy))
                sortBy = "flow_ID";

            // A null order becomes "" so the concatenation below does not produce "flow_ID null".
            if (orderBy == null || "".equals(orderBy))
                orderBy = "";

            // buildSql fills params and paramType in the same order as the "?" placeholders. Both
            // lists must stay the same length for the query.
            String sql = buildSql(params, paramType, flowId, flowName, status, userName, sortBy + " " + orderBy);

            JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
            jobDataList = jobDataMgr.getJobFlowDatas(sql, params, paramType);
        } catch (Exception e) {
            logger.error("Failed to get job flow list.\n" + e.getMessage());
            failedMsgs.add(MessageFormat.format(getMessage("pacwebservice.jobs.jobservice.getjobflow.failed"), e.getMessage()));
            messages.setFailure(failedMsgs);
            flowDataJson.setReturnMsgs(messages);
            return flowDataJson;
        }

        if (null == jobDataList || jobDataList.size() == 0) {
            return flowDataJson;
        } else {
            flowDataJson.setRecords(jobDataList);
            return flowDataJson;
        }
    }

    /**
     * The cluster name is always the first bound value. Each non-blank filter adds one clause, one
     * value and one "string" type. Example: flowName "f" and userName "currentUser" give "select *
     * from JobFlow_Data where cluster_Name = ? and flow_Name = ? and user_Name = ? order by
     * flow_ID desc". The bound values are the cluster name, "f" and the login name.
     */
    private String buildSql(List params, List<String> paramType, String flowId, String flowName, 
        String status, String userName, String sortBy) throws Exception {
        LSFService lsf = LSFService.getInstance();
        String sql = "select * from JobFlow_Data where cluster_Name = ?";
        params.add(lsf.getClusterName());
        paramType.add("string");

        if (null != flowName && !"".equals(flowName.trim())) {
            sql += " and flow_Name = ? ";
            params.add(flowName);
            paramType.add("string");
        }
        if (null != flowId && !"".equals(flowId.trim())) {
            sql += " and flow_ID = ? ";
            params.add(flowId);
            paramType.add("string");
        }
        if (null != status && !"".equals(status.trim())) {
            sql += " and flow_Status = ? ";
            params.add(status);
            paramType.add("string");
        }
        if (null != userName && !"".equals(userName.trim())) {
            sql += " and user_Name = ? ";
            // "currentUser" is replaced with the logged-in user's name before it is bound.
            if (userName.equals("currentUser")) {
                userName = getUserInfo().getUsername();
            }
            params.add(userName);
            paramType.add("string");
        }
        sql += " order by " + sortBy;
        logger.info("JobFlow SQL = " + sql);
        return sql;
    }

    @POST
    @Path("/removeFlow")
    @Produces("application/json")
    public JsonDataTableModel deleteJobFlowData(@FormParam("flowIds") String flowIds) {
        JsonDataTableModel flowDataJson = new JsonDataTableModel();
        TableMessage messages = new TableMessage();
        List<String> failedMsgs = new ArrayList<String>();

        try {
            JobDataDBManage jobDBMgr = JobDataDBManage.getInstance();
            JobDataBean data;
            String[] ids = flowIds.split(",");
            String clusterName = AppHelper.getClusterName();

            for (String id : ids) {
                data = jobDBMgr.getJobFlowById(id, clusterName);
                // Only the flow's owner, or a user for whom isAdminUser is true, may delete the
                // flow.
                if (!getUserInfo().getUsername().equals(data.getUserName()) && !isAdminUser()) {
                    throw new Exception("Permission denied for job flow " + id);
                }
                // Passes false, so the files are always removed as the flow's owner, even when an
                // admin makes the request.
                removeDiskFile(data, false);
                JobDataDBManage.removeJobFlowData(Integer.parseInt(id), clusterName);
            }
        } catch (Exception e) {
            failedMsgs.add(e.getMessage());
            messages.setFailure(failedMsgs);
            flowDataJson.setReturnMsgs(messages);
        }
        return flowDataJson;
    }

    /**
     * True for a cluster admin, as judged by WorkloadUtil, or for any role whose name equals
     * WorkloadConstants.PAC_ADMIN.
     */
    private boolean isAdminUser() throws Exception {
        if (WorkloadUtil.checkLSFClusterAdmin(getUserInfo().getRoles())) {
            return true;
        }
        for (Role r : getUserInfo().getRoles()) {
            if (r.getName().equals(WorkloadConstants.PAC_ADMIN)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs a recursive remove of the record's path as the flow's user, or as "root" when isAdmin
     * is true. A non-zero exit code throws with stderr followed by stdout as the message.
     */
    private void removeDiskFile(JobDataBean data, boolean isAdmin) throws Exception {
        int exitValue = -1;
        ShellHelper shellHelper = new ShellHelper();
        if (isAdmin) {
            exitValue = shellHelper.executeLSFCommandAsUser("rm -rf " + data.getPath(), "root");
        } else {
            exitValue = shellHelper.executeLSFCommandAsUser("rm -rf " + data.getPath(), data.getUserName());
        }
        if (exitValue != 0) {
            throw new Exception(shellHelper.getStderr() + shellHelper.getStdout());
        }
    }

    @GET
    @Path("/requireParams")
    @Produces("application/json")
    public String getRequireJobParams(final @QueryParam("user") String user) {
        // Builds the one JSON object the job pages load at start. Every field has a default here.
        // If any step in the first try block throws, the error is only logged, and the fields not
        // yet set keep these defaults in the returned JSON.
        String appformJson = "";
        String jobCustumActionJson = "";
        String jobDataCustumActionJson = "";
        String enableDynamicInfo = "";
        
        // Both values are in milliseconds. DST savings are added only if the zone is in daylight
        // time now. Example: a zone one hour ahead in summer gives 3600000 for the offset and
        // 3600000 for DST savings.
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        int timeZoneOffset = timeZone.getRawOffset();
        int timeZoneDSTSavings = 0;
        if (timeZone.inDaylightTime(Calendar.getInstance().getTime())) {
            timeZoneDSTSavings = timeZone.getDSTSavings();
        }
        boolean clusterAdmin = false;
        boolean pacAdmin = false;
        boolean supportJobGroup = false;
        boolean isLimitFlowChart = false;
        boolean isFlowInstall = false;
        String queueList="";
        JSONObject returnJson = new JSONObject();
            
        try {
            // get application list
            AppManage manage = new AppManage();
            manage.setSessionId(httpRequest.getSession().getId());
            manage.setUser(getUserInfo().getUsername());
            manage.setUserService(wsPermissionUtil.getUserService());
            manage.setGroupUserService(wsPermissionUtil.getGroupUserService());
            List<AppFormTemplate> apps = manage.loadPublishedAppsByUser(null, wsPermissionUtil.getPermissionService(),httpRequest.getContextPath());

            List<AppTemplate> resultApps = new ArrayList<AppTemplate>();
            for (AppFormTemplate app : apps) {
                // Apps in the launch category, and those of the type matched here, are left out of
                // the list.
                if (GuiConfigurationManager.APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue().equals(
                    app.getCategory()) || "Citrix".equalsIgnoreCase(app.getType())) {
                    continue;
                }
                AppTemplate newApp = new AppTemplate();
                // An app with no type gets the name "displayName:name". An app with a type keeps
                // its plain name.
                if (app.getType() == null) {
                    newApp.setName(app.getDisplayName() + ':' + app.getName());
                } else
                    newApp.setName(app.getName());
                newApp.setAlias(app.getDisplayName());
                newApp.setApplication(app.getDisplayName());
                newApp.setInputSuffix(app.getDisplayName().toLowerCase());
                newApp.setType(app.getType());
                newApp.setCreator(app.getOwner());
                newApp.setModifier(app.getModifier());
                newApp.setLastModified(app.getLastModified());
                newApp.setBuiltin(app.getIsDefault());
                newApp.setActionURL(app.getActionURL());
                resultApps.add(newApp);
            }

            // get dynamic settings from configuration
            if (!BjobsPACParse.bjobsPacSupport) {
                enableDynamicInfo="no";
            } else {
                enableDynamicInfo = GuiHelper.getInstance().getConfigValue("ENABLE_DYNAMIC_JOB_ATTRIBUTES");
                if (!("yes".equalsIgnoreCase(enableDynamicInfo) || "no".equalsIgnoreCase(enableDynamicInfo)
                    ||  "y".equalsIgnoreCase(enableDynamicInfo) || "n".equalsIgnoreCase(enableDynamicInfo))) {
                    enableDynamicInfo = "yes";
                }
            }
            
            // check user role
            clusterAdmin = WorkloadUtil.checkLSFClusterAdmin(getUserInfo().getRoles());

            for (Role r : getUserInfo().getRoles()) {
                if (r.getName().equals(WorkloadConstants.PAC_ADMIN)) {
                    pacAdmin = true;
                    break;
                }
            }
            
            // get job action list
            String userRole = clusterAdmin ? "1" : "0";
            appformJson = JSONUtil.fromObjectToJSONArray(resultApps).toString();
            jobCustumActionJson = JSONUtil.fromObjectToJSONArray(AppHelper.parseJobActionConf(userRole)).toString().replace("'", "\\'");
            jobDataCustumActionJson = JSONUtil.fromObjectToJSONArray(AppHelper.parseJobDataActionConf(getUserInfo().getRoles())).toString().replace("'", "\\'");
            
            supportJobGroup = LSFService.getInstance().isPACStandard();
            
            isFlowInstall = FlowUtil.isJFDInstalled();
            
            // The queue list is a static field on LSFService. When it is null,
            // LSFService.getInstance() is called before the field is read again.
            if (LSFService.queueList != null) {
                queueList = LSFService.queueList;
            } else {
                LSFService.getInstance();
                queueList = LSFService.queueList;
            }
            
        } catch (Exception e) {
            logger.error(e);
        }
        
        try {
            // clusterAdmin, pacAdmin and supportJobGroup are sent as the strings "true" or
            // "false". The time values are sent as JSON numbers and flowInstall as a JSON boolean.
            returnJson.put("appformJson", appformJson);
            returnJson.put("jobCustumActionJson", jobCustumActionJson);
            returnJson.put("jobDataCustumActionJson", jobDataCustumActionJson);
            returnJson.put("enableDynamicInfo", enableDynamicInfo.toLowerCase());
            returnJson.put("clusterAdmin", String.valueOf(clusterAdmin));
            returnJson.put("pacAdmin", String.valueOf(pacAdmin));
            returnJson.put("supportJobGroup", String.valueOf(supportJobGroup));
            returnJson.put("queueList", queueList);
            returnJson.put("timeZoneOffset", timeZoneOffset);
            returnJson.put("timeZoneDSTSavings", timeZoneDSTSavings);
            returnJson.put("flowInstall", isFlowInstall);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnJson.toString();
    }

    @PUT
    @Path("/jobActions")
    @Produces("application/json")
    public JsonDataTableModel saveJobActions(@QueryParam("jobActionsJson") String jobActionsJson) {
        // Only users for whom isAdminUser is true may save. Everyone else gets "Permission denied"
        // as a failure message. The JSON arrives as a query parameter and is turned into
        // JobActionGroup objects before AppHelper saves them. A successful save returns a model
        // with no messages.
        JsonDataTableModel flowDataJson = new JsonDataTableModel();
        try {
            if (!isAdminUser()) {
                throw new Exception("Permission denied");
            }
            JSONArray jobActionGroupArray = JSONUtil.fromObjectToJSONArray(jobActionsJson);
            List<JobActionGroup> jobActionGroups = JSONUtil.JSONArrayToList(jobActionGroupArray, JobActionGroup.class);
            AppHelper.saveJobActionConf(jobActionGroups);
        } catch (Exception e) {
            logger.error(e);
            TableMessage messages = new TableMessage();
            List<String> failedMsgs = new ArrayList<String>();
            failedMsgs.add(e.getMessage());
            messages.setFailure(failedMsgs);
            flowDataJson.setReturnMsgs(messages);
        }
        return flowDataJson;
    }
    
}
