/*
 * Serves grid tables with JSON job lists, job-element lists, group lists and per-state job counts,
 * all under JAX-RS GET paths. Most endpoints first take a Preference from the HTTP session, keyed
 * by a prefix constant plus "_" plus the tableId query parameter, or load a default one. They then
 * store the current search columns and terms on it, build a WorkloadListParam, and query the
 * inherited workloadDao. Job records pass through filterJobListByACL, using a WSJobsACLUtil read
 * from the session or built for the current user. The pref field is shared between
 * getCurrentPreference and getJobElementsListJsonDataTableModel, so callers must set it first.
 * jobListSearchHandler must be injected through its setter before any search-aware endpoint runs.
 */
package com.platform.gui.pac.workload.service;

import com.platform.gui.common.web.comparator.SortOrder;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.xss.XSS;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.pacwebservice.BaseWebservice;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.search.job.JobListSearchHandler;
import com.platform.gui.pac.search.model.SearchCriteria;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.workload.model.JobGroupBean;
import com.platform.gui.pac.workload.model.WorkloadListParam;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.pac.workload.util.JqgridUtil;
import com.platform.gui.pac.workload.util.SyncLsfPlcStatusTask;
import com.platform.gui.pac.workload.util.WorkloadConstants;
import com.platform.gui.pac.workload.util.WorkloadUtil;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowUserRole;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.common.service.real.RealFlowContextService;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.service.IFlowInstanceListService;
import com.platform.gui.ppm.instance.service.real.RealFlowInstanceListService;

import jakarta.annotation.PreDestroy;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.UriInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Web service implementation for returning job data for jqGrid
 */
@Path("/")
public class WorkloadWebService extends BaseWebservice {

    private static Logger logger = Logger.getLogger(WorkloadWebService.class);
    
    /**
     * Injected through setJobListSearchHandler. Every endpoint except grouplist and
     * jobStatusSummary uses it to build SearchCriteria, and job-element requests use it to
     * highlight matched terms. If it is null, those calls throw inside the endpoints' catch
     * blocks, so the response is an empty, null or partly filled result, not an error.
     */
    JobListSearchHandler jobListSearchHandler;
    /**
     * Starts false. When true, getJobElementsListJsonDataTableModel builds search criteria for the
     * sub-list and may take highlight terms from the parent list's session preference.
     */
    private boolean searchSubJobs = false;
    
    /**
     * Written by getJobElementsList and getJobElementsListStr through getCurrentPreference, then
     * read by getJobElementsListJsonDataTableModel, so the assignment must come before that call.
     * The workload list and count endpoints declare a local pref that hides this field.
     */
    Preference pref;
    
    /**
     * The servlet request is injected at construction and kept in the inherited httpRequest field,
     * which every endpoint uses for session and locale access. The request locale is also stored
     * as the web-service user locale in a thread-local.
     */
    public WorkloadWebService(@Context HttpServletRequest request) {
        this.httpRequest = request;
        LocaleUtil.setWebserviceUserLocale(request.getLocale());
    }

    /**
     * Removes the thread-local locale set by the constructor when the container destroys this
     * instance, so the value does not stay on the thread for later work.
     */
    @PreDestroy
    public void clearLocale() {
        LocaleUtil.clearThreadLocalValue();
    }
    
    /**
     * Method that handles HTTP GET operation on location /workloadliststr
     *
     * @param info passed by jqGrid
     * @return data in json format
     */
    @GET
    @Path("/workloadliststr")
    @Produces(MediaType.APPLICATION_JSON)
    public String getFilterJobInfoStr(@Context UriInfo info) {
        logger.trace("Start in class WorkloadWebService in method getFilterJobInfoStr with parameters: info" + info);
        JsonDataTableModel workloadListJson = null;
        String workloadListJsonStr = null;
        Preference pref = null;
	    String searchflag = null;
        try {
        	// The tableId selects the session preference under WORKLOAD_PREF + "_" + tableId. If
        	// the parameter is absent, the key ends in "_null", which normally finds nothing and
        	// falls through to the default preference.
        	String tableId = info.getQueryParameters().getFirst("tableId");
        	// Only the presence of _search matters; its value is never read. A non-null value
        	// switches the request into jqGrid search handling further down.
        	searchflag = info.getQueryParameters().getFirst("_search");
        	pref = (Preference) httpRequest.getSession().getAttribute(WorkloadConstants.WORKLOAD_PREF + "_" + tableId);
        	if (null == pref) {
                pref = WorkloadUtil.loadDefaultPreference(httpRequest.getSession(),WorkloadConstants.WORKLOAD_PREF,WorkloadConstants.WORKLOAD_PREF_KEY);
        	}
        	// On search requests, the comma-separated perfcolumn value replaces the preference's
        	// selected columns; for example "id,user,status" becomes [id, user, status].
        	// Arrays.asList gives a fixed-size list backed by the split array.
        	if (null != searchflag) {
        		String perfcolumn = info.getQueryParameters().getFirst("perfcolumn");
        		List<String> columns = Arrays.asList(perfcolumn.split(","));
        		pref.setSelectedColumnsList(columns);
        	}
        	// Records the encoded tableId as the most recent searched table.
        	// getJobElementsListJsonDataTableModel reads it back as the parent table id when
        	// searchSubJobs is on.
        	if (tableId != null) {
        		httpRequest.getSession().setAttribute("latestSearchDIV", XSS.encodeString(null,tableId, null));
        	}
        } catch (Exception e) {
            logger.error("The preference session is invalid.", e);
        }
        try {
        	logger.debug("The preference used is: " + pref);
                        
            // Search requests have their jqGrid parameters converted by JqgridUtil. Other requests
            // build the parameter object straight from the query and the preference.
            WorkloadListParam workloadListParam = null; 
            if (null != searchflag)
                workloadListParam = JqgridUtil.tranferToJqgrid4Workload(info,pref);
            else
                workloadListParam = new WorkloadListParam(info,pref);
            
            // The criteria must be on the parameter before the checks below and before
            // getWorkloadListFromDB, because setWorkLoadJsonData reads it to decide on
            // highlighting.
            workloadListParam.setSearchCriteria(jobListSearchHandler.constructSearchCriteriaObject(workloadListParam.getSearchQuery(),  workloadListParam.getMatchingType(), workloadListParam.getSelectedColumnList()));
                        
            // Searchable columns were given but no valid search terms: return an empty result
            SearchCriteria searchCriteria = workloadListParam.getSearchCriteria();
            if(searchCriteria.isValid() && (searchCriteria.getCalculatedSearchTermsList() == null || searchCriteria.getCalculatedSearchTermsList().isEmpty())){
            	logger.error("There are no valid search terms. Will return empty list");
            	return new String();
           }
            
            // The search state is kept on the session preference so later requests for this table,
            // such as custom-column rendering or sub-list highlighting, can see it. Clearing both
            // fields when the criteria are invalid stops an earlier search's terms from carrying
            // over.
            if(workloadListParam.getSearchCriteria().isValid()){
            	pref.setSearchableColumns(jobListSearchHandler.retrieveSearchableColumnsNames(workloadListParam.getSearchCriteria().getSearchableColumns()));
            	pref.setSearchTerms(workloadListParam.getSearchCriteria().getCalculatedSearchTermsList());
            }else{
            	pref.setSearchableColumns(null);
            	pref.setSearchTerms(null);
            }
            // User and locale are set after the criteria and before the query. The login user is
            // needed when no ACL object is in the session and a new WSJobsACLUtil has to be built
            // for it.
            workloadListParam.setCurrentLoginUser(getUserInfo().getUsername());
            workloadListParam.setLocale(httpRequest.getLocale());
            workloadListJson = getWorkloadListFromDB(workloadListParam);
	        // For jqGrid searches, the row offset in startIndex is turned into a 1-based page
	        // number clamped to the page count, and stored back in startIndex. Example: pagesize
	        // 20, startIndex 40 gives page 40/20+1 = 3; if getTotal() reports 2 pages, 2 is sent.
	        // A negative startIndex with records present is treated as row 0, giving page 1.
	        if(null != searchflag) {
	        	int pagesize = workloadListJson.getPageSize();
	        	int startIndex = workloadListJson.getStartIndex();
	        	int total = workloadListJson.getTotalRecords();
	        	if(total > 0 && startIndex < 0) {
	        		startIndex = 0;
	        	}
	        	int pageIndex = (startIndex/pagesize) + 1;
	        	int pages = workloadListJson.getTotal();
	        	if(pageIndex > pages) {
	        		pageIndex = pages;
	        	}
	        	workloadListJson.setStartIndex(pageIndex);
	        }
	        // Serializes the model with the user's custom columns applied, using the same
	        // preference. This endpoint passes false as the last argument, while
	        // getJobElementsListStr passes true.
	        workloadListJsonStr = WorkloadUtil.updateWorkloadListCustomColumn(httpRequest.getSession(),pref,getUserInfo().getUsername(),workloadListJson,false);
	        
        } catch (Exception e) {
            logger.error("Failed to get job list.\n" + e.getMessage(), e);
        }
        logger.debug("The session: " + httpRequest.getSession());
        return workloadListJsonStr;
    }

    /**
     * Method that handles HTTP GET operation on location /workloadlist
     *
     * @param info passed by jqGrid
     * @return data in json format
     */
    @GET
    @Path("/workloadlist")
    @Produces(MediaType.APPLICATION_JSON)
    public JsonDataTableModel getFilterJobInfo(@Context UriInfo info) {
        // Same flow as getFilterJobInfoStr but returns the model object, with two differences. A
        // search without perfcolumn keeps the stored column selection. Optional jobId and jobType
        // parameters narrow the result to the matching records.
        JsonDataTableModel workloadListJson = null;
	    String searchflag = null;
        Preference pref = null;
        try {
        	String tableId = info.getQueryParameters().getFirst("tableId");
        	searchflag = info.getQueryParameters().getFirst("_search");
        	pref = (Preference) httpRequest.getSession().getAttribute(WorkloadConstants.WORKLOAD_PREF + "_" + tableId);
        	if (null == pref) {
                pref = WorkloadUtil.loadDefaultPreference(httpRequest.getSession(),WorkloadConstants.WORKLOAD_PREF,WorkloadConstants.WORKLOAD_PREF_KEY);
        	}
        	if (null != searchflag) {
        		String perfcolumn = info.getQueryParameters().getFirst("perfcolumn");
        		if(perfcolumn != null) {
	        		List<String> columns = Arrays.asList(perfcolumn.split(","));
	        		pref.setSelectedColumnsList(columns);
        		}
        	}
        	if (tableId != null) {
        		httpRequest.getSession().setAttribute("latestSearchDIV", XSS.encodeString(null,tableId, null));
        	}
        	
            logger.debug("The pref from the session[" + (WorkloadConstants.WORKLOAD_PREF + "_" + tableId) + "] is: " + pref);
        } catch (Exception e) {
            logger.error("The preference session is invalid.", e);
        }
        try {
        	logger.debug("The pref from the default: " + pref);
                        
            // The constructed parameter is always built, and on search requests it is replaced by
            // the JqgridUtil conversion.
            WorkloadListParam workloadListParam = new WorkloadListParam(info, pref);
            if (null != searchflag)
                workloadListParam = JqgridUtil.tranferToJqgrid4Workload(info,pref);
            
            workloadListParam.setSearchCriteria(jobListSearchHandler.constructSearchCriteriaObject(workloadListParam.getSearchQuery(),  workloadListParam.getMatchingType(), workloadListParam.getSelectedColumnList()));
                        
            // Searchable columns were given but no valid search terms: return an empty result
            SearchCriteria searchCriteria = workloadListParam.getSearchCriteria();
            if(searchCriteria.isValid() && (searchCriteria.getCalculatedSearchTermsList() == null || searchCriteria.getCalculatedSearchTermsList().isEmpty())){
            	logger.error("There are no valid search terms. Will return empty list");
            	return new JsonDataTableModel();
            }
            
            if(workloadListParam.getSearchCriteria().isValid()){
            	pref.setSearchableColumns(jobListSearchHandler.retrieveSearchableColumnsNames(workloadListParam.getSearchCriteria().getSearchableColumns()));
            	pref.setSearchTerms(workloadListParam.getSearchCriteria().getCalculatedSearchTermsList());
            }else{
            	pref.setSearchableColumns(null);
            	pref.setSearchTerms(null);
            }
            workloadListParam.setCurrentLoginUser(getUserInfo().getUsername());
            workloadListParam.setLocale(httpRequest.getLocale());
            logger.debug("The current workload list param: " + workloadListParam);
            
            workloadListJson = getWorkloadListFromDB(workloadListParam);
            
            // Narrowing happens only when both parameters are present. A record stays when its id,
            // turned into a string, equals jobId and its type matches jobType ignoring case. For
            // example, jobId=123 with jobType=array keeps only the ARRAY records with id 123.
            // totalRecords is reset to the number left, but page size and start index are not
            // changed.
            String jobId = info.getQueryParameters().getFirst("jobId");
            String jobType = info.getQueryParameters().getFirst("jobType");
            if(jobId != null && jobType != null) {
	            List<Job> jobs = workloadListJson.getRecords();
	            
	            Iterator<Job> it = jobs.iterator();
	            while(it.hasNext()) {
	            	Job job = it.next();
	            	if(jobId.equals(job.getId()+"") && jobType.equalsIgnoreCase(job.getJobType())) {
	            		continue;
	            	}
	            	it.remove();
	            }
	            workloadListJson.setTotalRecords(jobs.size());
            }
            
	    } catch (Exception e) {
            logger.error("Failed to get job list.", e);
        }
        logger.debug("The session: " + httpRequest.getSession());
        // The page conversion runs after the try block on whatever model was produced. It uses the
        // same offset-to-page arithmetic as getFilterJobInfoStr.
        if (null != searchflag) {
	        int pagesize = workloadListJson.getPageSize();
	    	int startIndex = workloadListJson.getStartIndex();
	    	int total = workloadListJson.getTotalRecords();
	    	if(total > 0 && startIndex < 0) {
	    		startIndex = 0;
	    	}
	    	int pageIndex = (startIndex/pagesize) + 1;
	    	int pages = workloadListJson.getTotal();
	    	if(pageIndex > pages) {
	    		pageIndex = pages;
	    	}
	    	workloadListJson.setStartIndex(pageIndex);
        }
        return workloadListJson;
    }
    
    /**
     * Counts the user's visible workload in five state buckets. It loads the filtered job list
     * into memory and classifies each record, unlike jobStatusSummary, which takes its counts from
     * the DAO.
     */
    @GET
    @Path("/queryJobNumByStatus")
    @Produces(MediaType.APPLICATION_JSON)
    public TableMessage queryJobNumByStatus(@Context UriInfo info) {
    	
    	// This object is returned on every path. Its success list is filled only when counting
    	// finishes; a failure leaves it with only the failure list, or with nothing when the
    	// failure happens before that list is attached.
    	TableMessage tableMsgs = new TableMessage();
        String searchflag = null;
        Preference pref = null;
        try {
        	String tableId = info.getQueryParameters().getFirst("tableId");
        	searchflag = info.getQueryParameters().getFirst("_search");
        	pref = (Preference) httpRequest.getSession().getAttribute(WorkloadConstants.WORKLOAD_PREF + "_" + tableId);
        	if (null == pref) {
                pref = WorkloadUtil.loadDefaultPreference(httpRequest.getSession(),WorkloadConstants.WORKLOAD_PREF,WorkloadConstants.WORKLOAD_PREF_KEY);
        	}
        	// Unlike getFilterJobInfo, perfcolumn is split without a null check, so a search
        	// request without it throws into this catch and leaves pref as already loaded.
        	if (null != searchflag) {
        		String perfcolumn = info.getQueryParameters().getFirst("perfcolumn");
        		List<String> columns = Arrays.asList(perfcolumn.split(","));
        		pref.setSelectedColumnsList(columns);
        	}
        	
            logger.debug("The pref from the session[" + (WorkloadConstants.WORKLOAD_PREF + "_" + tableId) + "] is: " + pref);
        } catch (Exception e) {
            logger.error("The preference session is invalid.", e);
        }
        try {
            WorkloadListParam workloadListParam = new WorkloadListParam(info, pref);
            if (null != searchflag)
                workloadListParam = JqgridUtil.tranferToJqgrid4Workload(info,pref);
            
            workloadListParam.setSearchCriteria(jobListSearchHandler.constructSearchCriteriaObject(workloadListParam.getSearchQuery(),  workloadListParam.getMatchingType(), workloadListParam.getSelectedColumnList()));
                        
            SearchCriteria searchCriteria = workloadListParam.getSearchCriteria();
            if(searchCriteria.isValid() && (searchCriteria.getCalculatedSearchTermsList() == null || searchCriteria.getCalculatedSearchTermsList().isEmpty())){
            	logger.error("There are no valid search terms. Will return empty list");
            	return new TableMessage();
            }
            
            if(workloadListParam.getSearchCriteria().isValid()){
            	pref.setSearchableColumns(jobListSearchHandler.retrieveSearchableColumnsNames(workloadListParam.getSearchCriteria().getSearchableColumns()));
            	pref.setSearchTerms(workloadListParam.getSearchCriteria().getCalculatedSearchTermsList());
            }else{
            	pref.setSearchableColumns(null);
            	pref.setSearchTerms(null);
            }
            workloadListParam.setCurrentLoginUser(getUserInfo().getUsername());
            workloadListParam.setLocale(httpRequest.getLocale());
      
            //requests from the Dashboard don't need the job dynamic attributes
            workloadListParam.setDynimacAttrFlag("This request from Dashboard, no need to query job dynimac attr");
            
            logger.debug("The current workload list param: " + workloadListParam);
            
            // The failure list is attached before any loading so the organizeWorkloadData helpers
            // and getPPMFlowInstances can append messages to it.
            List<String> failedMsgs = new ArrayList<String>();
            tableMsgs.setFailure(failedMsgs);
            List<Job> workloadList = new ArrayList<Job>();
            IFlowContextService flowContextService = null;
            // When FlowUtil.isJFDInstalled() is true and the request is not by group queue, flow
            // instances are loaded and merged with the jobs. Otherwise only jobs are collected.
            // getPPMFlowInstances returns null on failure after recording the message.
            if (FlowUtil.isJFDInstalled()) {
            	if(!workloadListParam.isByGroupQueue()) {
	            	flowContextService = new RealFlowContextService(super.getUserInfo());
	            	List<FlowInstance> flowInstances = null;
	                flowInstances =  getPPMFlowInstances(workloadListParam, flowContextService, tableMsgs);
	            	// Passes false as dbPagingFlag, which reaches
	            	// workloadDao.getCombinedWorkloadList; getWorkloadListFromDB passes true.
	            	organizeWorkloadData(workloadListParam, workloadList, flowInstances, false, tableMsgs, false);
            	}
            	else {
            		organizeWorkloadData(workloadListParam, workloadList, tableMsgs, false);
            	}
            }
            else {
            	organizeWorkloadData(workloadListParam, workloadList, tableMsgs, false);
            }
            
            int exited = 0;
            int pending = 0;
            int suspended = 0;
            int running = 0;
            int done = 0;
            for (Job job : workloadList) {
                String status = job.getJobStatus();
                // A PENDING array job is placed by its element counters, tested in order: any
                // exited gives exited; then any suspended gives suspended; then only done elements
                // gives done; then any running gives running; anything else gives pending.
                // Example: exited 0, susp 0, done 3, run 0, pend 2 fails the done test, because
                // pend is not 0, and has no running elements, so it counts as pending. Each array
                // adds one to exactly one bucket, whatever its element count.
                if("PENDING".equals(status) && job.getJobType().equalsIgnoreCase("ARRAY"))
                {
                    if(job.getExited()!=0)  //if exit count >0 ,display array status as exit
                        exited++;
                    else if(job.getSusp()!=0)    //if exit count = 0 and suspend count ,display array status as suspend
                        suspended++;
                    else if((job.getDone()!=0)&&(job.getSusp()==0)&&(job.getRun()==0)&&(job.getPend()==0)&&(job.getExited()==0))  //if all the element status is done ,display array status as done
                        done++;
                    else if(job.getRun()!=0)    //if exit count =0 exit count = 0, suspend count =0 and run count !=0 ,display array status as run
                        running++;
                    else if((job.getDone()==0)&&(job.getSusp()==0)&&(job.getRun()==0)&&(job.getPend()==0)&&(job.getExited()==0))   //if all the sub job =0 ,display array status as pending
                        pending++;
                    else                             //if exit count = 0 ,suspend count =0 ,run count = 0 and pend count !=0,display array status as pending
                        pending++;
                }
                else
                    switch (status) {
                        case "PEND":
                            pending++;
                            break;
                        case "PENDING":
                            pending++;
                            break;
                        // WAIT is matched but added to no bucket, so those jobs are in none of the
                        // five totals.
                        case "WAIT":
                            break;
                        case "RUN":
                            running++;
                            break;
                        case "RUNNING":
                            running++;
                            break;                    
                        case "SSUSP":
                            suspended++;
                            break;
                        case "SUSPENDED":
                            suspended++;
                            break;
                        case "USUSP":
                            suspended++;
                            break;
                        case "PSUSP":
                            suspended++;
                            break;
                        case "EXIT":
                            exited++;
                            break;
                        case "DONE":
                            done++;
                            break;
                        case "DONE+PDONE":
                            done++;
                            break;
                        case "DONE+PERR":
                            done++;
                            break;
                        default:
                            logger.warn("job[" + job.getId() + "] UNKNOWN job status[" + status + "]");
                    }
            }
            
            // The five entries always come in the order DONE, EXITED, SUSPENDED, RUNNING, PENDING,
            // each as "NAME:count", for example "RUNNING:4".
            List<String> success = new ArrayList<String>(5);
            success.add("DONE:" + done);
            success.add("EXITED:" + exited);
            success.add("SUSPENDED:" + suspended);
            success.add("RUNNING:" + running);
            success.add("PENDING:" + pending);
            tableMsgs.setSuccess(success);
            
        } catch (Exception e) {
            logger.error("Failed to get job list.", e);
        }
        return tableMsgs;
    }
    
    /**
     * Returns the same five-bucket summary as queryJobNumByStatus, but the per-state counts come
     * from one DAO call instead of loading jobs. No search criteria, login user or locale is set
     * on the parameter here; it carries only what the constructor or JqgridUtil put in it.
     */
    @GET
    @Path("/jobStatusSummary")
    @Produces(MediaType.APPLICATION_JSON)
    public TableMessage jobStatusSummary(@Context UriInfo info) {
    	
    	TableMessage tableMsgs = new TableMessage();
        String searchflag = null;
        Preference pref = null;
        
        try {
        	String tableId = info.getQueryParameters().getFirst("tableId");
        	searchflag = info.getQueryParameters().getFirst("_search");
        	pref = (Preference) httpRequest.getSession().getAttribute(WorkloadConstants.WORKLOAD_PREF + "_" + tableId);
        	if (null == pref) {
                pref = WorkloadUtil.loadDefaultPreference(httpRequest.getSession(),WorkloadConstants.WORKLOAD_PREF,WorkloadConstants.WORKLOAD_PREF_KEY);
        	}
        	if (null != searchflag) {
        		String perfcolumn = info.getQueryParameters().getFirst("perfcolumn");
        		List<String> columns = Arrays.asList(perfcolumn.split(","));
        		pref.setSelectedColumnsList(columns);
        	}
        	
            logger.debug("The pref from the session[" + (WorkloadConstants.WORKLOAD_PREF + "_" + tableId) + "] is: " + pref);
        } catch (Exception e) {
            logger.error("The preference session is invalid.", e);
        }
        
        try {
            WorkloadListParam workloadListParam = new WorkloadListParam(info, pref);
            if (null != searchflag)
                workloadListParam = JqgridUtil.tranferToJqgrid4Workload(info,pref);
            
            List<String> failedMsgs = new ArrayList<String>();
            tableMsgs.setFailure(failedMsgs);
            
            // The empty map is passed in and the DAO's returned map replaces it. If the DAO
            // throws, the inner catch keeps the empty map, so all five counts are 0 but a success
            // list is still returned.
            Map<String,Integer> workloadStatesCount = new HashMap<String,Integer>();
            
        	try {
				workloadStatesCount = workloadDao.retrieveWorkloadStatesSummary(workloadStatesCount,workloadListParam);
			} catch (Exception e) {
				logger.error("Error in counting the jobs, job groups and job arrays per state: " + e.getMessage(), e);
			}
            
            int exited = 0;
            int pending = 0;
            int suspended = 0;
            int running = 0;
            int done = 0;

            Set<String> workloadStatesCountKeySet = workloadStatesCount.keySet();
            
            // Sums each state's count into its bucket. For example, {RUN:3, RUNNING:2, EXIT:1,
            // UNKWN:1} gives running 5 and exited 2. WAIT is added nowhere, and unlisted states
            // are logged and skipped.
            for (String status: workloadStatesCountKeySet) {
            	
                switch (status) {
                    case "PEND":
                            pending += workloadStatesCount.get(status).intValue();
                            break;
                    case "PENDING":
                            pending += workloadStatesCount.get(status).intValue();
                            break;
                    case "WAIT":
                            break;
                    case "RUN":
                            running += workloadStatesCount.get(status).intValue();
                            break;
                    case "RUNNING":
                            running += workloadStatesCount.get(status).intValue();
                            break;                    
                    case "SSUSP":
                            suspended += workloadStatesCount.get(status).intValue();
                            break;
                    case "SUSPENDED":
                            suspended += workloadStatesCount.get(status).intValue();
                            break;
                    case "USUSP":
                            suspended += workloadStatesCount.get(status).intValue();
                            break;
                    case "PSUSP":
                            suspended += workloadStatesCount.get(status).intValue();
                            break;
                    case "EXIT":
                            exited += workloadStatesCount.get(status).intValue();
                            break;
                    case "UNKWN":
                            exited += workloadStatesCount.get(status).intValue();
                            break;
                    case "DONE":
                            done += workloadStatesCount.get(status).intValue();
                            break;
                    case "DONE+PDONE":
                            done += workloadStatesCount.get(status).intValue();
                            break;
                    case "DONE+PERR":
                            done += workloadStatesCount.get(status).intValue();
                            break;
                    default:
                            logger.warn("UNKNOWN job status[" + status + "]");
                    }
            }
            
            List<String> success = new ArrayList<String>(5);
            success.add("DONE:" + done);
            success.add("EXITED:" + exited);
            success.add("SUSPENDED:" + suspended);
            success.add("RUNNING:" + running);
            success.add("PENDING:" + pending);
            tableMsgs.setSuccess(success);
            
        } catch (Exception e) {
            logger.error("Failed to get job list.", e);
        }
        return tableMsgs;
    }
    
    /**
     * Method that handles HTTP GET operation on location /grouplist
     *
     * @param info passed by jqGrid
     * @return data in json format
     */
    @GET
    @Path("/grouplist")
    @Produces(MediaType.APPLICATION_JSON)
    public JsonDataTableModel getGroupList(@Context UriInfo info) {
    	// Builds the parameter without any preference, straight from the query. The endTime
    	// keyword is kept as given and also turned into a millisecond lower bound. Group loading
    	// errors come back in the model's failure messages, not as exceptions.
    	logger.debug("Start in class WorkloadWebService in method getGroupList with parameters: info" + new Object[]{info});

    	JsonDataTableModel groupListJson = null;
        String endTime = info.getQueryParameters().getFirst("endTime");
        String sort = info.getQueryParameters().getFirst("sort");
        String dir = info.getQueryParameters().getFirst("dir");
        boolean queryFinishTable = false;
        // Only a case-insensitive "true" turns finish-table querying on; absent or any other value
        // leaves it off.
        if(info.getQueryParameters().getFirst("queryFinishTable") != null && info.getQueryParameters().getFirst("queryFinishTable").equalsIgnoreCase("true")) {
        	queryFinishTable = true;
        }
        
        WorkloadListParam wlParam = new WorkloadListParam(info, null);
        
        wlParam.setEndTime(endTime);
        // getPastSeveralTime turns the endTime keyword, such as "past7day", into an
        // epoch-millisecond string. An unknown or missing keyword gives the current time.
        wlParam.setEndFrom(getPastSeveralTime(endTime));
        wlParam.setSortBy(sort);
        wlParam.setOrderBy(dir);
        wlParam.setQueryFinishTable(queryFinishTable);
        wlParam.setCurrentLoginUser(getUserInfo().getUsername());
        wlParam.setLocale(httpRequest.getLocale());
        // The admin flag is worked out from the user's roles and passed through to
        // workloadDao.getGroupList.
        groupListJson = getGroupListFromDB(wlParam,isAdmin());
		logger.debug("End in class WorkloadWebService in method getGroupList with return: JsonDataTableModel: " + groupListJson);
        return groupListJson;
    }

    /**
     * True only if a role's name equals WORKLOAD_CONSTANTS.CLUSTER_ADMIN exactly, case-sensitive.
     * The loop stops at the first match, and a user with no roles is not an admin.
     */
    private boolean isAdmin() {
    	boolean admin = false;
    	for (Role r : getUserInfo().getRoles()) {
    		if (r.getName().equals(WorkloadConstants.CLUSTER_ADMIN)) {
    			admin = true;
    			break;
    		}
    	}
    	return admin;
    }
    
    /**
     * Method that handles HTTP GET operation on location /jobelementslist with a jobType parameter
     *
     * @param info passed by jqGrid
     * @return data in json format
     */
    @GET
    @Path("/jobelementslist")
    @Produces(MediaType.APPLICATION_JSON)
    public JsonDataTableModel getJobElementsList(@Context UriInfo info) {
    	
    	// The jobType parameter is required. WorkloadType.valueOf throws NullPointerException when
    	// it is missing and IllegalArgumentException for an unknown name. This happens before any
    	// try block, so the exception goes to the JAX-RS runtime.
    	if(logger.isDebugEnabled()) {
    		logger.debug("Start in class WorkloadWebService in method getJobElementsList with parameters: info" + new Object[]{info});
    	}
        
    	WorkloadType workloadType = WorkloadType.valueOf(info.getQueryParameters().getFirst("jobType"));
    	String tableId = info.getQueryParameters().getFirst("tableId");
    	
    	// Must run before getJobElementsListJsonDataTableModel, which reads the preference from
    	// the pref field, not from a parameter.
    	pref = getCurrentPreference(tableId, workloadType);
    	
    	JsonDataTableModel workloadListJson = getJobElementsListJsonDataTableModel(info);
    	
    	if(logger.isDebugEnabled()) {
    		logger.debug("End in class WorkloadWebService in method getJobElementsList with return: JsonDataTableModel: " + workloadListJson);
    	}
    	
        return workloadListJson;
    }
    
    /**
     * Builds the element list for the current pref field. It sets the paging offset for searches,
     * optionally builds sub-list search criteria, then loads and ACL-filters the elements. It
     * returns null only if something throws before or inside the load, such as an unparsable page
     * number.
     */
    private JsonDataTableModel getJobElementsListJsonDataTableModel(UriInfo info) {
    	
    	if(logger.isDebugEnabled()) {
    		logger.debug("Start in class WorkloadWebService in method getJobElementsListJsonDataTableModel with parameters: info" + info);
    	}
        
    	JsonDataTableModel workloadListJson = null;
        WorkloadListParam wlParam = null;
        try {
            wlParam = new WorkloadListParam(info, pref);
            //When searching, compute the start index from the requested page
            String searchflag = info.getQueryParameters().getFirst("_search");
            // Here "page" is the 1-based page number, despite the variable name pageSize. Example:
            // page 3 with a page size of 20 gives startIndex (3-1)*20 = 40; page 1 or 0 gives 0
            // after the clamp. A missing page makes Integer.parseInt throw NumberFormatException,
            // which the outer catch logs.
            if( searchflag != null) {
            	Integer pageSize = Integer.parseInt(info.getQueryParameters().getFirst("page"));
            	Integer startIndex = (pageSize-1) * wlParam.getPageSize();
            	startIndex = (startIndex > 0)? startIndex:0;
            	wlParam.setStartIndex(startIndex);
            }
            wlParam.setCurrentLoginUser(getUserInfo().getUsername());
            wlParam.setLocale(httpRequest.getLocale());
            
            //Search within a sub-list
            if(searchSubJobs) {
	            String tableId = info.getQueryParameters().getFirst("tableId");
	            
	            Preference parentListPref = null;
	            String parentTableID = httpRequest.getSession().getAttribute("latestSearchDIV") != null?httpRequest.getSession().getAttribute("latestSearchDIV").toString():"";
	            logger.debug("-------------------------------------------------------------------------");
	            logger.debug("parentTableID: " + parentTableID);
	            logger.debug("-------------------------------------------------------------------------");
	            if(StringUtils.hasText(parentTableID)) {
	                parentListPref = (Preference) httpRequest.getSession().getAttribute(WorkloadConstants.WORKLOAD_PREF + "_" + parentTableID);
	            	logger.debug("The pref from the session[" + (WorkloadConstants.WORKLOAD_PREF + "_" + tableId) + "] is: " + pref);        			
	            	logger.debug("The parent list pref:[" + (WorkloadConstants.WORKLOAD_PREF + "_" + parentTableID) + "] is: " + parentListPref);        			
	            }
	            
	            SearchCriteria searchCriteria = jobListSearchHandler.constructSearchCriteriaObject(wlParam.getSearchQuery(), wlParam.getMatchingType(), wlParam.getSelectedColumnList());	
	            
	            wlParam.setSearchCriteria(searchCriteria);
	
	            // If this sub-list has no valid criteria of its own, its stored search state is
	            // cleared. If the parent list has searchable columns and terms, those terms are
	            // copied into the criteria with highlighting switched on, so rows show the
	            // parent's matches without being filtered by them.
	            if(searchCriteria.isValid()){
	            	pref.setSearchableColumns(jobListSearchHandler.retrieveSearchableColumnsNames(searchCriteria.getSearchableColumns()));
	            	pref.setSearchTerms(searchCriteria.getCalculatedSearchTermsList());
	            }else{
	            	pref.setSearchableColumns(null);
	            	pref.setSearchTerms(null);
	            	//Highlight the search terms of the parent list
	            	if(parentListPref != null && StringUtils.hasText(parentListPref.getSearchableColumns()) && parentListPref.getSearchTerms() != null && !parentListPref.getSearchTerms().isEmpty()) {
	            		searchCriteria.setCalculatedSearchTermsList(parentListPref.getSearchTerms());
	            		searchCriteria.setHighlightMatchedTerms(true);
	            	}
	            }
            }
            
                        
            workloadListJson = getJobElementsListFromDB(wlParam);
            
            //This is for the LSF and PLC status
            checkLSFandPLCStatus(workloadListJson);
            
        } catch (Exception e) {
            logger.error("Failed to get job list.\n" + e.getMessage(), e);
        }
        
    	if(logger.isDebugEnabled()) {
    		logger.debug("End in class WorkloadWebService in method getJobElementsListJsonDataTableModel with return: JsonDataTableModel: " + workloadListJson);
    	}
    	
        return workloadListJson;
    }
    
    /**
     * Picks the session key and default preference by workload type: ARRAY uses ARRAY_PREF, GROUP
     * uses GROUP_PREF, and any other type uses WORKLOAD_PREF. Each key ends in "_" + tableId. Any
     * exception is logged as a warning, and null or the value found so far is returned.
     */
    private Preference getCurrentPreference(String tableId, WorkloadType workloadType) {
    	
    	if(logger.isDebugEnabled()) {
    		logger.debug("Start in class WorkloadWebService in method getCurrentPreference with parameters: tableId: " + tableId + ", workloadType: " + workloadType);
    	}
        
    	Preference pref = null;
    	
    	try {
    		if(workloadType == WorkloadType.ARRAY) {
    			pref = (Preference) httpRequest.getSession().getAttribute(WorkloadConstants.ARRAY_PREF + "_" + tableId);
    			logger.debug("The session pref: " + WorkloadConstants.ARRAY_PREF + "_" + tableId);
    			if (null == pref) {
    				pref = WorkloadUtil.loadDefaultPreference(httpRequest.getSession(), WorkloadConstants.ARRAY_PREF,WorkloadConstants.ARRAY_PREF_KEY);
    			}
    		}
    		else if(workloadType == WorkloadType.GROUP) {
    			pref = (Preference) httpRequest.getSession().getAttribute(WorkloadConstants.GROUP_PREF + "_" + tableId);
    			logger.debug("The session pref: " + WorkloadConstants.GROUP_PREF + "_" + tableId);
    			if (null == pref) {
    				pref = WorkloadUtil.loadDefaultPreference(httpRequest.getSession(),WorkloadConstants.GROUP_PREF,WorkloadConstants.GROUP_PREF_KEY);
    			}
    		}
    		else {
            	pref = (Preference) httpRequest.getSession().getAttribute(WorkloadConstants.WORKLOAD_PREF + "_" + tableId);
            	logger.debug("The session pref: " + WorkloadConstants.WORKLOAD_PREF + "_" + tableId);
            	if (null == pref) {
                    pref = WorkloadUtil.loadDefaultPreference(httpRequest.getSession(),WorkloadConstants.WORKLOAD_PREF,WorkloadConstants.WORKLOAD_PREF_KEY);
            	}
        	}
        } catch (Exception e) {
            logger.warn("The preference session is invalid for " + workloadType,e);
        }
    	
    	if(logger.isDebugEnabled()) {
    		logger.debug("End in class WorkloadWebService in method getCurrentPreference with return: Preference: " + pref);
    	}
    	return pref;
    }
    
    /**
     * Method that handles HTTP GET operation on location /jobelementsliststr with a jobType parameter
     *
     * @param info passed by jqGrid
     * @return data in json format
     */
    @GET
    @Path("/jobelementsliststr")
    @Produces(MediaType.APPLICATION_JSON)
    public String getJobElementsListStr(@Context UriInfo info) {
    	
    	// Same as getJobElementsList but returns the JSON string with custom columns applied,
    	// passing true as the last argument. The initial value is returned if serialization fails.
    	if(logger.isDebugEnabled()) {
    		logger.debug("Start in class WorkloadWebService in method getJobElementsListStr with parameters: info" + new Object[]{info});
    	}

    	WorkloadType workloadType = WorkloadType.valueOf(info.getQueryParameters().getFirst("jobType"));
    	String tableId = info.getQueryParameters().getFirst("tableId");
    	
    	pref = getCurrentPreference(tableId, workloadType);	
    	
    	JsonDataTableModel workloadListJson = getJobElementsListJsonDataTableModel(info);
	    
	    String workloadListJsonStr = "";

	    try {
	        workloadListJsonStr = WorkloadUtil.updateWorkloadListCustomColumn(httpRequest.getSession(),pref,getUserInfo().getUsername(),workloadListJson,true);
	    } catch (Exception e) {
	        logger.error("Failed to get job list.\n" + e.getMessage(), e);
	    }
	    if(logger.isDebugEnabled()) {
	    	logger.debug("End in class WorkloadWebService in method getJobElementsListStr with return: String: " + workloadListJsonStr);
	    }
	    
	    return workloadListJsonStr;
    }
    
    /**
     * SyncLsfPlcStatusTask is asked for a locale-specific message for each subsystem. A null
     * result means no message, and a non-null one is appended to the failures. The model must
     * already have return messages with a failure list.
     */
    private void checkLSFandPLCStatus(JsonDataTableModel workloadListJson) {
    	
    	String lsfStatus = SyncLsfPlcStatusTask.getLsfErrorMsgKey(httpRequest.getLocale());
    	if(lsfStatus != null) {
    		workloadListJson.getReturnMsgs().getFailure().add(lsfStatus);
    	}

    	String plcStatus = SyncLsfPlcStatusTask.getPlcErrorMsgKey(httpRequest.getLocale());
    	if(plcStatus != null) {
    		workloadListJson.getReturnMsgs().getFailure().add(plcStatus);
    	}
		
	}

	/**
	 * The model is always returned with return messages attached. On failure, the exception
	 * message is in the failure list, and records and paging fields are left unset.
	 */
	private JsonDataTableModel getJobElementsListFromDB(WorkloadListParam wlParam) {
    	if(logger.isDebugEnabled()) {
    		logger.debug("Start in class WorkloadWebService in method getJobElementsListFromDB with parameters: wlParam" + wlParam);
    	}
    	
        JsonDataTableModel workloadListJson = new JsonDataTableModel();
        TableMessage tableMsgs = new TableMessage();
        List<String> failedMsgs = new ArrayList<String>();
        tableMsgs.setFailure(failedMsgs);
        try {
        	// The session ACL object is reused when present. Otherwise one is built for the
        	// current login user; this code uses it for this request only and does not store it in
        	// the session.
        	WSJobsACLUtil wsJobsACL = (WSJobsACLUtil) httpRequest.getSession().getAttribute(WorkloadConstants.USER_RESOURCES_PERMISSION);
 		    if(null == wsJobsACL) {
 		    	wsJobsACL = new WSJobsACLUtil(wlParam.getCurrentLoginUser(),wsPermissionUtil);
 		    }
 		    wlParam.setWsJobsACL(wsJobsACL);
        	
            // Elements come from the DAO with true as the first argument, and are then narrowed by
            // queue visibility and view permissions in filterJobListByACL.
            List<Job> jobs = filterJobListByACL(workloadDao.getWorkloadElementList(true, wlParam),wsJobsACL,wlParam);
            List<Job> workloadList = new ArrayList<Job>();
	        workloadList.addAll(jobs);
	        
	        // Highlighting replaces the list with the one highlightMatchingTerms returns. It
	        // happens only when the criteria ask for it, as set for parent-list terms in
	        // getJobElementsListJsonDataTableModel.
	        if(wlParam.getSearchCriteria().isHighlightMatchedTerms())
	       		workloadList = jobListSearchHandler.highlightMatchingTerms(workloadList,wlParam.getSearchCriteria().getCalculatedSearchTermsList());
	       		           
            workloadListJson.setRecords(workloadList);
            workloadListJson.setPageSize(wlParam.getPageSize());
            workloadListJson.setSort(wlParam.getSortBy());
            workloadListJson.setDir(wlParam.getOrderBy());
            workloadListJson.setStartIndex(wlParam.getStartIndex());
            // totalRecords is read from the parameter after the DAO call, the same way
            // setWorkLoadJsonData does. It is not the size of the filtered list.
            workloadListJson.setTotalRecords(wlParam.getTotalRecords());
        } catch (Exception e) {
            logger.error("Failed to get job list.\n" + e.getMessage());
            tableMsgs.getFailure().add(e.getMessage());
        }
        workloadListJson.setReturnMsgs(tableMsgs);
        if(logger.isDebugEnabled()) {
        	logger.debug("End in class WorkloadWebService in method getJobElementsListFromDB with return: JsonDataTableModel: " + workloadListJson);
        }
        
        return workloadListJson;
    }

    /**
     * Loads groups with the same session-or-new ACL object set on the parameter. The records are
     * returned as the DAO gives them, without filterJobListByACL. Errors go into the failure list,
     * and a model is always returned.
     */
    private JsonDataTableModel getGroupListFromDB(WorkloadListParam wlParam, boolean isAdmin) {
    	JsonDataTableModel groupListJson = new JsonDataTableModel();
    	logger.debug("Start in class WorkloadWebService in method getGroupListFromDB with parameters: wlParam" + wlParam);
        TableMessage tableMsgs = new TableMessage();
        List<String> failedMsgs = new ArrayList<String>();
        tableMsgs.setFailure(failedMsgs);
        try {
        	WSJobsACLUtil wsJobsACL = (WSJobsACLUtil) httpRequest.getSession().getAttribute(WorkloadConstants.USER_RESOURCES_PERMISSION);
 		    if(null == wsJobsACL) {
 		    	wsJobsACL = new WSJobsACLUtil(wlParam.getCurrentLoginUser(),wsPermissionUtil);
 		    }
 		    wlParam.setWsJobsACL(wsJobsACL);
        	
            List<JobGroupBean> jobs = workloadDao.getGroupList(false, wlParam, isAdmin);
            groupListJson.setRecords(jobs);
        } catch (Exception e) {
            logger.error("Failed to get group list.\n" + e.getMessage());
            tableMsgs.getFailure().add(e.getMessage());
        }
        groupListJson.setReturnMsgs(tableMsgs);
        logger.debug("End in class WorkloadWebService in method getGroupListFromDB with parameters: JsonDataTableModel" + groupListJson);
        return groupListJson;
    }
    
    /**
     * When FlowUtil.isJFDInstalled() is true, the flow user role, limited-view flag and installed
     * flag are set on the parameter first. A PPMServiceException there is recorded as a failure
     * and loading continues. Jobs are then collected with dbPagingFlag true and without flow
     * instances. Return messages are attached before the records and paging fields are copied in.
     */
    private JsonDataTableModel getWorkloadListFromDB(WorkloadListParam wlParam) throws Exception {
        JsonDataTableModel workloadListJson = new JsonDataTableModel();
        logger.debug("The workload list param is: " + wlParam);
        TableMessage tableMsgs = new TableMessage();
        List<String> failedMsgs = new ArrayList<String>();
        tableMsgs.setFailure(failedMsgs);
        List<Job> workloadList = new ArrayList<Job>();
        	
        if(FlowUtil.isJFDInstalled()) {
        	try {
            	IFlowContextService flowContextService = new RealFlowContextService(getUserInfo());
            	// The role is stored as its string form; a null role becomes "null".
            	wlParam.setUserRole("" + flowContextService.getActualFlowUserRole(getUserInfo().getUsername()));
            	wlParam.setFlowLimitView(flowContextService.isLimitUser());
            	wlParam.setJfdInstalled(true);
			} catch (PPMServiceException e) {
				logger.error(e);
				tableMsgs.getFailure().add(e.getMessage());				
			}
        }
        organizeWorkloadData(wlParam,workloadList, tableMsgs, true);
        workloadListJson.setReturnMsgs(tableMsgs);
        setWorkLoadJsonData(workloadListJson, workloadList, wlParam);

        return workloadListJson;
    } 
    
    /**
     * Copies records and paging state into the model. When the criteria are valid,
     * highlightMatchingTerms is first called with the calculated terms.
     */
    private void setWorkLoadJsonData(JsonDataTableModel workloadListJson, List<Job> workloadList, WorkloadListParam wlParam) {
    	
    	logger.debug("Start in WorkloadWebService.setWorkLoadJsonData with parameters: workloadListJson, workloadList, wlParam" + new Object[]{workloadListJson, workloadList, wlParam});

    	if(wlParam.getSearchCriteria().isValid())
    		jobListSearchHandler.highlightMatchingTerms(workloadList,wlParam.getSearchCriteria().getCalculatedSearchTermsList());
    	workloadListJson.setRecords(workloadList);
        workloadListJson.setPageSize(wlParam.getPageSize());
        workloadListJson.setSort(wlParam.getSortBy());
        workloadListJson.setDir(wlParam.getOrderBy());
        workloadListJson.setStartIndex(wlParam.getStartIndex());
        workloadListJson.setTotalRecords(wlParam.getTotalRecords());
    }
    
    /**
     * On success, returns the flow instances visible through flowContextService and sets the
     * user's flow role on the parameter. On any exception, the message is added to the failures
     * and null is returned, with the role left unset.
     */
    private List<FlowInstance> getPPMFlowInstances(WorkloadListParam wlParam,  IFlowContextService flowContextService, TableMessage tableMsgs) {
        
    	FlowUserRole flowUserRole = null;
    	List<FlowInstance> flowInstances = null;
    	
    	
        try {
			IFlowInstanceListService flowInstanceListService = new RealFlowInstanceListService(super.getUserInfo(),flowContextService);
			flowInstances = flowInstanceListService.getInstances();
			flowUserRole = flowContextService.getActualFlowUserRole(getUserInfo().getUsername());
			wlParam.setUserRole("" + flowUserRole);
			return flowInstances;
		} catch (Exception e) {
			logger.error("Failed to get PPM flow instances.\n" + e.getMessage());
            tableMsgs.getFailure().add(e.getMessage());
            return null;
		}

    }
    
    /*
     * Collects the jobs and, depending on the workload type, adds the given flow instances.
     */   
    private void organizeWorkloadData(WorkloadListParam wlParam, List<Job> workloadList, List<FlowInstance> flowInstances, boolean noFlow, TableMessage tableMsgs, boolean dbPagingFlag) {
        try {
        	logger.debug("Start in class WorkloadWebService in method organizeWorkloadData with parameters: wlParam: " + wlParam + ", workloadList: " + workloadList + ", flowInstances: " + flowInstances + ", noFlow: " + noFlow + ", tableMsgs: " + tableMsgs);
        	// JOB, ARRAY, GROUP and FLOW_JOB collect only jobs. FLOW with noFlow false collects
        	// only the converted flow instances. Every other case, including FLOW with noFlow
        	// true, collects jobs with noFlow passed as the paging flag, then appends the flow
        	// instances if there are any.
        	if(wlParam.getWorkloadType() == WorkloadType.JOB || wlParam.getWorkloadType() == WorkloadType.ARRAY || 
        	   wlParam.getWorkloadType() == WorkloadType.GROUP || wlParam.getWorkloadType() == WorkloadType.FLOW_JOB) {
	            setJobsData(wlParam, workloadList, dbPagingFlag);
	        }
        	else if(wlParam.getWorkloadType() == WorkloadType.FLOW && !noFlow) {
        		workloadList.addAll(WorkloadUtil.transferToJobList(flowInstances, wlParam));
            }
        	else {
	            setJobsData(wlParam, workloadList, noFlow);
	            if (flowInstances != null && flowInstances.size() > 0) {
	                workloadList.addAll(WorkloadUtil.transferToJobList(flowInstances, wlParam));
	            }
        	}

        } catch (Exception e) {
            // On failure, workloadList keeps whatever was added before the exception, and the
            // message goes into the failures.
            logger.error("Failed to get job list.\n" + e.getMessage(), e);
            tableMsgs.getFailure().add(e.getMessage());
        }
        logger.debug("End in class WorkloadWebService in method organizeWorkloadData with return: void. The job list: " + workloadList);
    }
    
    /*
     * Collects the jobs only, without flow instances.
     */
    private void organizeWorkloadData(WorkloadListParam wlParam, List<Job> workloadList, TableMessage tableMsgs, boolean dbPagingFlag) {
    	
    	logger.debug("Start in class WorkloadWebService in method organizeWorkloadData with parameters: wlParam: " + wlParam + ", workloadList: " + workloadList + ", tableMsgs: " + tableMsgs);
    	
        try {
            // Any exception from loading or ACL filtering is recorded in the failures.
            // workloadList keeps whatever it held before.
            setJobsData(wlParam, workloadList, dbPagingFlag);
        } catch (Exception e) {
            logger.error("Failed to get job list.\n" + e.getMessage(), e);
            tableMsgs.getFailure().add(e.getMessage());
        }
        logger.debug("End in class WorkloadWebService in method organizeWorkloadData with return: void. The job list: " + workloadList);
    }
    
    /**
     * Appends the ACL-filtered combined job list to the caller's list instead of replacing it.
     * Exceptions from the session, DAO or filter go to the organizeWorkloadData callers.
     */
    private void setJobsData(WorkloadListParam wlParam, List<Job> workloadList, boolean dbPagingFlag) throws Exception {

    	logger.debug("Start in class WorkloadWebService in method setJobsData with parameters: wlParam: " + wlParam);
        WSJobsACLUtil wsJobsACL = (WSJobsACLUtil) httpRequest.getSession().getAttribute(WorkloadConstants.USER_RESOURCES_PERMISSION);
        if(null == wsJobsACL) {
        	wsJobsACL = new WSJobsACLUtil(wlParam.getCurrentLoginUser(),wsPermissionUtil);
        }
        wlParam.setWsJobsACL(wsJobsACL);
        List<Job> jobs = filterJobListByACL(workloadDao.getCombinedWorkloadList(dbPagingFlag,wlParam),wsJobsACL,wlParam);
        workloadList.addAll(jobs);
    }
    
    /**
     * Only the exact string "desc" gives descending order; null, "DESC" and any other value give
     * ascending.
     */
    private SortOrder parseSortOrder(String order) {
    	String _order = "desc".equals(order)?"descending":"ascending";
    	return SortOrder.getSortOrder(_order);
    }
    
    /**
     * A job is kept when both tests pass. First, its queue is in neither dataTransferQueues nor
     * hiddenQueues, or the request is from a detail view. Second, it is a flow (type ignoring
     * case), or the ACL grants view permission for its user and application, or it has a non-empty
     * share user list. Kept jobs with control permission get the flag set to true; it is never set
     * to false here. Input order is kept, and an empty input gives a new empty list.
     */
    private List<Job> filterJobListByACL(List<Job> jobList, WSJobsACLUtil wsJobsACL, WorkloadListParam wlParam) {
    	List<Job> jobInfoList = new ArrayList<Job>();
    	String jobUser = null;
    	String application = null;
    	if(jobList.size() != 0){
		    for (Job job : jobList) {
				jobUser = job.getUser();
				//Filter out the hidden queues
				if ( !(WorkloadUtil.dataTransferQueues.contains(job.getQueue()) || WorkloadUtil.hiddenQueues.contains(job.getQueue())) || wlParam.isFromDetail()) {
					application = job.getApplication();
					if (job.getJobType().equalsIgnoreCase("flow") || wsJobsACL.getJobsViewPermission(jobUser, application) ||
					(null != job.getShareUserList() && !"".equals(job.getShareUserList()))){
						 if(wsJobsACL.getJobsControlPermission(jobUser, application)) {
						    job.setHasControlPermission(true);
						 }
						 jobInfoList.add(job);
					}
				}
			}
    	}
    	return jobInfoList;
    }
	
	public JobListSearchHandler getJobListSearchHandler() {
		return jobListSearchHandler;
	}

	
	/**
	 * Setter injection point for the search handler that the list and element endpoints need.
	 */
	public void setJobListSearchHandler(
			JobListSearchHandler jobListSearchHandler) {
		this.jobListSearchHandler = jobListSearchHandler;
	}
	
	public boolean isSearchSubJobs() {
		return searchSubJobs;
	}

	
	/**
	 * Switches sub-list search handling in getJobElementsListJsonDataTableModel on or off.
	 */
	public void setSearchSubJobs(boolean searchSubJobs) {
		this.searchSubJobs = searchSubJobs;
	}



	/**
	 * Returns the current time minus the range named by the keyword, as epoch milliseconds in
	 * decimal: past1hour, past24hour, past7day, past14day or past30day. Any other value, including
	 * null, returns the current time. The default Calendar is lenient, so a negative field rolls
	 * over. Example: day 3 minus 7 gives day -4, which becomes a date 7 days earlier in the
	 * previous month.
	 */
	private static String getPastSeveralTime(String timeRange) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        if("past1hour".equals(timeRange)){
            calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)-1);
        }else if("past24hour".equals(timeRange)){
            calendar.set(Calendar.DATE,calendar.get(Calendar.DATE)-1);
        }else if("past7day".equals(timeRange)){
            calendar.set(Calendar.DATE,calendar.get(Calendar.DATE)-7);
        }else if("past14day".equals(timeRange)){
            calendar.set(Calendar.DATE,calendar.get(Calendar.DATE)-14);
        }else if("past30day".equals(timeRange)){
            calendar.set(Calendar.DATE,calendar.get(Calendar.DATE)-30);
        }

        return String.valueOf(calendar.getTimeInMillis());
    }

}
