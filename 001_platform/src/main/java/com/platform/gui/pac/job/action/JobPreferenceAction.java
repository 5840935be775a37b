/*
 * Reads and saves list-page preferences (columns, page size and sort) for job, array, group and
 * workload lists. type picks both a session key and a configuration key prefix. getJobPreference
 * returns the session's Preference, loading it from the user's "listpreference" configuration and
 * caching it when absent; it may override the sort with a saved custom filter and then wraps the
 * result as a single-record table. saveJobPreference trims trailing commas, replaces the session
 * entry and writes the same values to the configuration. Both methods return "success" and only
 * log failures.
 */
package com.platform.gui.pac.job.action;

import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.preference.BatchConfManager;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.preference.UserConfManager;
import com.platform.gui.pac.util.usercustom.DataToJson;
import com.platform.gui.pac.util.usercustom.UserCustom;
import com.platform.gui.pac.util.usercustom.UserCustomInitParameter;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.pac.workload.util.WorkloadConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class JobPreferenceAction extends PACBaseAction {

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(JobPreferenceAction.class);

	private String type;
	private String pageSize;
	private String selectedColumns;
	private String unSelectedColumns;
	private String errorMsg;
	private String orderBy;
	private String sortBy;
	private JsonDataTableModel preferenceTable = new JsonDataTableModel();
	private DataToJson customdata;
	/**
	 * Names the custom-filter data set read in getJobPreference; the empty string skips that
	 * lookup.
	 */
	private String parenDaTaTableId;// for advance filter

	@Override
	public String execute() {

		return "success";
	}

	public String getJobPreference() {
		// The paging values are fixed (page size 1, start 0, total 30) and do not depend on the
		// single record added below.
		preferenceTable.setPageSize(1);
		preferenceTable.setTotalRecords(30);
		preferenceTable.setStartIndex(0);

		String preference = null;// job list preference:job_pref
		
		String key = null;

		// type must be non-null. ARRAY and GROUP are matched case-sensitively against the enum
		// names, "workload" in any case, and any other value falls back to "job_pref" with prefix
		// "job.list.". saveJobPreference uses the same mapping, and the two must stay in step so
		// that saved values are read back.
		if (type.equals(WorkloadType.ARRAY.toString())) {

			preference = WorkloadConstants.ARRAY_PREF;
			key = WorkloadConstants.ARRAY_PREF_KEY;
		}else if(type.equals(WorkloadType.GROUP.toString())){
			preference = WorkloadConstants.GROUP_PREF;
			key =WorkloadConstants.GROUP_PREF_KEY;
		} else if (type.equalsIgnoreCase("workload")) {
			preference = WorkloadConstants.WORKLOAD_PREF;
			key =WorkloadConstants.WORKLOAD_PREF_KEY;
		} else {
			preference = "job_pref";
			key = "job.list.";
		} 
		Preference pref = (Preference) this.getSession().get(preference);
		try {
			if (null == pref) {

				logger
						.info("can get the job list preference from the session");
				String userName = this.getUserInfo().getUsername();
				BatchConfManager batchConf = new UserConfManager();
				Properties props = null;
				try {
					 props = batchConf.readConf("listpreference", userName);
				} catch (Exception e) {
					logger.error(e.getMessage());
				}

				// Keys are prefix plus field name; for example, "job.list." + "pageSize" gives
				// "job.list.pageSize". A missing key yields null.
				selectedColumns = props.getProperty(key+"selectedColumns");
				unSelectedColumns = props.getProperty(key+"unSelectedColumns");
				pageSize = props.getProperty(key+"pageSize");
				orderBy = props.getProperty(key+"orderBy");
				sortBy = props.getProperty(key+"sortBy");
				pref = new Preference();
				pref.setSelectedColumns(selectedColumns);
				pref.setUnSelectedColumns(unSelectedColumns);
				pref.setMaxPageSize(pageSize);
				pref.setOrderBy(orderBy);
				pref.setSortBy(sortBy);
				pref.setType(type);
				getSession().put(preference, pref);
			}
			if (logger.isDebugEnabled()) {
				logger.info(preference + "{selectedColumns:" + selectedColumns
						+ "\n" + "unSelectedColumns:" + unSelectedColumns
						+ "\n pagesize:" + pageSize + "}");
			}
			List<Preference> prefList = new ArrayList<Preference>();
			// Any value other than the empty string, null included, triggers the custom-filter
			// lookup.
			if (!"".equals(parenDaTaTableId)) {
				UserCustom uc = new UserCustom(new UserCustomInitParameter(
						this.getUserInfo().getUsername(), parenDaTaTableId,
						"CUSTOM"));
				customdata = uc.getCustomFilterList();
				if (null != customdata.getSort()
						&& !"".equals(customdata.getSort())) {
					// The sort is split as "field,order"; for example, "jobId,desc" sets sortBy
					// "jobId" and orderBy "desc". pref is the object held in the session, so this
					// override also shows in the session entry.
					String[] sortString = customdata.getSort().split(",");
					pref.setSortBy(sortString[0]);
					pref.setOrderBy(sortString[1]);
				}
			}
			prefList.add(pref);
			preferenceTable.setRecords(prefList);

		} catch (Exception e) {
			logger.error("Failed to get the job list preference. Return "
					+ e.getMessage());
		}
		return "success";
	}

	public String saveJobPreference() {
		// Only one trailing comma is removed, so "a,b," becomes "a,b". Both column strings must be
		// non-null.
		if (selectedColumns.endsWith(",")) {
			selectedColumns = selectedColumns.substring(0, selectedColumns.length()-1);
		}
		if (unSelectedColumns.endsWith(",")) {
			unSelectedColumns = unSelectedColumns.substring(0, unSelectedColumns.length()-1);
					
		}		
		String preference = null;// job list preference:job_pref
		String key = null;
		if (type.equals(WorkloadType.ARRAY.toString())) {

			preference = WorkloadConstants.ARRAY_PREF;
			key = WorkloadConstants.ARRAY_PREF_KEY;
		} else if(type.equals(WorkloadType.GROUP.toString())){
			preference = WorkloadConstants.GROUP_PREF;
			key =WorkloadConstants.GROUP_PREF_KEY;
		} else if (type.equalsIgnoreCase("workload")) {
			preference = WorkloadConstants.WORKLOAD_PREF;
			key =WorkloadConstants.WORKLOAD_PREF_KEY;
		} else {
			preference = "job_pref";
			key = "job.list.";
		}
		// save the preference into the session
		Preference pref = new Preference();

		pref.setSelectedColumns(selectedColumns);

		pref.setUnSelectedColumns(unSelectedColumns);

		pref.setMaxPageSize(pageSize);
		pref.setSortBy(sortBy);
		pref.setOrderBy(orderBy);
		getSession().put(preference, pref);

		// write the user preference into the user configuration
		String userName = this.getUserInfo().getUsername();
		BatchConfManager batchConf = new UserConfManager();

		// All five fields are written under the same prefix that getJobPreference reads; a null
		// field is written as a null value.
		Map pf = new HashMap();

		pf.put(key+"selectedColumns", selectedColumns);
		pf.put(key+"unSelectedColumns", unSelectedColumns);

		pf.put(key+"sortBy", sortBy);
		pf.put(key+"orderBy", orderBy);
	
		pf.put(key+"pageSize", pageSize);
		try {
			batchConf.writeConf("listpreference", pf, userName);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

		return "success";
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public JsonDataTableModel getPreferenceTable() {
		return preferenceTable;
	}

	public DataToJson getCustomdata() {
		return customdata;
	}

	public void setCustomdata(DataToJson customdata) {
		this.customdata = customdata;
	}

	/**
	 * @return the parenDaTaTableId
	 */
	public String getParenDaTaTableId() {
		return parenDaTaTableId;
	}

	/**
	 * @param parenDaTaTableId
	 *            the parenDaTaTableId to set
	 */
	public void setParenDaTaTableId(String parenDaTaTableId) {
		this.parenDaTaTableId = parenDaTaTableId;
	}

}
