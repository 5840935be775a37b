/*
 * Serves the job REST endpoints: job queries, fair-share history, application submission,
 * per-status job counts and job control actions. Each job query goes through getInfo, which checks
 * that the database is available and resolves the caller. It then picks exactly one filter and
 * hands off to a per-filter method. That method loads jobs through JobUtil and workloadDao, drops
 * jobs the caller may not view, and answers 200, 403 or 404. Job actions are handled here only
 * when configuration is not read from the database. In that case ids are checked for existence and
 * permission before the jobs service is called, while names are acted on by running one shell
 * command per name as the caller.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.exception.LSFException;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.clientwebservice.api.AppSubmit;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.JobInfo;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.JobInfoAll;
import com.platform.gui.pac.pacwebservice.clientwebservice.util.ThreadPoolManager;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.JobWebService;
import com.platform.gui.pac.webservice.model.JobStatusCount;
import com.platform.gui.pac.webservice.model.JobStatusCountList;
import com.platform.gui.pac.webservice.model.Jobs;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.JobUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.pac.workload.db.IWorkloadDao;
import com.platform.gui.pac.workload.model.FairShareInfo;
import com.platform.gui.pac.workload.model.FairShareList;
import com.platform.gui.webservice.util.WebServiceHelper;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.job.JobAction;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.utils.multipart.AttachmentUtils;
import org.apache.log4j.Logger;

/**
 * Fields used below but not declared here, such as userService, wsPermissionUtil, msgContext and
 * currentUserName, are inherited from the superclass or JobWebService.
 */
public class JobWebServiceImpl extends com.platform.pws.webservice.impl.JobWebServiceImpl implements JobWebService {
	
	private static Logger logger = Logger.getLogger(JobWebServiceImpl.class);
	
	@Context 
	HttpHeaders requestHeaders;
	
	/**
	 * Besides identifying the caller, this supplies the locale for every localized error message
	 * and, in doJobAction, the request URL that the success redirect is built from.
	 */
	@Context protected HttpServletRequest httpRequest;
	
    /**
     * Must be set through setWorkloadDao before any request; the fair-share endpoints call it
     * directly and every JobUtil.getJobInfoFromDB call receives it as an argument.
     */
    protected IWorkloadDao workloadDao;

    public IWorkloadDao getWorkloadDao() {
		return workloadDao;
	}

	public void setWorkloadDao(IWorkloadDao workloadDao) {
		this.workloadDao = workloadDao;
	}
	
	/**
	 * Same query as getFullInfo but with isDetail false, so only the view permission is checked
	 * and JobUtil.generateJobList builds the non-detailed form of each job.
	 */
	@Override
	public Response getBasicInfo(String id, String name, String group, String user, String status, String past, String sortBy, String orderBy, boolean combined, boolean isPage, String results, int startIndex) {
		return getInfo(id, name, group, user, status, past, false, sortBy, orderBy, combined, isPage, results, startIndex);
	}
	
	/**
	 * With isDetail true each job must also pass the detail-view permission check, and
	 * generateJobList is asked for the detailed form.
	 */
	@Override
	public Response getFullInfo(String id, String name, String group, String user, String status, String past, String sortBy, String orderBy, boolean combined, boolean isPage, String results, int startIndex) {
		return getInfo(id, name, group, user, status, past, true, sortBy, orderBy, combined, isPage, results, startIndex);
	}

	/**
	 * Builds the UserInfo handed to JobUtil.getJobInfoFromDB from the user's roles and the
	 * decrypted stored web-service user data; any exception while looking up the user or roles is
	 * only logged, so callers then pass null on.
	 */
	private UserInfo getUserInfoByName(String username) {
		UserInfo userInfo = null;
		try {
			User user = userService.findByName(username);
			List<Role> userRoles = wsPermissionUtil.getRolesByUser(user);
			Role[] roles = userRoles.toArray(new Role[userRoles.size()]);
			userInfo = new UserInfo(username, WebServiceHelper.decryptData(WebServiceHelper.getWsUserInfo(username)), true,
					true, true, true, null, roles);
		} catch (Exception e) {
			logger.error("Cannot find user with name <" + username + ">!");
		}
		return userInfo;
	}
	
	@Override
	public Response hasFairShare(String cluster, String user, String queue) throws Exception {
		// The DAO result is sent back as plain text through string concatenation, so true becomes
		// "true" and a null Boolean becomes "null".
		Boolean r = workloadDao.hasFairShare(cluster, user, queue);
		return Response.ok().entity(r + "").build();
	}
	
	/**
	 * Builds the fair-share view for one user: the queues available, the account paths of the
	 * chosen queue, and the samples for one account path. The sample list is always padded to at
	 * least two entries.
	 */
	@Override
	public Response getFairSharesByUser(String cluster, String user, String queue, String acctPath, Integer offSetHour) throws Exception {
		FairShareList r = new FairShareList(cluster, user, queue, acctPath, offSetHour);
		List<String> queues = new ArrayList<String>();
		// An empty queue name is passed, so samples for every queue come back keyed by queue and
		// then by account path; the queue argument only selects from this map below.
		Map<String, Map<String, List<FairShareInfo>>> fsMap = workloadDao.getFairShares(cluster, user, "", offSetHour);
		if(fsMap != null && fsMap.size() > 0){
			// The leading empty entry comes before the real queue names, so real names start at
			// index 1.
			queues.add("");
			queues.addAll(fsMap.keySet());
			r.setQueues(queues);
		}
		List<String> acctPaths = new ArrayList<String>();
		// Account paths come from the selected queue only; a queue not in the map leaves acctMaps
		// null and the path list unset.
		Map<String, List<FairShareInfo>> acctMaps = fsMap.get(queue);
		if(acctMaps != null && acctMaps.size() > 0){
			acctPaths.add("");
			Set<String> keySet = acctMaps.keySet();
			Iterator<String> keyIter = keySet.iterator();
			while(keyIter.hasNext()) {
				String key = keyIter.next();
				// Keys ending in "others" are left out of the selectable paths. For keys /a,
				// /a/others and /b the list becomes "", /a, /b, in the map's iteration order.
				if(!key.endsWith("others")){
					acctPaths.add(key);
				}
			}
			r.setAcctPaths(acctPaths);
		}
		
		List<String> offSetHours = new ArrayList<String>();
		// Fixed choices offered to the client for the offSetHour view, independent of the data.
		offSetHours.add("h");
		offSetHours.add("24h");
		r.setOffSetHours(offSetHours);
		
		List<FairShareInfo> fsList = new ArrayList<FairShareInfo>();
		if(acctMaps != null && acctMaps.size() > 0){
			// With no path requested, the first real path (index 1, after the empty entry) is
			// chosen and written back into the result so the client sees which path was used.
			if(acctPath == null || acctPath.equals("")){
				if(acctPaths.size() > 1){
					acctPath = acctPaths.get(1);
					fsList = acctMaps.get(acctPath);
					r.setAcctPath(acctPath);
				}
			}else{
				fsList = acctMaps.get(acctPath);
			}
		}
		
		// A requested path that is not a key of acctMaps makes get return null, which is turned
		// into an empty list here.
		if(fsList == null){
			fsList = new ArrayList<FairShareInfo>();
		}
		
		// With no samples, a zero-valued sample stamped with the current time is added. The list
		// then has one entry, so the next block also runs and adds a second, earlier zero sample.
		if(fsList.size() == 0){
			FairShareInfo fs = new FairShareInfo();
			fs.setAllocatedSlots(0);
			fs.setClusterName(cluster);
			fs.setHistCpuTime(0);
			fs.setQueueName(queue);
			fs.setReserveJobs(0);
			fs.setRunJobFactor(0);
			fs.setRuntime(0l);
			fs.setShare(0);
			fs.setShareAcctPath(r.getAcctPath());
			fs.setShareAdjustment(0);
			fs.setSharePerenctage(0);
			fs.setShareUsage(0);
			fs.setSlotUsage(0);
			fs.setTimeStamp(new Timestamp(System.currentTimeMillis()));
			fs.setTimeStampStr(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			fs.setUserName(user);
			fsList.add(fs);
		}
		
		// A single sample gets a zero-valued companion placed earlier in time, so the client
		// always has two points. With a sample at 12:00:00 the companion is stamped 11:00:00 when
		// offSetHour is 24, and 11:55:00 otherwise.
		if(fsList.size() == 1){
			FairShareInfo fs = new FairShareInfo();
			fs.setAllocatedSlots(0);
			fs.setClusterName(cluster);
			fs.setHistCpuTime(0);
			fs.setQueueName(queue);
			fs.setReserveJobs(0);
			fs.setRunJobFactor(0);
			fs.setRuntime(0l);
			fs.setShare(0);
			fs.setShareAcctPath(r.getAcctPath());
			fs.setShareAdjustment(0);
			fs.setSharePerenctage(0);
			fs.setShareUsage(0);
			fs.setSlotUsage(0);
			// offSetHour is an Integer and is unboxed for this comparison; 60*60*1000 is one hour
			// and 5*60*1000 is five minutes in milliseconds.
			if(offSetHour == 24){
				fs.setTimeStamp(new Timestamp(fsList.get(0).getTimeStamp().getTime() - 60*60*1000));
			}else{
				fs.setTimeStamp(new Timestamp(fsList.get(0).getTimeStamp().getTime() - 5*60*1000));
			}
			// The string form is made from the companion's own shifted timestamp, not from the
			// current time.
			fs.setTimeStampStr(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fs.getTimeStamp()));
			fs.setUserName(user);
			fsList.add(fs);
		}
		
		r.setFairShares(fsList);
		return Response.ok().entity(r).build();
	}
	
	@Override
	public Response getFairSharesByQueue(String cluster, String user, String queue, String acctPath, Integer offSetHour) throws Exception {
		FairShareList r = new FairShareList(cluster, user, queue, acctPath, offSetHour);
		List<String> queues = new ArrayList<String>();
		Map<String, Map<String, List<FairShareInfo>>> fsMap = workloadDao.getFairShares(cluster, user, queue, offSetHour);
		if(fsMap != null && fsMap.size() > 0){
			queues.add("");
			queues.addAll(fsMap.keySet());
			r.setQueues(queues);
		}
		List<String> acctPaths = new ArrayList<String>();
		// Even though only one queue was requested, the map is still keyed by queue, so the same
		// lookup by queue name applies.
		Map<String, List<FairShareInfo>> acctMaps = fsMap.get(queue);
		if(acctMaps != null && acctMaps.size() > 0){
			acctPaths.add("");
			Set<String> keySet = acctMaps.keySet();
			Iterator<String> keyIter = keySet.iterator();
			while(keyIter.hasNext()) {
				String key = keyIter.next();
				if(!key.endsWith("others")){
					acctPaths.add(key);
				}
			}
			r.setAcctPaths(acctPaths);
		}
		
		List<String> offSetHours = new ArrayList<String>();
		offSetHours.add("h");
		offSetHours.add("24h");
		r.setOffSetHours(offSetHours);
		
		List<FairShareInfo> fsList = new ArrayList<FairShareInfo>();
		if(acctMaps != null && acctMaps.size() > 0){
			if(acctPath == null || acctPath.equals("")){
				if(acctPaths.size() > 1){
					acctPath = acctPaths.get(1);
					fsList = acctMaps.get(acctPath);
					r.setAcctPath(acctPath);
				}
			}else{
				fsList = acctMaps.get(acctPath);
			}
		}
		
		if(fsList == null){
			fsList = new ArrayList<FairShareInfo>();
		}
		
		// As in the per-user variant, an empty list gets a current-time zero sample and then falls
		// into the single-sample block below, giving two entries.
		if(fsList.size() == 0){
			FairShareInfo fs = new FairShareInfo();
			fs.setAllocatedSlots(0);
			fs.setClusterName(cluster);
			fs.setHistCpuTime(0);
			fs.setQueueName(queue);
			fs.setReserveJobs(0);
			fs.setRunJobFactor(0);
			fs.setRuntime(0l);
			fs.setShare(0);
			fs.setShareAcctPath(r.getAcctPath());
			fs.setShareAdjustment(0);
			fs.setSharePerenctage(0);
			fs.setShareUsage(0);
			fs.setSlotUsage(0);
			fs.setTimeStamp(new Timestamp(new Date().getTime()));
			fs.setTimeStampStr(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			fs.setUserName(user);
			fsList.add(fs);
		}
		
		if(fsList.size() == 1){
			FairShareInfo fs = new FairShareInfo();
			fs.setAllocatedSlots(0);
			fs.setClusterName(cluster);
			fs.setHistCpuTime(0);
			fs.setQueueName(queue);
			fs.setReserveJobs(0);
			fs.setRunJobFactor(0);
			fs.setRuntime(0l);
			fs.setShare(0);
			fs.setShareAcctPath(r.getAcctPath());
			fs.setShareAdjustment(0);
			fs.setSharePerenctage(0);
			fs.setShareUsage(0);
			fs.setSlotUsage(0);
			if(offSetHour == 24){
				fs.setTimeStamp(new Timestamp(fsList.get(0).getTimeStamp().getTime() - 60*60*1000));
			}else{
				fs.setTimeStamp(new Timestamp(fsList.get(0).getTimeStamp().getTime() - 5*60*1000));
			}
			fs.setTimeStampStr(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fs.getTimeStamp()));
			fs.setUserName(user);
			fsList.add(fs);
		}
		
		r.setFairShares(fsList);
		return Response.ok().entity(r).build();
	}
	
	/**
	 * Shared entry for the basic and full job queries. It applies exactly one filter with
	 * precedence id, then status, then name, then group, and otherwise lists all jobs. Each filter
	 * value is URL-decoded as UTF-8 before use.
	 */
	private Response getInfo(String id, String name, String group, String user, String status, String past, boolean isDetail, String sortBy, String orderBy, boolean combined, boolean isPage, String results, int startIndex) {
		String requestUser = null;
		// A non-null response from CheckDB means the database check failed; it is returned
		// unchanged before any user lookup.
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		// When checkArg reports an invalid combination of id, status, name and group, the request
		// is rejected with 400 before any decoding.
		if (JobUtil.checkArg(id, status, name, group)) {
			String message = CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.invalid.options",httpRequest.getLocale());
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		try {
			// The user filter defaults to the requesting user, so without an explicit user only
			// the caller's own jobs are asked for.
			if(null!=user && !"".equals(user)){
				user = URLDecoder.decode(user,"utf-8");	
			}else{
				user = requestUser;
			}
			
			if(null!=id && !"".equals(id)){
				// Reached only when both the user argument and the resolved request user are
				// empty; the id lookup then filters on "all".
				if(null==user || "".equals(user)){
					user="all";
				}
				id = URLDecoder.decode(id,"utf-8");	
 				return getjobById(id, requestUser, user, isDetail,past,sortBy,orderBy,combined,isPage,results,startIndex);
			}else if(null!=status && !"".equals(status)){
				status = URLDecoder.decode(status,"utf-8");
				// Status and all-jobs queries default past to "1"; the name, group and id paths
				// pass past through unchanged, even when empty.
				if(null==past || "".equals(past)){
					past="1";
				}
				return getJobsByStatus(status, requestUser, user, isDetail,past,sortBy,orderBy,combined,isPage,results,startIndex);
			}else if(null!=name && !"".equals(name)){
				name = URLDecoder.decode(name,"utf-8");
				return getJobsByName(name, requestUser, user,  isDetail,past,sortBy,orderBy,combined,isPage,results,startIndex);
			}else if(null!=group && !"".equals(group)){
				group = URLDecoder.decode(group,"utf-8");
				return getJobsbyGroupName(group, requestUser, user, isDetail,past,sortBy,orderBy,combined,isPage,results,startIndex);
			}else{
				if(null==past || "".equals(past)){
					past="1";
				}
				return getAllJobList(requestUser, user, isDetail,past,sortBy,orderBy,combined,isPage,results,startIndex);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return CommonUtil.findResponse(e);
		}
	}

	/**
	 * Overload with no sorting and no paging, starting at index 0; getJobStatusCountList uses it
	 * to fetch every job to count.
	 */
	private Response getAllJobList(String requestUser, String user, boolean isDetail, String past){
		String sortBy=null;
		String orderBy=null;
		boolean combined=false;
		boolean isPage=false;
		String results=null;
		int startIndex = 0;
		return getAllJobList(requestUser, user, isDetail,past, sortBy, orderBy, combined, isPage, results, startIndex);
	}
	
	/**
	 * Lists jobs with no id, name, status or group filter, only the user filter and past window.
	 * It keeps each job the caller may view, or may view in detail when isDetail is set. Unlike
	 * the name, group and id paths, it does not call filterUserOwnedJob on the results.
	 */
	private Response getAllJobList(String requestUser, String user, boolean isDetail, String past, String sortBy, String orderBy, boolean combined, boolean isPage, String results, int startIndex) {

		Jobs<JobInfoAll> jobs = new Jobs<JobInfoAll>();
		boolean flag = false;
		List<JobInfoAll> jList = new ArrayList<JobInfoAll>();
		if (logger.isDebugEnabled()) {
			logger.debug("Get all job information, request user: " + requestUser + ",filter user: " + user);
		}
		List<Job> jobList = null;
		try {
			UserInfo userInfo = getUserInfoByName(requestUser);
			// The nulls stand for the id, name, status and group filters that this query does not
			// use.
			jobList = JobUtil.getJobInfoFromDB(null, null, null, requestUser, null, past,user,sortBy,orderBy,combined,isPage, results,startIndex,workloadDao,userInfo);
		} catch (Exception e) {
			logger.error(e.getMessage());
			String message = CommonUtil.getMessage("pacwebservice.clientwebservice.service.alljobinfo.err", httpRequest.getLocale());
			ErrorMessage error = new ErrorMessage(message);
			return Response.serverError().entity(error).build();
		}
		if (null != jobList && jobList.size() > 0) {

			// The ACL helper is created once per request and asked per job with that job's owner
			// and application.
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
			for (Job job : jobList) {
				boolean canView = wsJobsACL.getJobsViewPermission(job.getUser(), job.getApplication());
				// Detail permission is only asked once view permission is granted, so both must
				// hold for a detailed result.
				if (isDetail == true && canView == true) {
					canView = wsJobsACL.getJobDetailsViewPermission(job.getUser(), job.getApplication());
				}
				if (canView == false) {
					if (logger.isDebugEnabled()) {
						logger.debug("Permission denied to get the job information: " + job.getId());
					}
					// The flag records that at least one job was hidden by permissions, which
					// turns an otherwise empty result into 403 instead of 404.
					flag = true;
					continue;
				}
				JobInfoAll jj = JobUtil.generateJobList(job, isDetail);
				jList.add(jj);
			}

		}
		// Outcome rule shared by all query methods: any visible job gives 200; none visible but
		// some denied gives 403; none found at all gives 404.
		if (jList.size() > 0) {
			jobs.setJobInfos(jList);
			// The total is the number of jobs kept after permission filtering, not the number the
			// database returned.
			jobs.setTotal(jList.size());
			return Response.ok().entity(jobs).build();
		} else {
			if (flag) {
				String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.permission.denied", httpRequest.getLocale());
				ErrorMessage error = new ErrorMessage(errmsg);
				return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			} else {
				String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.nojob.bysuer", httpRequest.getLocale(), new Object[]{user});
				ErrorMessage error = new ErrorMessage(errmsg);
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
		}
	}

	/**
	 * Looks jobs up by name, with '*' acting as a wildcard. A rough name is sent to the database,
	 * and each returned job is then matched exactly or by regex against the full name it shows.
	 */
	private Response getJobsByName(String jobName, String requestUser, String user, boolean isDetail,String past,String sortBy,String orderBy,boolean combined,boolean isPage,String results,int startIndex) {

		Jobs<JobInfoAll> jobs = new Jobs<JobInfoAll>();
		boolean flag = false;
		List<JobInfoAll> jList = new ArrayList<JobInfoAll>();

		if (logger.isDebugEnabled()) {
			logger.debug("Get job information by job name: " + jobName + ", with user: " + requestUser);
		}
		// The database query uses this processed, possibly partial, name, so it can return more
		// jobs than finally match; the exact or regex test below narrows them.
		String tempJobName = JobUtil.handleJobName(jobName);
		tempJobName = JobUtil.getPartialName(tempJobName);
		String jobNameFilter = ActionHelper.getRegex(jobName);
		// Square brackets from the name are escaped after regex conversion so they match literally
		// instead of forming a character class.
		jobNameFilter = jobNameFilter.replace("[", "\\[").replace("]", "\\]");
		boolean needBlurMatch = false;
		// Any '*' in the requested name switches from exact comparison to regex matching.
		if (jobName.indexOf("*") >= 0) {
			needBlurMatch = true;
		}
		List<Job> jobList;
		try {
			UserInfo userInfo = getUserInfoByName(requestUser);
			jobList = JobUtil.getJobInfoFromDB(null, tempJobName, null,requestUser,null,past,user,sortBy,orderBy,combined,isPage,results,startIndex, workloadDao, userInfo);
		} catch (Exception e) {
			logger.error(e.getMessage());
			String message = CommonUtil.getMessage("pacwebservice.clientwebservice.service.jobinfoerr.byname",
					httpRequest.getLocale(), new Object[]{jobName});
			ErrorMessage error = new ErrorMessage(message);
			return Response.serverError().entity(error).build();
		}
		if (null != jobList && jobList.size() > 0) {
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
			String jobNameTemp = "";
			for (Job job : jobList) {
				// Jobs not owned according to the user filter are skipped before the permission
				// check, so they never set the permission-denied flag.
				if (JobUtil.filterUserOwnedJob(job.getUser(), user) == false) {
					continue;
				}
				boolean canView = wsJobsACL.getJobsViewPermission(job.getUser(), job.getApplication());
				if (isDetail == true && canView == true) {
					canView = wsJobsACL.getJobDetailsViewPermission(job.getUser(), job.getApplication());
				}
				if (canView == false) {
					if (logger.isDebugEnabled()) {
						logger.debug("Permission denied to get the job information: " + job.getId());
					}
					flag = true;
					continue;
				}
				// The name compared is derived from the job name and its array index by
				// JobUtil.getJobName, not the raw job name alone.
				jobNameTemp = JobUtil.getJobName(job.getJobName(), job.getJobId().jobArrayIndex);
				if (needBlurMatch) {
					String exitStr = ActionHelper.checkStrByRegex(jobNameTemp, jobNameFilter);
					// A null result from checkStrByRegex means the name did not match the filter.
					if (exitStr == null) {
						continue;
					}
				} else {
					if (jobNameTemp.equals(jobName) == false) {
						continue;
					}
				}
				JobInfoAll jj = JobUtil.generateJobList(job, isDetail);
				jList.add(jj);
			}
		}

		if (jList.size() > 0) {
			jobs.setJobInfos(jList);
			jobs.setTotal(jList.size());
			return Response.ok().entity(jobs).build();
		} else {
			if (flag == true) {
				String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.permission.denied", httpRequest.getLocale());
				ErrorMessage error = new ErrorMessage(errmsg);
				return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			} else {
				String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.nojobname.iduser", httpRequest.getLocale(), new Object[]{jobName,user});
				ErrorMessage error = new ErrorMessage(errmsg);
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
		}
	}

	/**
	 * Looks jobs up by group name, then applies the same owner filter, permission checks and
	 * 200/403/404 rules as the name query.
	 */
	private Response getJobsbyGroupName(String group, String requestUser, String user, boolean isDetail,String past,String sortBy,String orderBy,boolean combined,boolean isPage,String results,int startIndex) {

		Jobs<JobInfoAll> jobs = new Jobs<JobInfoAll>();
		boolean flag = false;
		List<JobInfoAll> jList = new ArrayList<JobInfoAll>();
		JobInfoAll jj=new JobInfoAll();
		List<Job> jobList;
		try {
			UserInfo userInfo = getUserInfoByName(requestUser);
			jobList = JobUtil.getJobInfoFromDB(null, null, null,requestUser,group,past,user,sortBy,orderBy,combined,isPage,results,startIndex,workloadDao, userInfo);
		} catch (Exception e) {
			logger.error(e.getMessage());
			String message = CommonUtil.getMessage("pacwebservice.clientwebservice.service.nojobinfo.group", group);
			ErrorMessage error = new ErrorMessage(message);
			return Response.serverError().entity(error).build();
		}
		if (null != jobList && jobList.size() > 0) {
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
			for (Job job : jobList) {
				if (JobUtil.filterUserOwnedJob(job.getUser(), user) == false) {
					continue;
				}
				boolean canView = wsJobsACL.getJobsViewPermission(job.getUser(), job.getApplication());
				if (isDetail == true && canView == true) {
					canView = wsJobsACL.getJobDetailsViewPermission(job.getUser(), job.getApplication());
				}
				if (canView == false) {
					if (logger.isDebugEnabled()) {
						logger.debug("Permission denied to get the job information: " + job.getId());
					}
					flag = true;
					continue;
				}
				jj = JobUtil.generateJobList(job, isDetail);
				jList.add(jj);
			}
		}
		if (jList.size() > 0) {
			jobs.setJobInfos(jList);
			jobs.setTotal(jList.size());
			return Response.ok().entity(jobs).build();
		} else {
			if (flag == true) {
				String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.permission.denied", httpRequest.getLocale());
				ErrorMessage error = new ErrorMessage(errmsg);
				return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			} else {
				String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.nojob.group", httpRequest.getLocale(), new Object[]{group,user});
				ErrorMessage error = new ErrorMessage(errmsg);
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
		}
	}		
	
	/**
	 * Looks jobs up by status; like getAllJobList it applies only the permission checks to the
	 * results and no owner filter.
	 */
	private Response getJobsByStatus(String status, String requestUser, String user, boolean isDetail,String past,String sortBy,String orderBy,boolean combined,boolean isPage,String results,int startIndex) {

		Jobs<JobInfoAll> jobs = new Jobs<JobInfoAll>();
		boolean flag = false;
		List<JobInfoAll> jList = new ArrayList<JobInfoAll>();

		if (logger.isDebugEnabled()) {
			logger.debug("Get job information by job status: " + status + ", with user: " + requestUser);
		}
		List<Job> jobList;
		try {
			UserInfo userInfo = getUserInfoByName(requestUser);
			jobList = JobUtil.getJobInfoFromDB(null, null, status, requestUser, null, past,user,sortBy,orderBy,combined,isPage,results,startIndex,workloadDao, userInfo);
		} catch (Exception e) {
			logger.error(e.getMessage());
			String message = CommonUtil.getMessage("pacwebservice.clientwebservice.service.jobinfostatus.err", httpRequest.getLocale(), new Object[]{status});
			ErrorMessage error = new ErrorMessage(message);
			return Response.serverError().entity(error).build();
		}
		if (null != jobList && jobList.size() > 0) {
			
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
			for (Job job : jobList) {
				boolean canView = wsJobsACL.getJobsViewPermission(job.getUser(), job.getApplication());
				if (isDetail == true && canView == true) {
					canView = wsJobsACL.getJobDetailsViewPermission(job.getUser(), job.getApplication());
				}
				if (canView == false) {
					if (logger.isDebugEnabled()) {
						logger.debug("Permission denied to get the job information: " + job.getId());
					}
					flag = true;
					continue;
				}
				JobInfoAll jj = JobUtil.generateJobList(job, isDetail);
				jList.add(jj);
			}

		}
		if (jList.size() > 0) {
			jobs.setJobInfos(jList);
			jobs.setTotal(jList.size());
			return Response.ok().entity(jobs).build();
		} else {
			if (flag) {
				String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.permission.denied", httpRequest.getLocale());
				ErrorMessage error = new ErrorMessage(errmsg);
				return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			} else {
				String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.nojob.statususer", httpRequest.getLocale(), new Object[]{status,user});
				ErrorMessage error = new ErrorMessage(errmsg);
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
		}
	}

	/**
	 * Looks jobs up by id. The database returns a list, and every entry is passed through the
	 * owner filter and permission checks the same way as the other queries.
	 */
	private Response getjobById(String id, String requestUser, String user, boolean isDetail,String past,String sortBy,String orderBy,boolean combined,boolean isPage,String results,int startIndex) {

		Jobs<JobInfoAll> jobs = new Jobs<JobInfoAll>();
		boolean flag = false;
		List<JobInfoAll> jList = new ArrayList<JobInfoAll>();

		if (logger.isDebugEnabled()) {
			logger.debug("Get job information by jobid: " + id + ", with user: " + requestUser);
		}

		List<Job> job;
		try {
			UserInfo userInfo = getUserInfoByName(requestUser);
			job = JobUtil.getJobInfoFromDB(id, null, null,requestUser,null,past,user,sortBy,orderBy,combined,isPage,results,startIndex,workloadDao, userInfo);
		} catch (Exception e) {
			logger.error(e.getMessage());
			String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.nojob.info", httpRequest.getLocale(), new Object[]{id});
			ErrorMessage error = new ErrorMessage(errmsg);
			return Response.serverError().entity(error).build();
		}
		if (job!=null && job.size() > 0) {
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
			for(Job j:job){
				if(JobUtil.filterUserOwnedJob(j.getUser(), user) == false){
					continue;
				}
				boolean canView = wsJobsACL.getJobsViewPermission(j.getUser(), j.getApplication());
				if (isDetail == true && canView == true) {
					canView = wsJobsACL.getJobDetailsViewPermission(j.getUser(), j.getApplication());
				}
				if (canView == false) {
					if (logger.isDebugEnabled()) {
						logger.debug("Permission denied to get the job information:" + id);
					}
					flag = true;
					continue;
				}
				JobInfoAll jj = JobUtil.generateJobList(j, isDetail);
				jList.add(jj);	
			}
		}
		if (jList.size() > 0) {
			jobs.setJobInfos(jList);
			jobs.setTotal(jList.size());
			return Response.ok().entity(jobs).build();
		} else {
			if (flag) {
				String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.permission.denied", httpRequest.getLocale());
				ErrorMessage error = new ErrorMessage(errmsg);
				return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			} else {
				String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.nojob.iduser", httpRequest.getLocale(), new Object[]{id,user});
				ErrorMessage error = new ErrorMessage(errmsg);
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
		}
	}
	
	/**
	 * Submits an application as the calling user. The checks run in a fixed order: empty name
	 * gives 400, then the database check, caller lookup, template existence (404) and CONTROL
	 * permission (403). Only after all of them pass is the submission run.
	 */
	@Override
	public Response submit(String applicationName, List<AppParam> aParams) {

		if ((applicationName == null) || (applicationName.equals(""))) {
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.application.empty.name", httpRequest.getLocale()));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}

		// The trimmed name is used for every later step, so surrounding spaces do not affect the
		// lookups.
		String appName = applicationName.trim();
		if (logger.isDebugEnabled()) {
			logger.debug("----invoking submitapp, applicationName is: " + appName);
		}
		String username = null;
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}
		try {
			username = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}
		
		// Only the part before the first ':' is checked for existence; for "app:v2" that is "app".
		// The permission check below still uses the full name.
		if (!AppManage.isExistApp(appName.split(":")[0])) {
			String errMsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.apptemplate.notfound", httpRequest.getLocale(), new Object[]{appName});
			ErrorMessage error = new ErrorMessage(errMsg);
			return Response.status(Response.Status.NOT_FOUND).entity(error).build();
		}
		
		boolean canControl = PermissionUtil.getApplicationTemplatePermission(username, appName, Permission.CONTROL, wsPermissionUtil);

		if (canControl == false) {
			String errMsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.apptemplate.denied", httpRequest.getLocale(), new Object[]{appName});
			ErrorMessage error = new ErrorMessage(errMsg);
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}

		if (logger.isDebugEnabled()) {
			// The parameter dump runs only at debug level, and each id and value are trimmed for
			// the log.
			for (int i = 0; i < aParams.size(); i++) {
				logger.debug("Parameter_" + i + ":" + aParams.get(i).getId().trim() + "=" + aParams.get(i).getValue().trim());
			}
		}
		// Files uploaded with the multipart request are taken from the message context and passed
		// to the submission together with the parameters.
		List<Attachment> atts = AttachmentUtils.getChildAttachments(msgContext);
		AppSubmit as = new AppSubmit(username, appName, null, aParams, atts);
		try {
			Future<String> f = ThreadPoolManager.getInstance().getThreadPoolExecutor().submit(as);
			// get blocks the request thread until the pooled submission finishes and yields the
			// new job id as text.
			String jobId = f.get();
			JobInfo job = new JobInfo();
			// The returned id is parsed as an integer, so the response carries only the numeric
			// job id.
			job.setId(Integer.parseInt(jobId));
			as = null;
			return Response.ok().entity(job).build();
		} catch (Exception ex) {
			as = null;
			// The message comes from the cause of the failure, such as the exception wrapped by
			// the Future, and "<br>" markers are turned into newlines for the client.
			String errMsg = ex.getCause().getMessage();
			errMsg = errMsg.replaceAll("<br>", "\n");
			ErrorMessage error = new ErrorMessage(errMsg);
			return Response.serverError().entity(error).build();
		}
	}
	
	/**
	 * Form variant of submit: the parameter string is parsed as a JSON array of AppParam, and a
	 * parse failure gives 400 before any permission check.
	 */
	@Override
	public Response submit(String applicationName, String aParamStr) {

		List<AppParam> aParams = new ArrayList<AppParam>();
		
		try {
			aParams = JSONUtil.JSONArrayToList(JSONUtil.fromObjectToJSONArray(aParamStr),AppParam.class);
		} catch (Exception e) {
			logger.error(e.getMessage());
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.file.upload.wrong.parameters",httpRequest.getLocale()));
			return Response.status(Response.Status.BAD_REQUEST).entity(errorMessage).build();
		}
		return submit(applicationName, aParams);

	}
	
	/**
	 * Counts the caller's jobs by status. An empty past defaults to "1", the same default the
	 * all-jobs query uses.
	 */
	@Override
	public Response getStatus(String past) {
		String requestUser = null;
		if(null==past || "".equals(past)){
			past="1";
		}
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}
		if(logger.isDebugEnabled()){
			logger.debug("Get job status information with user: "+ requestUser);
		}
		return getJobStatusCountList(requestUser,past);
	}
	
	/**
	 * Fetches every job of the caller through getAllJobList and counts them per status. Any
	 * non-200 response from that call, such as 403 or 404, is returned unchanged.
	 */
	private Response getJobStatusCountList(String requestUser,String past){
		if(logger.isDebugEnabled()){
			logger.debug("Get the status of all jobs, request user: " + requestUser);
		}
		JobStatusCountList jobStatusCountList = new JobStatusCountList();
		Jobs<JobInfoAll> jobs=null;
		try {
			// The caller is both the requesting user and the filter user, so only the caller's own
			// visible jobs are counted.
			Response response = getAllJobList(requestUser, requestUser,false,past);
			if (response.getStatus() == Response.Status.OK.getStatusCode() ) {
				 jobs = (Jobs<JobInfoAll>) response.getEntity();
			} else {
				return response;
			}
		} catch (Exception e) { 
			logger.error(e.getMessage());
			ErrorMessage errorMessage= new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.jobinfo.err", httpRequest.getLocale()));
			return Response.serverError().entity(errorMessage).build();
		}
		List<JobInfoAll> list = jobs.getJobInfos();
		if(list==null||list.size()==0){
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.nojob.info", httpRequest.getLocale()));
			return Response.status(Response.Status.NOT_FOUND).entity(errorMessage).build();
		}
		JobStatusCount jsc = null;
		Map<String, JobStatusCount> jobStatusCountMap = new HashMap<String, JobStatusCount>();
		// Each status gets its own counter the first time it is seen and is then incremented.
		// Statuses RUN, RUN, PEND give RUN=2 and PEND=1.
		for (JobInfoAll job : list) {
			String status = job.getStatus();
			if(!jobStatusCountMap.containsKey(status)){
				jsc = new JobStatusCount();
				jobStatusCountMap.put(status, jsc);
				jsc.setStatus(status);
			}
			jsc = jobStatusCountMap.get(status);
			jobStatusCountMap.get(status).setCount(jsc.getCount()+1);		
		}
		// The list is built from HashMap values, so the order of statuses in the response is not
		// defined.
		jobStatusCountList.setJobStatusCountList(new ArrayList<JobStatusCount>(jobStatusCountMap.values()));
		jobStatusCountList.setUsername(requestUser);
		return Response.ok().entity(jobStatusCountList).build(); 
	}
	
	/**
	 * Handles kill, requeue, resume and suspend only when configuration is not read from the
	 * database; otherwise the whole request goes to the superclass. Job ids take precedence over
	 * job names, and with neither given the request is rejected with 400.
	 */
	@Override
	public Response doJobAction(JobAction action, String jobIds, String userName, String queueName, String hostName, String jobNames) throws URISyntaxException, UnsupportedEncodingException {
		if ( !GuiHelper.getInstance().isReadConfFromDB()){
			Response response=PermissionUtil.CheckDB(httpRequest);
			if(response!=null){
				return response;
			}
			String requestUser =null;
			
			try {
				requestUser=PermissionUtil.getRequestUser(httpRequest,requestHeaders);
			} catch (Exception e) {
				return CommonUtil.findResponse(e);
			}
			
	        ReturnData<Integer> result = null;
	        if (jobIds != null && jobIds.length()>0){
	        	result=doJobActionById(action,jobIds,requestUser);
	        }else if (jobNames != null && jobNames.length()>0){
	        	result=doJobActionByName(action,jobNames,requestUser);
	        }else{
	        	ErrorMessage errorMessage= new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.jobaction.empty.input", httpRequest.getLocale()));
	        	return Response.status(Response.Status.BAD_REQUEST).entity(errorMessage).build();
	        }
	        
			// 0: success, 1: partly successful, 2: failed, 3: no permission, 4: invalid input
			switch (result.getResultCode()) {
			case 0:
			{	
				// On success the client is sent a 303 to the sibling fullinfo resource: the last
				// path segment is replaced, so ".../jobs/kill" becomes ".../jobs/fullinfo".
				String tmp = httpRequest.getRequestURL().toString();
				String url = tmp.substring(0, tmp.lastIndexOf("/"));
				url = url + "/fullinfo";
				response = Response.seeOther(new URI(url)).build();
				break;
			}
			case 1:
			case 2:
			{
				response = Response.serverError().entity(new ErrorMessage(result.getMessage())).build();
				break;
			}
			case 3:
				response = Response.status(Response.Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage())).build();
				break;
			case 4:
				response = Response.status(Response.Status.BAD_REQUEST).entity(new ErrorMessage(result.getMessage())).build();
				break;
			default:				
			}

	        return response; 
		}else{
				// With configuration read from the database, the caller check and result mapping
				// above are skipped and the superclass handles the request.
				return super.doJobAction(action, jobIds, userName, queueName,hostName, jobNames);
		}
	}


	/**
	 * Acts on a comma-separated id list only when every id is well-formed, every job exists, and
	 * the caller may both view and control each one. Otherwise it returns a result code and
	 * message without acting.
	 */
	private ReturnData<Integer> doJobActionById(JobAction action, String jobIds,String requestUser) {
		ReturnData<Integer> data = new ReturnData<Integer>();
        
		// Spaces are removed before splitting, so "101, 102" yields 101 and 102.
		String ids[] = jobIds.replaceAll(" ", "").split(",");
		List<String> invalidJobIds = new ArrayList<String>();
		for (String jobId : ids) {
			if(!CommonUtil.isVaildJobId(jobId)){
				invalidJobIds.add(jobId);
			}
		}
		if(invalidJobIds.isEmpty()){
			List<List<String>> invalidJobs;
			try {
				// Permission problems are reported before missing jobs: any denied id gives code 3
				// even if other ids do not exist.
				invalidJobs = findErrorJobs(requestUser,jobIds);
				List<String> nonePermissionJobs=invalidJobs.get(0);
				List<String> inexistentJobs=invalidJobs.get(1);
				
				if(nonePermissionJobs.isEmpty()){
					if(inexistentJobs.isEmpty()){
							// The action receives the original id string, converted to a list by
							// PWSUtil.toList, and runs only after every id has passed the checks
							// above.
							ServiceFactory.getJobsService().doAction(action,PWSUtil.toList(jobIds),requestUser,null,null ,false,currentUserName,msgContext.getHttpServletRequest().getLocale());
							data.setResultCode(0);		
					}else{
						data.setResultCode(1);
						data.setMessage(PWSUtil.getMessage("error.inexistent.job.acion",msgContext.getHttpServletRequest().getLocale(),action.toString(),inexistentJobs.toString()));
					}
				}else{
					data.setResultCode(3);
					data.setMessage(PWSUtil.getMessage("error.permission.denied.job.acion", msgContext.getHttpServletRequest().getLocale(),action.toString(),nonePermissionJobs.toString()));
				}
			} catch (IllegalArgumentException e) {
				// Each kind of failure maps to its own code: IllegalArgumentException to 4 with
				// its message, LSFException to 2 with its message, and any other exception to 2
				// with only the exception's class name.
				data.setResultCode(4);
				data.setMessage(e.getMessage());
			}catch(LSFException e){
				data.setResultCode(2);
				data.setMessage(PWSUtil.getMessage("exception.job.action", msgContext.getHttpServletRequest().getLocale(), action.toString(), e.getMessage()));
			}catch (Exception e) {
				data.setResultCode(2);
				data.setMessage(PWSUtil.getMessage("exception.job.action", msgContext.getHttpServletRequest().getLocale(), action.toString(), e.getClass().getName()));
			}
		}else{
			data.setResultCode(1);
			data.setMessage(PWSUtil.getMessage("error.bad.job.ids",msgContext.getHttpServletRequest().getLocale(),invalidJobIds.toString()));
		}
		
		
		return data;
	}
	
	/**
	 * Checks each id against the batch system and sorts problem ids into two lists. The returned
	 * outer list has the permission-denied ids at index 0 and the nonexistent ids at index 1,
	 * which doJobActionById reads by position.
	 */
	private List<List<String>> findErrorJobs(String requestUser,String jobIds) throws Exception{
		List<List<String>> invalidJobs =new ArrayList<List<String>>();
		List<String> nonePermissionJobs=new ArrayList<String>();
		List<String> inexistentJobs=new ArrayList<String>();
		String ids[] = jobIds.replaceAll(" ", "").split(",");
		for(String id : ids){
			Job[] jobs=null;
			try {
				// A lookup that throws is logged and its id counted as nonexistent.
				jobs = LSFService.getInstance().getJobList(new JobId(id),null, "all",null, null, 1);
			} catch (Exception e) {
				logger.error(e.getMessage());
				inexistentJobs.add(id);
			}
			if(jobs!=null&&jobs.length>0){
				WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
				// only the first matching job is checked
				Job j = jobs[0];
				boolean canControl = wsJobsACL.getJobsControlPermission(j.getUser(), j.getApplication());
				boolean canView = wsJobsACL.getJobsViewPermission(j.getUser(), j.getApplication());
				// Both view and control permission are required; lacking either puts the id on the
				// denied list.
				if (!canView || !canControl) {
					nonePermissionJobs.add(id);
				}
			}else{
				inexistentJobs.add(id);
			}
		}
		invalidJobs.add(nonePermissionJobs);
		invalidJobs.add(inexistentJobs);
		return invalidJobs;
	}
	
	/**
	 * Acts on jobs by name through shell commands run as the caller, always waiting for them to
	 * finish. Requeue by name is refused with code 4 before anything runs.
	 */
	private ReturnData<Integer> doJobActionByName(JobAction action, String jobNames,String currentUserName) {
		ReturnData<Integer> data = new ReturnData<Integer>();
        
		try {
			if (action.equals(JobAction.requeue)) {
				data.setResultCode(4);
				data.setMessage(PWSUtil.getMessage("exception.job.action.rerun.group",msgContext.getHttpServletRequest().getLocale()));
				return data;
			}
			
			if (jobNames == null || jobNames.equals("")) {
				data.setResultCode(4);
				data.setMessage(PWSUtil.getMessage("exception.jobs.empty",msgContext.getHttpServletRequest().getLocale(), action.toString()));
				return data;
			}
			
			// Spaces are removed before splitting, as for ids, so "a, b" names the jobs a and b.
			String[] jobs = jobNames.replaceAll(" ", "").split(",");
			if (jobs.length <= 0) {
				data.setResultCode(4);
				data.setMessage(PWSUtil.getMessage("exception.jobs.empty",msgContext.getHttpServletRequest().getLocale(), action.toString()));
                return data;
			}
            
			// The success flag and output returned by doAction are not read here, so code 0 is set
			// once the commands have run without throwing.
			doAction(action, jobs, currentUserName, false, msgContext.getHttpServletRequest().getLocale());
			data.setResultCode(0);
		} catch (IllegalArgumentException e) {
			data.setResultCode(4);
			data.setMessage(e.getMessage());
		}catch(LSFException e){
			data.setResultCode(2);
			data.setMessage(PWSUtil.getMessage("exception.job.action", msgContext.getHttpServletRequest().getLocale(), action.toString(), e.getMessage()));
		}catch (Exception e) {
			data.setResultCode(2);
			data.setMessage(PWSUtil.getMessage("exception.job.action", msgContext.getHttpServletRequest().getLocale(), action.toString(), e.getClass().getName()));
		}
		
		return data;
	}
	/**
	 * Runs the command once per job name as the given user and collects the output into one
	 * ';'-separated string. A non-zero exit from any name makes the overall flag false, but the
	 * remaining names are still run.
	 */
	private Map.Entry<Boolean, String> doAction(String command, String[] jobNames,
    		String userName) {
    	Boolean execResult = true;
		StringBuilder sb = new StringBuilder();
		ShellHelper execLSFcmd = new ShellHelper();
		for (String name : jobNames) {
			// Each line has the form command, "-g", the quoted name and a literal 0, and runs
			// under userName rather than the service account.
			int exitValue = execLSFcmd.executeLSFCommandAsUser(command
					+ "  -g " + quoteShellArg(name) + " 0 ", userName);
			if (exitValue != 0) {
				execResult = false;

			}

			
			String out = execLSFcmd.getStdout();
			String err = execLSFcmd.getStderr();

			// Stderr text is appended after stdout, separated by ';', only when it holds something
			// other than whitespace.
			if (err != null && !err.trim().equals(""))
				out = out + ";" + err;

			// The stdout banner is dropped and newlines become separators. Stdout "\nJob done\n"
			// gives ";Job done;", and the steps below turn it into "Job done;".
			out = out.replaceAll("<< output from stdout >>", "");
			out = out.replaceAll("\n", ";");

			if (out.startsWith(";")) {
				out = out.substring(1);
			}
			// Every name's output ends in exactly one trailing ';', so the parts concatenated in
			// sb stay separated.
			if (!out.endsWith(";")) {
				out = out + ";";
			}

			sb.append(out);
		}
		Map.Entry<Boolean, String> result = new PWSUtil.ResultEntry<Boolean, String>(
				execResult, sb.toString());
		return result;
    }
	/**
	 * Wraps the value in single quotes and rewrites each embedded quote as '\'' so the shell
	 * receives the name as one literal argument; a'b becomes 'a'\''b'.
	 */
	private static String quoteShellArg(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
	/**
	 * Maps the action to its command string and runs it for every name, either in this thread or
	 * on a new thread. Any action other than kill, requeue, resume or suspend throws
	 * IllegalArgumentException, which doJobActionByName reports as code 4.
	 */
	private Map.Entry<Boolean, String> doAction(final JobAction action,
			final String[] jobNames,final String userName, boolean nonblocking, final Locale locale) throws Exception {
		Map.Entry<Boolean, String> result = null;
		String command = null;
		
		switch (action) {
		case kill: {
			command = "bkill";
			break;
		}
		case requeue: {
			// Requeue carries the -a option as part of the command string, although
			// doJobActionByName refuses requeue before reaching this method.
			command = "brequeue -a";
			break;
		}
		case resume: {
			command = "bresume";
			break;
		}
		case suspend: {
			command = "bstop";
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown action:" + action);
		}
		
		// In non-blocking mode the commands run on a new thread whose result is discarded, and the
		// caller immediately gets true with the asynchronous-action message.
		if(nonblocking){
			
			final String fCommand = command;
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					doAction(fCommand, jobNames, userName);
				}
			}).start();
			
			result = new PWSUtil.ResultEntry<Boolean, String>(true,
					PWSUtil.getMessage("message.job.acion.asyn", locale,action.toString()));
		}else{
			// In blocking mode the flag and collected output from the shell runs are returned
			// directly.
			result = doAction(command, jobNames, userName);
		}
		
		return result;
	}	
		
}
