/*
 * An action behind the host list preference page: getHostPreference returns the current list
 * settings as a one-row table, and saveHostPreference stores edited settings both in the session
 * and in the user's listpreference configuration. Both share the host_pref session key with
 * HostListAction, so a save changes what the host list shows on its next request. The setters
 * receive the submitted values before either method runs, and the getters expose the results and
 * errorMsg to the page.
 */
package com.platform.gui.pac.host;

import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.preference.BatchConfManager;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.preference.UserConfManager;
import com.platform.gui.pac.util.usercustom.DataToJson;
import com.platform.gui.pac.util.usercustom.UserCustom;
import com.platform.gui.pac.util.usercustom.UserCustomInitParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class HostPreferenceAction extends PACBaseAction {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(HostPreferenceAction.class);
	private static String preference = "host_pref";

	/**
	 * Returned to the page as a table holding a single record; its paging values are set in
	 * getHostPreference.
	 */
	private JsonDataTableModel preferenceTable = new JsonDataTableModel();
	private String selectedColumns;
	private String unSelectedColumns;
	private String errorMsg;
	private String orderBy;
	private String sortBy;
	private String pageSize;
	private DataToJson customdata;
	/**
	 * Id of the table whose custom filter may supply the sort; an empty string skips that lookup.
	 */
	private String parenDaTaTableId;
	@Override
	public String execute() {
		return SUCCESS;
	}

	public String getHostPreference() {
		// The paging fields are fixed values here, and only one Preference record is ever added.
		preferenceTable.setPageSize(1);
		preferenceTable.setTotalRecords(30);
		preferenceTable.setStartIndex(0);
		if (logger.isDebugEnabled()) {
			logger.debug("Get the host preference for preference page.");
		}
		// When a Preference is already cached, the fields below are not filled from it, and the
		// record sent back is that cached object.
		Preference pref = (Preference) this.getSession().get(preference);
		try {
			if (null == pref) {
				String userName = this.getUserInfo().getUsername();
				BatchConfManager batchConf = new UserConfManager();
				Properties props = null;
				// Any read failure jumps to the catch, which sets errorMsg and adds no records.
				props = batchConf.readConf("listpreference", userName);
				selectedColumns = props.getProperty("host.list.selectedColumns");
				unSelectedColumns = props.getProperty("host.list.unSelectedColumns");
				pageSize = props.getProperty("host.list.pageSize");
				orderBy = props.getProperty("host.list.orderBy");
				sortBy = props.getProperty("host.list.sortBy");

				pref = new Preference();
				pref.setSelectedColumns(selectedColumns);
				pref.setUnSelectedColumns(unSelectedColumns);
				pref.setMaxPageSize(pageSize);
				pref.setOrderBy(orderBy);
				pref.setSortBy(sortBy);
				this.getSession().put(preference, pref);
			}

			if (logger.isDebugEnabled()) {
				logger.debug(preference + "{" + "selectedColumns:" + selectedColumns + "\n" + "unSelectedColumns:"
						+ unSelectedColumns + "\n" + " pagesize:" + pageSize + "}");
			}

			List<Preference> prefList = new ArrayList<Preference>();

			// As for the job list, an empty table id skips the custom filter.
			if (!"".equals(parenDaTaTableId)) {
	        UserCustom uc= new UserCustom(new UserCustomInitParameter
	        		(this.getUserInfo().getUsername(),parenDaTaTableId,"CUSTOM"));
			customdata = uc.getCustomFilterList();
			// A non-empty custom sort in the form column,order replaces the stored sort; for
			// example, "status,desc" sets sortBy to status and orderBy to desc, and a value
			// without a comma throws at sortString[1] and ends in the catch.
			if(null!=customdata.getSort()&&!("").equals(customdata.getSort())){
				String[] sortString =customdata.getSort().split(",");
				// pref may be the object held in the session, so this sort change is also seen by
				// later requests that read host_pref.
				pref.setSortBy(sortString[0]);
				pref.setOrderBy(sortString[1]);
			}
			}

			prefList.add(pref);
			preferenceTable.setRecords(prefList);


		} catch (Exception e) {
			logger.error(e);
			errorMsg = "Fail to load preference information from configuration file.";
		}

		return SUCCESS;
	}

	public String saveHostPreference() {
		if (logger.isDebugEnabled()) {
			logger.debug("Save the host preference.");
		}
		// Removes one trailing comma, so "a,b," becomes "a,b"; both column strings must be
		// non-null.
		if (selectedColumns.endsWith(",")) {
			selectedColumns = selectedColumns.substring(0,
					selectedColumns.length() - 1);
		}
		if (unSelectedColumns.endsWith(",")) {
			unSelectedColumns = unSelectedColumns.substring(0,
					unSelectedColumns.length() - 1);
		}
		
		Preference pref = new Preference();
		pref.setSelectedColumns(selectedColumns);
		pref.setUnSelectedColumns(unSelectedColumns);
		pref.setMaxPageSize(pageSize);
		pref.setSortBy(sortBy);
		pref.setOrderBy(orderBy);
		// The session copy is replaced before the file write, so the new settings apply to this
		// session even if the write below fails.
		this.getSession().put(preference, pref);
		
		String userName = this.getUserInfo().getUsername();
		BatchConfManager batchConf = new UserConfManager();
		Map<String, String> preferenceMap = new HashMap<String, String>();
		preferenceMap.put("host.list.selectedColumns", selectedColumns);
		preferenceMap.put("host.list.unSelectedColumns", unSelectedColumns);
		preferenceMap.put("host.list.sortBy", sortBy);
		preferenceMap.put("host.list.orderBy", orderBy);
		preferenceMap.put("host.list.pageSize", pageSize);
		try{
			// Writes all five host.list keys for this user; a failure only sets errorMsg, and
			// SUCCESS is still returned.
			batchConf.writeConf("listpreference",preferenceMap, userName);
			if (logger.isDebugEnabled()) {
				logger.debug("Save successfully. " + preference + "{" + "selectedColumns:"
						+ selectedColumns + "\n" + "unSelectedColumns:" + unSelectedColumns + "\n"
						+ " pagesize:" + pageSize + "}");
			}
		}catch(Exception e){
			errorMsg = "Fail to save preference information from configuration file.";
			logger.error(
					errorMsg + " Return "
							+ e.getMessage());
		}
		return SUCCESS;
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

	public String getParenDaTaTableId() {
		return parenDaTaTableId;
	}

	public void setParenDaTaTableId(String parenDaTaTableId) {
		this.parenDaTaTableId = parenDaTaTableId;
	}

}
