/*
 * An action that prepares the host list page by loading the user's list display settings, the
 * cluster's host types and host groups, and whether the user holds the cluster administrator role.
 * Settings come from the session when a Preference is already stored under host_pref. Otherwise
 * they come from the user's listpreference configuration, which is then cached in the session so
 * later requests skip the read. The page reads the results through the getters.
 */
package com.platform.gui.pac.host;

import com.platform.gui.framework.security.model.Role;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.batchservice.HostGroup;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.util.preference.BatchConfManager;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.preference.UserConfManager;

import java.util.Properties;

import org.apache.log4j.Logger;

public class HostListAction extends PACBaseAction{
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(HostListAction.class);
	private String userName;
	private String hostTypes;
	private String hostGroups;
	private String selectedColumns;
	private String unSelectedColumns;

	private String sortBy;
	private String orderBy;
	private String pageSize;
	private String errorMsg;
	private boolean clusterAdmin;
	/**
	 * Compared by exact role name to set clusterAdmin.
	 */
	private static final String CLUSTER_ADMIN = "Cluster Administrator";
	
	@Override
	public String execute() {	
		String preference = "host_pref";
		userName = this.getUserInfo().getUsername();
		if (logger.isDebugEnabled()){
			logger.debug("Go to the host list page with user name: " + userName);
		}
		// The session is checked first, so a cached Preference wins over the file;
		// HostPreferenceAction stores under the same host_pref key.
		if(null!=this.getSession() && null!=this.getSession().get(preference)){
			if (logger.isDebugEnabled()){
				logger.debug("Get the host list preference from session.");
			}
			selectedColumns = ((Preference)this.getSession().get(preference)).getSelectedColumns();
			unSelectedColumns = ((Preference)this.getSession().get(preference)).getUnSelectedColumns();
			sortBy = ((Preference)this.getSession().get(preference)).getSortBy();
			orderBy = ((Preference)this.getSession().get(preference)).getOrderBy();
			pageSize = ((Preference)this.getSession().get(preference)).getMaxPageSize();
		} else {
			if (logger.isDebugEnabled()){
				logger.debug("Get the host list preference from listpreference.properties file.");
			}
			BatchConfManager batchConf = new UserConfManager();
			Properties props = null;
			try{
				props = batchConf.readConf(
						"listpreference", userName);
			} catch (Exception e){
				logger.error(e);
				// A failed configuration read ends the request with the input result, before any
				// host data is fetched.
				return "input";
			}
			selectedColumns = props.getProperty("host.list.selectedColumns");
			unSelectedColumns = props.getProperty("host.list.unSelectedColumns");
			pageSize =props.getProperty("host.list.pageSize");
			orderBy = props.getProperty("host.list.orderBy");
			sortBy = props.getProperty("host.list.sortBy");
			Preference pref = new Preference();
			pref.setSelectedColumns(selectedColumns);
			pref.setUnSelectedColumns(unSelectedColumns);
			pref.setMaxPageSize(pageSize);
			pref.setOrderBy(orderBy);
			pref.setSortBy(sortBy);
			// Caching the values read here lets HostPreferenceAction.getHostPreference find them
			// as well.
			this.getSession().put(preference, pref);
		}
		if (logger.isDebugEnabled()){
			logger.debug("Host list preference: \n" 
					+ "selectedColumns:" + selectedColumns + "\n" 
					+ "sortBy:" + sortBy + "\n" 
					+ "orderBy:" + orderBy + "\n" 
					+ "pageSize:" + pageSize);
		}
		try{
			if (logger.isDebugEnabled()){
				logger.debug("Get the host group list.");
			}
			hostTypes = "";
			LSFService LSF=LSFService.getInstance();
			String[] types = LSF.getClusterInfo().getHostTypes();
			StringBuilder sb_types = new StringBuilder("");
			for(String s : types){
			    // Skips null entries and the UNKNOWN_AUTO_DETECT value, ignoring case; each kept
			    // type gets a trailing comma, so LINUX, UNKNOWN_AUTO_DETECT and null give
			    // "LINUX,".
			    if(s != null && !"UNKNOWN_AUTO_DETECT".equalsIgnoreCase(s)){
				sb_types.append(s).append(",");
			    }
			}
			hostTypes = sb_types.toString();
			hostGroups = "";
			// A null result leaves hostGroups empty; groups with no name are skipped, and the list
			// ends with a comma like hostTypes.
			HostGroup[] groups = LSF.getHostGroupList(null);
			if(null != groups){
				StringBuilder sb_groups = new StringBuilder();
				for(HostGroup group : groups){
					if(group != null && group.getName() != null){
						sb_groups.append(group.getName()).append(",");
					}				
				}
				hostGroups = sb_groups.toString();
			}
			Role[] roles = this.getUserInfo().getRoles();
			if(roles != null && roles.length > 0){
				for(Role role: roles){
					// clusterAdmin is only ever set to true here, so when no role matches it keeps
					// the value it already had.
					if(CLUSTER_ADMIN.equals(role.getName())){
						clusterAdmin = true;
					}
				}
			}
			if (logger.isDebugEnabled()){
				logger.debug("Host group list are " + hostGroups);
			}
		} catch (Exception e) {
			// Lookup failures are only logged: the page still gets SUCCESS with whatever host
			// types, groups and admin flag were set before the failure.
			logger.error(
					"Failed to get host group information. Return " + e.getMessage());
		}
		return SUCCESS;
	}
	
	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSelectedColumns() {
		return selectedColumns;
	}

	public void setSelectedColumns(String selectedColumns) {
		this.selectedColumns = selectedColumns;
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

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getHostTypes() {
		return hostTypes;
	}

	public void setHostTypes(String hostTypes) {
		this.hostTypes = hostTypes;
	}

	public String getHostGroups() {
		return hostGroups;
	}

	public void setHostGroups(String hostGroups) {
		this.hostGroups = hostGroups;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getUnSelectedColumns() {
		return unSelectedColumns;
	}
	public void setUnSelectedColumns(String unSelectedColumns) {
		this.unSelectedColumns = unSelectedColumns;
	}
	public boolean isClusterAdmin() {
		return clusterAdmin;
	}
	public void setClusterAdmin(boolean clusterAdmin) {
		this.clusterAdmin = clusterAdmin;
	}
}
