/*
 * Serves and saves the column and page-size preferences of the job directory list.
 * getJobPreference returns the session Preference under "jobdirectory_pref", loading it from the
 * user's "listpreference" configuration and caching it when absent, wrapped as the single record
 * of preferenceTable. saveJobPreference trims the submitted column lists, replaces the session
 * entry and writes the same "jobdirectory.list." keys back to the configuration, which
 * JobDirectoryListAction reads on the next page load.
 */
package com.platform.gui.pac.job.action;

import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.preference.BatchConfManager;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.preference.UserConfManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class JobDirectoryPreferenceAction extends PACBaseAction {
	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(JobDirectoryPreferenceAction.class);
	private String pageSize, selectedColumns, unSelectedColumns, errorMsg;
	/**
	 * Table model returned to the page; it holds one Preference record after getJobPreference.
	 */
	private JsonDataTableModel preferenceTable = new JsonDataTableModel();

	public String execute() {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to job directory preference page.");
		}

		return "success";
	}

	public String getJobPreference() {

		// Paging values are fixed and do not depend on the single record placed in the table.
		preferenceTable.setPageSize(1);
		preferenceTable.setTotalRecords(30);
			preferenceTable.setStartIndex(0);
			String preference = "jobdirectory_pref";
			
			Preference pref = (Preference) this.getSession()
					.get(preference);
			try {
				// Configuration is read only when the session has no Preference; with a cached
				// one, the column and page-size fields keep their request values and appear that
				// way in the debug log.
				if (null == pref) {
					logger.info("Can get the preference from the session");
					String userName = this.getUserInfo().getUsername();
					BatchConfManager batchConf = new UserConfManager();
					Properties props = null;
					try {
						props = batchConf
								.readConf("listpreference", userName);
					} catch (Exception e) {
						logger.error("Failed to read the job directory list page preferences. Return "
								+ e.getMessage());
					}
					selectedColumns = props.getProperty("jobdirectory.list.selectedColumns");
					unSelectedColumns = props.getProperty("jobdirectory.list.unSelectedColumns");
					pageSize = props.getProperty("jobdirectory.list.pageSize");
					pref = new Preference();
					pref.setSelectedColumns(selectedColumns);
					pref.setUnSelectedColumns(unSelectedColumns);
					pref.setMaxPageSize(pageSize);
					this.getSession().put(preference, pref);
					
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("Job directory list page preferences: " + preference + "{"
						+ "selectedColumns:"
						+ selectedColumns
						+ "\n"
						+ "unSelectedColumns:"
						+ unSelectedColumns
						+ "\n pagesize:"
						+ pageSize
						+ "}");
			}
			// The table always carries exactly one record, the current Preference.
			List<Preference> prefList = new ArrayList<Preference>();
			prefList.add(pref);
			preferenceTable.setRecords(prefList);
				
		} catch (Exception e) {
			// A failure is only logged, so the table may be left without records and the method
			// still returns "success".
			logger.error("Failed to get the job directory preference. Return " + e.getMessage());
		}

		return "success";
	}

	public String saveJobPreference() {
		// Removes one trailing comma: "a,b," becomes "a,b", while "a,b,," becomes "a,b,". Both
		// lists must be sent with the request.
		if (selectedColumns.endsWith(",")) {
			selectedColumns = selectedColumns.substring(0, selectedColumns.length() - 1);
		}
		if (unSelectedColumns.endsWith(",")) {
			unSelectedColumns = unSelectedColumns.substring(0, unSelectedColumns.length() - 1);
		}
		String preference = "jobdirectory_pref";

		Preference pref = new Preference();
		pref.setSelectedColumns(selectedColumns);
		pref.setUnSelectedColumns(unSelectedColumns);
		pref.setMaxPageSize(pageSize);
		// The session is updated before the write, so the new values apply for the rest of the
		// session even if saving to the configuration fails.
		this.getSession().put(preference, pref);

		String userName = this.getUserInfo().getUsername();
		BatchConfManager batchConf = new UserConfManager();
		// Keys match the ones read back by both preference loaders for the job directory list.
		Map pf = new HashMap();
		pf.put("jobdirectory.list.selectedColumns", selectedColumns);
		pf.put("jobdirectory.list.unSelectedColumns",  unSelectedColumns);
		pf.put("jobdirectory.list.pageSize", pageSize);
		try {
			batchConf.writeConf("listpreference", pf, userName);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

		return "success";
	}
	
	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getSelectedColumns() {
		return selectedColumns;
	}

	public void setSelectedColumns(String selectedColumns) {
		this.selectedColumns = selectedColumns;
	}

	public String getUnSelectedColumns() {
		return unSelectedColumns;
	}

	public void setUnSelectedColumns(String unSelectedColumns) {
		this.unSelectedColumns = unSelectedColumns;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public JsonDataTableModel getPreferenceTable() {
		return preferenceTable;
	}
}
