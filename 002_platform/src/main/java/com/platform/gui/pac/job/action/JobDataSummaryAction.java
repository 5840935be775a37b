/*
 * Counts the job data entries the logged-in user may see on the current cluster, and the shared
 * repositories, for a summary page. execute stores both in a fresh SummaryBean, which the view
 * reads through getSummary, then defers to the framework's execute. The user is read once, when
 * the action is built. The job count also needs the injected DataService for ACL filtering.
 * getIsLimited reports the license mode of the current session.
 */
package com.platform.gui.pac.job.action;

import com.platform.gui.framework.action.ServletAction;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.data.DataService;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.RepositoryHelper;

import jakarta.servlet.http.HttpSession;

import java.util.List;

import org.apache.log4j.Logger;

public class JobDataSummaryAction extends ServletAction {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(JobDataSummaryAction.class);
	/**
	 * Read once at construction and reused by getJobDirectories for both the role check and the
	 * user name.
	 */
	private UserInfo userInfo = getUserInfo();
	
	private DataService dataService;
	private SummaryBean summary;
	
	public DataService getDataService() {
		return dataService;
	}

	public void setDataService(DataService dataService) {
		this.dataService = dataService;
	}	

	public SummaryBean getSummary() {
		return summary;
	}

	public void setSummary(SummaryBean summary) {
		this.summary = summary;
	}

	public class SummaryBean {
		private int numOfjobDirectories;
		private int numOfsharedDirectories;
		public int getNumOfjobDirectories() {
			return numOfjobDirectories;
		}
		public void setNumOfjobDirectories(int numOfjobDirectories) {
			this.numOfjobDirectories = numOfjobDirectories;
		}
		public int getNumOfsharedDirectories() {
			return numOfsharedDirectories;
		}
		public void setNumOfsharedDirectories(int numOfsharedDirectories) {
			this.numOfsharedDirectories = numOfsharedDirectories;
		}		
	}

	@Override
	public String execute() throws Exception {
		try {
			// The bean is created before either count, so if a lookup throws, the counts not yet
			// set stay 0 and the page still renders.
			summary = new SummaryBean();		
			summary.setNumOfjobDirectories(getJobDirectories());
			summary.setNumOfsharedDirectories(getShareDirectories());
		}
		catch (Exception e) {
			logger.error(e);
		}
	 
		return super.execute();
	}	
	
	private int getJobDirectories() throws Exception {		
		String clusterName = AppHelper.getClusterName();		
		JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
	
		//Check user has admin role
		String findUserName = "";
		if(!WSJobsACLUtil.isAdminRole(userInfo.getRoles())) {
			findUserName = userInfo.getUsername();
		}
		// An administrator (no user name) counts the jobs of all users.
		List<JobDataBean> jobDataList = "".equals(findUserName) ? jobDataMgr.getAllJobDataList(clusterName)
				: jobDataMgr.getJobDataListByCondition(findUserName, clusterName, null, null);
		
		//filter based on permission		
		List<JobDataBean> jobs = getDataService().filterJobListByACL(jobDataList);
		// Entries that the ACL filter removes are not counted, so the result can be smaller than
		// the database list.
		return jobs.size();
	}
	
	private int getShareDirectories() throws Exception {
		RepositoryHelper helper = RepositoryHelper.getInstance();
		
		// Counts every repository the helper returns; no user or permission filter is applied
		// here.
		return helper.getShareReposList().size();
		
	}
	
	public boolean getIsLimited() {
		try {
		    HttpSession session = request.getSession();
		    return LicenseManager.isLimitedMode( session.getId() );
		}
		catch( Exception ex ) {
		    logger.error( ex );
		}
		// Reached only when the session or license check throws; the mode is then reported as
		// limited.
		return true;
	}
}
