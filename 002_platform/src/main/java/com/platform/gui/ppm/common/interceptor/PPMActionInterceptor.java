/*
 * Struts interceptor that logs any exception from the action chain, records its message as an
 * action error, and returns "input" in that case instead of rethrowing.
 */
package com.platform.gui.ppm.common.interceptor;

import org.apache.log4j.Logger;
import org.apache.struts2.ActionInvocation;
import org.apache.struts2.ActionSupport;
import org.apache.struts2.interceptor.AbstractInterceptor;

public class PPMActionInterceptor extends AbstractInterceptor {
	
	private static final long serialVersionUID = 1L;
	
	private Logger logger = Logger.getLogger(this.getClass());

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		// Stays "input" only when invoke throws; otherwise the action's own result replaces it.
		String result = "input";
		try {
			result = invocation.invoke();
		}catch (Exception e) {			
			
			logger.error(invocation.getProxy().getActionName()+"is failed: ",e);
			ActionSupport action = (ActionSupport)invocation.getAction();
			action.addActionError(e.getMessage());
			
		}
		return result;
	}
}
