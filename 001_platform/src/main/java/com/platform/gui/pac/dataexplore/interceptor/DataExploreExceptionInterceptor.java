/*
 * Struts interceptor that catches any exception from the action, logs it, adds its message as an
 * action error and returns SUCCESS, not rethrowing.
 */
package com.platform.gui.pac.dataexplore.interceptor;

import org.apache.struts2.action.Action;
import org.apache.struts2.ActionInvocation;
import org.apache.struts2.ActionSupport;
import org.apache.struts2.interceptor.AbstractInterceptor;

import org.apache.log4j.Logger;

public class DataExploreExceptionInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(this.getClass());

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		String result = Action.SUCCESS;

		try {
			result = invocation.invoke();
		} catch (Exception e) {
			logger.error(e.getMessage());
			// The cast needs the action to extend ActionSupport.
			ActionSupport action = (ActionSupport) invocation.getAction();
			action.addActionError(e.getMessage());
		}

		return result;
	}

}
