/*
 * Prepares the job flow data list page by loading its column and page-size preferences. toList
 * uses the Preference cached in the session under "JobFlowData_Pref" when there is one; otherwise
 * it reads the user's "listpreference" configuration with "jobflow.list." keys and caches a new
 * Preference. It returns INPUT when reading the configuration throws and SUCCESS otherwise.
 */
package com.platform.gui.pac.job.action;

import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.util.preference.BatchConfManager;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.preference.UserConfManager;

import java.util.Properties;

import org.apache.log4j.Logger;

public class JobFlowDataAction extends PACBaseAction {

	private static final long serialVersionUID = -4790261645298774599L;
	private static Logger logger = Logger.getLogger(JobFlowDataAction.class);
	private String uncheckedCols, checkedCols, pageSize, userName, sortBy, orderBy;
	
	public String toList() {
		String preference = "JobFlowData_Pref";
		userName =  this.getUserInfo().getUsername();

		if (logger.isDebugEnabled()) {
			logger.debug("Go to job flow data list page with user: "
					+ userName);
		}

		// The cached path fills only checkedCols; the unchecked columns, page size and sort key
		// keep their request values.
		if ((null != this.getSession())
				&& (null != this.getSession().get(preference))) {
			checkedCols = ((Preference) this.getSession().get(preference))
					.getSelectedColumns();
		} else {
			BatchConfManager batchConf = new UserConfManager();
			Properties props = null;
			try {
				// A read failure returns before anything is cached, so the next call tries the
				// configuration again.
				props = batchConf.readConf("listpreference", userName);
			} catch (Exception e) {
				logger.error(e);
				return INPUT;
			}
			checkedCols = props.getProperty("jobflow.list.selectedColumns");
			uncheckedCols = props.getProperty("jobflow.list.unSelectedColumns");
			pageSize = props.getProperty("jobflow.list.pageSize");
			// sortBy is kept only on this action; the cached Preference carries columns and page
			// size alone.
			sortBy = props.getProperty("jobflow.list.sortBy");
			Preference pref = new Preference();
			pref.setSelectedColumns(checkedCols);
			pref.setUnSelectedColumns(uncheckedCols);
			pref.setMaxPageSize(pageSize);
			// Caches the loaded values so later calls in this session take the first branch.
			this.getSession().put(preference, pref);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Job flow data list page preferences: \n" 
					+ "checkedCols:" + checkedCols
					+ "\nuncheckedCols:" + uncheckedCols
					+ "\npageSize:" + pageSize);
		}

		return SUCCESS;
	}

	public String getUncheckedCols() {
		return uncheckedCols;
	}

	public void setUncheckedCols(String uncheckedCols) {
		this.uncheckedCols = uncheckedCols;
	}

	public String getCheckedCols() {
		return checkedCols;
	}

	public void setCheckedCols(String checkedCols) {
		this.checkedCols = checkedCols;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
