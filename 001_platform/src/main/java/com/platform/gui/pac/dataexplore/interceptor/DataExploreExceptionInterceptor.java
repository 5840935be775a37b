package com.platform.gui.pac.dataexplore.interceptor;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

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
			ActionSupport action = (ActionSupport) invocation.getAction();
			action.addActionError(e.getMessage());
		}

		return result;
	}

}
