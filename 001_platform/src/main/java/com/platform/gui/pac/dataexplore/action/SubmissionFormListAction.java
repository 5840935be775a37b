package com.platform.gui.pac.dataexplore.action;

import com.platform.gui.pac.dataexplore.model.SubmissionForm;
import com.platform.gui.pac.dataexplore.service.ISubmissionFormsService;
import com.platform.gui.pac.dataexplore.util.SubmissionActionUtil;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This action call the sub function which support the submission page list tab.
 */
public class SubmissionFormListAction extends AbstractActionSupport {

	private static final long serialVersionUID = 1L;

	private Logger logger = Logger.getLogger(getClass());
	
	private ISubmissionFormsService formListService;
	
	/** The current application name. */
	private String appName;
	
	/** The list of applications which the application name represented to. */
	private List<SubmissionForm> formList;
	
	private String sortBy;
	
	
	/*
	 * Begin SubmissionFormList (SFL)
	 */
	
	/**
	 * Into the SubmissionFormList page which list the all custom 
	 * submission forms on system.
	 * 
	 * @return 
	 * @throws Exception 
	 */
	public String toViewAllForms() throws Exception {
		
		return SUCCESS;
	}
	
	
	/**
	 * Search the submission forms list by application name.
	 * 
	 * @return 
	 * @throws Exception
	 */
	public String doSearch() throws Exception {
		
		if(appName != null && !appName.equals("")) {
			formList = formListService.getSubmissionForms(appName);
		} else {
			formList = formListService.getSubmissionForms();
		}
		// The permission filter runs before sorting, so ids and the Content-Range count cover only
		// the forms the user can see.
		formList = getPermissionList(formList);
		beforeReturnResult(formList);
		
		return SUCCESS;
	}
	
	
	/**
	 * Get the list of all the submission form on system.
	 * 
	 * @return 
	 * @throws Exception
	 */
	public String doGetAllForms() throws Exception {
		
		if(appName != null && !appName.equals("")) {
			formList = formListService.getSubmissionForms(appName);
		} else {
			formList = formListService.getSubmissionForms();
		}
		formList = getPermissionList(formList);
		beforeReturnResult(formList);
		
		return SUCCESS;
	}
	
	
	/**
	 * Over write the sorting of submissionForm_table 
	 */
	private void beforeReturnResult(List<SubmissionForm> list) {
		
		// set sort parameters
		Boolean reverse = false;
		String sortValue = "name";
		if(sortBy != null) {
			// The first character of sortBy is the direction flag: "-" reverses the order and any
			// other character keeps it ascending. The rest is the sort field.
			sortValue = sortBy.substring(1);
			String reverValue = sortBy.substring(0, 1);
			if (reverValue.equals("-")) {
				reverse = true;
			}
		}
		
		// sorting list
		SubmissionActionUtil.sortSubmissionForms(list, sortValue, reverse);

		// set index (required for dojo)
		setListIndex(list);
		
		// set content range (required for dojo)
		setResponseHeader();
	}
	
	
	private void setResponseHeader() {
		// set content range (required for dojo)
		String contentRange = "items 0-" + formList.size() + "/" + formList.size();
		servletResponse.setHeader("Content-Range", contentRange);
	}
	
	
	private void setListIndex(List<SubmissionForm> list) {
		// Ids are given in sorted order, 0 to size-1, so the table rows line up with the list.
		for (int i = 0; i < list.size(); i++) {
			SubmissionForm form = list.get(i);
			form.setId(i);
		}
	}
	
	/*
	 * End SubmissionFormList Method
	 */
	
	/* Property Getter and Setter */
	
	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public List<SubmissionForm> getFormList() {
		return formList;
	}

	public void setFormList(List<SubmissionForm> formList) {
		this.formList = formList;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public ISubmissionFormsService getFormListService() {
		return formListService;
	}

	public void setFormListService(ISubmissionFormsService formListService) {
		this.formListService = formListService;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}
}
