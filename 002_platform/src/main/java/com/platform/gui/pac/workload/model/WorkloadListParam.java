package com.platform.gui.pac.workload.model;

import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.search.model.SearchCriteria;
import com.platform.gui.pac.search.model.SearchMatchingTypeEnum;
import com.platform.gui.pac.util.preference.Preference;

import jakarta.ws.rs.core.UriInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**     
 * Provides the parameter for the service of list job.
 *  
 */
public class WorkloadListParam {

	private Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Using workload id to search the jobs.
	 */
	private String jobId;
	
	private SearchCriteria searchCriteria;
	
	private String searchQuery;
	
	private SearchMatchingTypeEnum matchingType;
	
	private int jobArrayIndex;
	
	/**
	 * Using index id to search the jobs.
	 */
	private String indexId;
	
	/**
	 * Using job name to search the jobs.
	 */
	private String jobName;
	
	/**
	 * Using job group to search the jobs.
	 */
	private String jobGroup;
	
	/**
	 * Using queue name to search the jobs.
	 */
	private String queue;
	
	private String projectName;
	
	/**
	 * Using workload status to search the jobs.
	 */
	private WorkloadStatus workloadStatus;
	
	private List<WorkloadStatus> workloadStatusList;
	
	/**
	 * Using job type to search the jobs.
	 */
	private WorkloadType workloadType;
	
	/**
	 * Using user name to search the jobs.
	 */
	private String user;
	
	private String userRole;

	/**
	 * Using sortBy to search the jobs.
	 */
	private String sortBy;

	/**
	 * Using orderBy to search the jobs.
	 */
	private String orderBy;

	/**
	 * Using startIndex to search the jobs.
	 */
	private int startIndex = 0;

	/**
	 * Using pageSize to search the jobs.
	 */
	private int pageSize = 30;
	
	private int totalRecords;
	
	/**
	 * Using submission time to search the jobs.
	 */
	private String submissionTime;
	
	/**
	 * Using end time to search the jobs.
	 */
	private String endTime;

	private String appType;

	private String createFrom;

	private String createTo;

	private String endFrom;

	private String endTo;

	private String jobGroupName4View;
	
	private String byQueueName4View;
	
	/**
	 * Indicate whether the jobs are viewed by group or by queue. The default value is false.
	 */
	private boolean byGroupQueue;
	
	private final String PARAM_SEARCH_TERMS = "searchTerms";
	
	private final String PARAM_MATCH_TYPE = "matchType";
	
	private String currentLoginUser;

	private List<String> selectedColumnList;

	private WSJobsACLUtil wsJobsACL;

	private UriInfo info;

	private Locale locale;

	private boolean queryFinishTable = true;
	
	/**
	 * Indicate whether it is from a client application
	 */
	private boolean isFromClient = false;
	
	/**
	 * The dynamic attributes flag.
	 */
	private String dynimacAttrFlag;
	
	/**
	 * Indicate that whether it is from the detail; got from URI.
	 */
	private boolean isFromDetail;
	
	/**
	 * Indicate whether the flow limit view is used.
	 */
	private boolean flowLimitView;

	private boolean jfdInstalled;

	public WorkloadListParam() {
	}

	/**
	 * Builds the filter from the request query string and, where a parameter is absent, from the
	 * user preferences. The order of steps matters: sort, order and page size fall back from
	 * request to preference to a fixed default, and the page number overrides any startIndex
	 * because it is applied after it.
	 */
	public WorkloadListParam(UriInfo info, Preference pref) {
		logger
		.debug("Start in class WorkloadListParam in constructor WorkloadListParam with parameters: \ninfo: "
				+ info + "\npref" + pref);

		this.info = info;

		jobId = getQueryParam("jobId");
		
		// "Any" and the empty string both mean no filter and become null. A value that is absent
		// altogether is already null.
		if (!"Any".equals(jobId) && !"".equals(jobId)) {
			
			jobId = stripOffMarkTag(jobId);
		}
		else {
			jobId = null;
		}

		indexId = getQueryParam("indexId");

		jobName = getQueryParam("jobName"); // the wild character should be escaped in the jobName
		
		if (!"Any".equals(jobName) && !"".equals(jobName)) {
			
			// Highlight tags are stripped before escaping, so the escaping works on the plain
			// name.
			jobName = escapeSQLQuery(stripOffMarkTag(jobName));
		}
		else {
			jobName = null;
		}

		queue = getQueryParam("queue");
		
		if ("Any".equals(queue) || "".equals(queue)) {
			queue = null;
		}



		if (this.info.getQueryParameters().containsKey(PARAM_MATCH_TYPE)) {
			try {
				// An unknown match type is logged and leaves matchingType null; it does not abort
				// construction.
				matchingType = SearchMatchingTypeEnum.valueOf(getQueryParam(PARAM_MATCH_TYPE));
			} catch (IllegalArgumentException e) {
				logger.error("Non supported match type: "+ getQueryParam(PARAM_MATCH_TYPE), e);
			}
		}
		
		/*
		 * Load the search query string from the decoded raw request query string,
		 * taking everything between the search terms parameter and the match type parameter.
		 */
		String decodedURL = null;
		if (this.info.getQueryParameters().containsKey(PARAM_SEARCH_TERMS)) {
			String str = info.getRequestUri().getRawQuery();
			
			try {
				// Decoding throws UnsupportedEncodingException only for an unknown charset, and
				// UTF-8 is always available. A null raw query would still fail here, but the
				// searchTerms check above implies a query string is present.
				decodedURL = URLDecoder.decode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.error("Exception occurred when trying to decode the Request URI", e);
			}
			
			logger.debug("This is the raw query: " + decodedURL);
			
			if(decodedURL!=null){ // Extract the query string 
				
				// The search terms are cut from the decoded raw query, not read as a normal
				// parameter, so they keep any '&' or '=' they contain. They are taken only when
				// "&matchType" follows them; otherwise searchQuery stays null.
				int indexStartSearch = decodedURL.indexOf(PARAM_SEARCH_TERMS); 
				int indexEndSearchQuery = decodedURL.indexOf("&"+PARAM_MATCH_TYPE, indexStartSearch);
				 
				if(indexStartSearch != -1 && indexEndSearchQuery != -1){
					// Extract the string 
					String searchQueryParam = decodedURL.substring(indexStartSearch, indexEndSearchQuery);
					
					// Extract the search query
					searchQuery = searchQueryParam.substring(PARAM_SEARCH_TERMS.length()+1);
					logger.debug("The newly calculated search query : "+searchQuery);
				}				
			}
		}
		
		appType = getQueryParam("appType");
		
		if (!"Any".equals(appType) && !"".equals(appType)) {
			appType = escapeSQLQuery(appType);
		}
		else {
			appType = null;
		}

		workloadStatusList = new ArrayList<WorkloadStatus>();
		String status = getQueryParam("status");
		if("".equals(status)) {
			status = null;
			
			String multiStatus = getQueryParam("multiStatus");
			if(multiStatus!=null && !multiStatus.trim().equals("")){
				String[] statusArray = multiStatus.split(":");
				for(String s : statusArray) {
					// Statuses are colon-separated and upper-cased before lookup, so
					// "running:pending" gives RUNNING and PENDING. A name that is not a constant
					// throws IllegalArgumentException out of the constructor. multiStatus is read
					// only when status is present but empty.
					workloadStatusList.add(WorkloadStatus.valueOf(s.toUpperCase()));
				}
			}
		} else {
			
			if(status != null){
				// A single status is looked up as given, without upper-casing, so its case must
				// already match the constant name. An unknown name throws
				// IllegalArgumentException.
				workloadStatus = WorkloadStatus.valueOf(status);
			}
		}

		// keep the original param value

		submissionTime = getQueryParam("creationTime");
		if("".equals(submissionTime)) {
			submissionTime = null;
		}

		endTime = getQueryParam("endTime");
		if("".equals(endTime)) {
			endTime = null;
			}
		
		createFrom = getQueryParam("createFrom");
		if("".equals(createFrom)) {
			createFrom = null;
		}

		createTo = getQueryParam("createTo");
		if("".equals(createTo)) {
			createTo = null;
			}
		
		endFrom = getQueryParam("endFrom");
		if("".equals(endFrom)) {
			endFrom = null;
		}

		endTo = getQueryParam("endTo");
		if("".equals(endTo)) {
			endTo = null;
			}

		String typeTmp = getQueryParam("jobType");
		if ("Any".equals(typeTmp) || "".equals(typeTmp)) {
			typeTmp = null;
		}

		if (typeTmp != null) {
			for (WorkloadType type : WorkloadType.values()) {
				// The job type is compared case-insensitively against every constant. An unknown
				// type leaves workloadType null and throws no exception.
				if (type.toString().equals(typeTmp.toUpperCase())) {
					this.workloadType = WorkloadType.valueOf(typeTmp.toUpperCase());
					break;
				}
			}
		}

		this.user = getQueryParam("user");
		if(null == user || "".equals(user) || "Any".equals(user)){
			// An absent, empty or "Any" user becomes "all". The value "currentUser" is resolved
			// later, in getUser.
			this.user = "all";
		}
		
		/*
		 * Get the sort column name passed from UI
		 */
		if (getQueryParam("sort") != null) {

			this.sortBy = getQueryParam("sort");
		}

		// Sort column name is not passed from UI
		// Get the value from user preferences
		if (sortBy == null && pref != null) {

			this.sortBy = pref.getSortBy();
		}

		// User preferences is not available or user preference store a null
		// value
		if (sortBy == null) {

			this.sortBy = "submitTime";
		}

		/*
		 * Get the sort order passed from UI
		 */
		if (getQueryParam("dir") != null) {

			String uiOrderBy= getQueryParam("dir");

			if (uiOrderBy.equalsIgnoreCase("asc")
					|| uiOrderBy.equalsIgnoreCase("desc")) {
				this.orderBy = uiOrderBy;
			}
		}

		if (orderBy == null && pref != null) {
			this.orderBy = pref.getOrderBy();
		}

		/*
		 * In order to rule out all invalid case Any value other than asc or
		 * desc considered as desc
		 */
		if (orderBy == null) {

			this.orderBy = "desc";
		}

		// Any order other than asc or desc, including a bad preference value, becomes "desc". A
		// valid value keeps the case it was given in.
		if (!"desc".equalsIgnoreCase(orderBy) && !"asc".equalsIgnoreCase(orderBy)) {
			this.orderBy = "desc";
		}

		if (getQueryParam("startIndex") != null) {
			try {
				startIndex = Integer.parseInt(getQueryParam("startIndex"));
			} catch (NumberFormatException e) {
				logger.error(
						"Exception occurred in parsing start index. Will use the default start index: 0. Exception details: "
								+ e.getMessage(), e);
			}
		}

		if (getQueryParam("results") != null) {
			try {
				pageSize = Integer.parseInt(getQueryParam("results"));
			} catch (NumberFormatException e) {
				logger
				.error(
						"Exception occurred in parsing page size. Will use the default page size: 30. Exception Details: "
								+ e.getMessage(), e);
			}
		} else if (pref != null) {
			// A preference page size is used only when "results" is absent. A non-numeric
			// preference value throws NumberFormatException, because this parse has no catch,
			// unlike the request value above.
			pageSize = Integer.parseInt(pref.getMaxPageSize());
		}

		// if page number passed then we need re-calculate the start from index
		// using above page number
		if (getQueryParam("page") != null) {

			int page = Integer.parseInt(getQueryParam("page"));
			// The start index is derived from the page size and the page number. For example,
			// pageSize 30 and page 2 give 30 * (2 - 1) = 30. A non-numeric page throws
			// NumberFormatException out of the constructor, because this parse has no catch.
			startIndex = pageSize * (page - 1);
		}
		if (getQueryParam("queryFinishTable") != null){
			queryFinishTable = Boolean.parseBoolean(getQueryParam("queryFinishTable"));
		}
		
		if(null != getQueryParam("isFromDetail")){
			isFromDetail = Boolean.parseBoolean(getQueryParam("isFromDetail"));
		}

		if (logger.isDebugEnabled()) {

			logger
			.debug("Workload list filter paramater: " 	+ "\njobId" + jobId
					+ "\nindexId:" + indexId + "\njobName:" + jobName
					+ "\nqueue" + queue + "\nworkloadStatus:"	+ workloadStatus + "\nworkloadType:" + workloadType
					+ "\nuser:" + user + "\nsortBy:" + sortBy + "\norderBy:" + orderBy + "\nstartIndex:"
					+ startIndex + "\npageSize:" + pageSize);
		}

		if (pref != null && pref.getSelectedColumnsList() != null) {
			this.selectedColumnList = pref.getSelectedColumnsList();
			logger.debug("The current selected columns: " + this.selectedColumnList);
		}

	}

	/**
	 * Converts the UI sort column name to the name used for querying the jobs,
	 * e.g. name => jobName, status => jobStatus, pgid => pgidStr etc.
	 * @return the converted sort column name, or null if none is set
	 */
	public String convertSortBy() {
		// Maps the UI column names to their query names. Any other non-empty name passes through
		// unchanged. Null or empty returns null.
		if (this.sortBy != null && !"".equals(sortBy)) {
			if (this.sortBy.equals("name")) {
				return "jobName";
			} else if (this.sortBy.equals("status")) {
				return "jobStatus";
			} else if (this.sortBy.equals("exHosts")) {
				return "exHostsStr";
			} else if (this.sortBy.equals("askedHosts")) {
				return "askedHostsStr";
			} else if (this.sortBy.equals("pgid")) {
				return "pgidStr";
			} else if (this.sortBy.equals("pid")) {
				return "pidStr";
			} else
				return this.sortBy;
		}
		return null;
	}

	private String getQueryParam(String param) {
		logger
		.trace("Start in class WorkloadListParam in method getQueryParam with parameters: "
				+ "param: " + param);

		// Only the first value of a repeated parameter is used. Returns null when the parameter is
		// absent.
		String paramValue = info.getQueryParameters().getFirst(param);

		logger
		.trace("End in class WorkloadListParam in method getQueryParam with return: "
				+ "String: " + paramValue);

		return paramValue;
	}
	
	/**
	 * Filter out the mark tag in the string.
	 * @param attribute The string that needs to filter out the mark tag.
	 * @return the string that filter out the mark tag.
	 */
	private String stripOffMarkTag(String attribute){
		if(attribute != null){
			// Removes every <mark> and </mark> tag. For example, "<mark>12</mark>3" becomes "123".
			// A null input returns null.
			return attribute.replace("<mark>", "").replace("</mark>", "");
		}
		return null;
	}
	
	private String escapeSQLQuery(String queryStr) {
		if (queryStr != null) {
			// Escapes the LIKE wildcards % and _ with a backslash so they match literally. For
			// example, "a_b%" becomes "a\_b\%". A null input is returned unchanged.
			queryStr = queryStr.replaceAll("%", "\\\\%");
			queryStr = queryStr.replaceAll("_", "\\\\_");
			return queryStr;
		}
		return queryStr;
	}
	
	public String getIndexId() {
		return indexId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public String getUser() {
		// Resolves "currentUser" to the logged-in user and overwrites the field with it. This
		// returns null if currentLoginUser has not been set.
		if("currentUser".equals(this.user)){
			user = currentLoginUser;
		}
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public WorkloadType getWorkloadType() {
		return workloadType;
	}

	public void setWorkloadType(WorkloadType workloadType) {
		this.workloadType = workloadType;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public WorkloadStatus getWorkloadStatus() {
		return workloadStatus;
	}

	public void setWorkloadStatus(WorkloadStatus workloadStatus) {
		this.workloadStatus = workloadStatus;
	}

	public String getJobId() {
		return jobId;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getCurrentLoginUser() {
		return currentLoginUser;
	}

	public void setCurrentLoginUser(String currentLoginUser) {
		this.currentLoginUser = currentLoginUser;
	}

	public String getSubmissionTime() {
		return submissionTime;
	}

	public void setSubmissionTime(String submissionTime) {
		this.submissionTime = submissionTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public UriInfo getInfo() {
		return info;
	}

	public void setInfo(UriInfo info) {
		this.info = info;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public List<String> getSelectedColumnList() {
		return selectedColumnList;
	}

	public void setSelectedColumnList(List<String> selectedColumnList) {
		this.selectedColumnList = selectedColumnList;
	}

	public String getCreateFrom() {
		return createFrom;
	}

	public void setCreateFrom(String createFrom) {
		this.createFrom = createFrom;
	}

	public String getCreateTo() {
		return createTo;
	}

	public void setCreateTo(String createTo) {
		this.createTo = createTo;
	}

	public String getEndFrom() {
		return endFrom;
	}

	public void setEndFrom(String endFrom) {
		this.endFrom = endFrom;
	}

	public String getEndTo() {
		return endTo;
	}

	public void setEndTo(String endTo) {
		this.endTo = endTo;
	}

	public WSJobsACLUtil getWsJobsACL() {
		return wsJobsACL;
	}

	public void setWsJobsACL(WSJobsACLUtil wsJobsACL) {
		this.wsJobsACL = wsJobsACL;
	}

	public int getJobArrayIndex() {
		return jobArrayIndex;
	}

	public void setJobArrayIndex(int jobArrayIndex) {
		this.jobArrayIndex = jobArrayIndex;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public List<WorkloadStatus> getWorkloadStatusList() {
		if(null == workloadStatusList){
			workloadStatusList = new ArrayList<WorkloadStatus>();
		}
		// Appends the single status on every call, so repeated calls add duplicates, and callers
		// share the returned list.
		if(null != workloadStatus){
			workloadStatusList.add(workloadStatus);
		}
		return workloadStatusList;
	}

	public void setWorkloadStatusList(List<WorkloadStatus> workloadStatusList) {
		this.workloadStatusList = workloadStatusList;
	}

	public boolean isQueryFinishTable() {
		return queryFinishTable;
	}

	public void setQueryFinishTable(boolean queryFinishTable) {
		this.queryFinishTable = queryFinishTable;
	}

	@Override
	public String toString() {
		return "WorkloadListParam [logger=" 
				+ logger + ", jobId=" + jobId + ", jobArrayIndex=" + jobArrayIndex + ", indexId=" + indexId
				+ ", jobName=" + jobName + ", queue=" + queue + ", projectName=" + projectName 
				+ ", workloadStatus=" + workloadStatus 
				+ ", workloadStatusList=" + workloadStatusList + ", workloadType="
				+ workloadType + ", user=" + user + ", userRole=" + userRole + ", sortBy=" + sortBy + ", orderBy="
				+ orderBy + ", startIndex=" + startIndex + ", pageSize=" + pageSize + ", totalRecords=" + totalRecords
				+ ", submissionTime=" + submissionTime + ", endTime=" + endTime 
				+ ", appType=" + appType + ", createFrom=" + createFrom
				+ ", createTo=" + createTo + ", endFrom=" + endFrom + ", endTo=" + endTo
			+ ", " + " [SearchCriteria" + searchCriteria + "]" 
				+ ", currentLoginUser=" + currentLoginUser + ", selectedColumnList=" + selectedColumnList 
				+ ", wsJobsACL=" + wsJobsACL + ", info=" + info + ", locale=" + locale + ", queryFinishTable="+queryFinishTable+"]";
	}

	public SearchCriteria getSearchCriteria() {
		// Created lazily on first access, so this never returns null.
		if(searchCriteria == null){
			searchCriteria = new SearchCriteria();
		}
		return searchCriteria;
	}

	public void setSearchCriteria(SearchCriteria searchCriteria) {
		this.searchCriteria = searchCriteria;
	}

	public String getSearchQuery() {
		return searchQuery;
	}

	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public SearchMatchingTypeEnum getMatchingType() {
		return matchingType;
	}

	public void setMatchingType(SearchMatchingTypeEnum matchingType) {
		this.matchingType = matchingType;
	}
	/**
	 * Getter method for isFromClient  
	 * @return the isFromClient
	 */ 
	public boolean isFromClient() {
		return isFromClient;
	}

	/**
	 * <code> setFromClient(isFromClient)</code>
	 * @param isFromClient the isFromClient to set
	 */
	public void setFromClient(boolean isFromClient) {
		this.isFromClient = isFromClient;
	}
	public String getJobGroupName4View() {
		return jobGroupName4View;
	}

	public void setJobGroupName4View(String jobGroupName4View) {
		this.jobGroupName4View = jobGroupName4View;
	}

	public String getByQueueName4View() {
		return byQueueName4View;
	}

	public void setByQueueName4View(String byQueueName4View) {
		this.byQueueName4View = byQueueName4View;
	}

	/**
	 * @return the jobGroup
	 */
	public String getJobGroup() {
		return jobGroup;
	}

	/**
	 * <code> setJobGroup(jobGroup)</code>
	 * @param jobGroup the jobGroup to set
	 */
	public void setJobGroup(String jobGroup) {
		this.jobGroup = jobGroup;
	}

	/**
	 * @return the byGroupQueue
	 */
	public boolean isByGroupQueue() {
		return byGroupQueue;
	}

	/**
	 * <code> setByGroupQueue(byGroupQueue)</code>
	 * @param byGroupQueue the byGroupQueue to set
	 */
	public void setByGroupQueue(boolean byGroupQueue) {
		this.byGroupQueue = byGroupQueue;
	}

	/**
	 * @return the dynimacAttrFlag
	 */
	public String getDynimacAttrFlag() {
		return dynimacAttrFlag;
	}

	/**
	 * <code> setDynimacAttrFlag(dynimacAttrFlag)</code>
	 * @param dynimacAttrFlag the dynimacAttrFlag to set
	 */
	public void setDynimacAttrFlag(String dynimacAttrFlag) {
		this.dynimacAttrFlag = dynimacAttrFlag;
	}

	public boolean isFromDetail() {
		return isFromDetail;
	}

	public void setFromDetail(boolean isFromDetail) {
		this.isFromDetail = isFromDetail;
	}
	
	/**
	 * Getter method for projectName  
	 * @return the projectName
	 */ 
	public String getProjectName() {
		return projectName;
	}

	/**
	 * <code> setProjectName(projectName)</code>
	 * @param projectName the projectName to set
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	
	/**
	 * Getter method for flowLimitView  
	 * @return the flowLimitView
	 */ 
	public boolean isFlowLimitView() {
		return flowLimitView;
	}

	
	/**
	 * <code> setFlowLimitView(flowLimitView)</code>
	 * @param flowLimitView the flowLimitView to set
	 */
	public void setFlowLimitView(boolean flowLimitView) {
		this.flowLimitView = flowLimitView;
	}

    /**
     * Getter method for jfdInstalled  
     * @return the jfdInstalled
     */ 
    public boolean isJfdInstalled() {
        return jfdInstalled;
    }

    
    /**
     * <code> setJfdInstalled(jfdInstalled)</code>
     * @param jfdInstalled the jfdInstalled to set
     */
    public void setJfdInstalled(boolean jfdInstalled) {
        this.jfdInstalled = jfdInstalled;
    }

}
