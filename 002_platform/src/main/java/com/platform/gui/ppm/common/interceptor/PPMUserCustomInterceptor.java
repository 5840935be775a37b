/*
 * Struts interceptor that runs before FlowDefinitionListAction's toDefinitionForms or
 * toDefinitions method. It loads the logged-in user's saved custom filter for the matching data
 * table and copies it into the action's name and status. intercept picks the table id and stores
 * it in dataTableId, which setFilterData then reads, so the field must be set before setFilterData
 * runs. Other actions and methods pass straight through to invoke.
 */
package com.platform.gui.ppm.common.interceptor;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.util.usercustom.DataToJson;
import com.platform.gui.pac.util.usercustom.UserCustom;
import com.platform.gui.pac.util.usercustom.UserCustomInitParameter;
import com.platform.gui.ppm.definition.action.FlowDefinitionListAction;

import org.apache.struts2.ActionInvocation;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.AbstractInterceptor;
import org.springframework.security.core.context.SecurityContextHolder;

/**
* Applies the user's saved custom filter settings to the flow definition list action.
*/
public class PPMUserCustomInterceptor extends AbstractInterceptor {
	
	private static final long serialVersionUID = 1L;
	
	private String dataTableId = "";
	
	public String intercept(ActionInvocation invocation) throws Exception {
		
		String result = "success";
		String actionName = invocation.getAction().getClass().getName();
		String actionMethod = invocation.getProxy().getMethod();
		String userName = ServletActionContext.getRequest().getParameter("userName");
		// Compares exact class names, so a subclass of FlowDefinitionListAction does not match.
		if(actionName.equals(FlowDefinitionListAction.class.getName()))
		{
			if("toDefinitionForms".equals(actionMethod))
			{
				dataTableId ="definitionsFormsDataTable";
				if(userName!=null){
					// The request's userName parameter is appended, e.g. "u1" gives
					// "definitionsFormsDataTableu1".
					dataTableId = dataTableId+userName;
				}
				setFilterData(invocation);
			}else if("toDefinitions".equals(actionMethod)){
				dataTableId ="definitionsDataTableMainDiv";
				setFilterData(invocation);
			}
		}
		result = invocation.invoke();
		return result;
	}
	
	protected UserInfo getUserInfo(){
		Object obj = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		if(obj!=null && obj instanceof UserInfo){
			return (UserInfo)obj;
		}
		// Principals that are not UserInfo yield null, which setFilterData treats as no user and
		// skips filtering.
		return null;
	}

	public void setFilterData(ActionInvocation invocation) throws Exception{
		String userName = "";
		UserInfo userInfo = getUserInfo();
		if(userInfo != null && userInfo.getUsername()!=null){
			userName = userInfo.getUsername();
		}
		if("".equals(userName)){
			return;
		}
		UserCustom uc = new UserCustom(new UserCustomInitParameter(userName, dataTableId, "CUSTOM"));
		DataToJson customdata = uc.getCustomFilterList();
		if(customdata == null || customdata.getFilter() == null || "".equals(customdata.getFilter())){
			return; 
		}
		// Comma-separated: "abc,RELEASED" sets name "abc" and status "RELEASED"; a filter of just
		// "," splits to an empty array, which the check below catches.
		String[] filterString = customdata.getFilter().split(",");
		if(filterString.length==0){
			return;
		}
		FlowDefinitionListAction flowDefinitionsList = (FlowDefinitionListAction)invocation.getAction();
		flowDefinitionsList.setName(filterString[0]);
		
		if(filterString.length > 1){
			flowDefinitionsList.setStatus(filterString[1]);
		}
		
	}
}
