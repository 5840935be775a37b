/*
 * Runs the action and turns any exception it throws into a logged error instead of letting it
 * propagate. For PPMActionSupport actions, a FAILED Result carrying the exception message becomes
 * the action's input stream.
 */
package com.platform.gui.ppm.common.interceptor;

import com.platform.gui.ppm.common.action.PPMActionSupport;
import com.platform.gui.ppm.editor.model.Result;

import java.io.InputStream;

import org.apache.log4j.Logger;
import org.apache.struts2.ActionInvocation;
import org.apache.struts2.ActionSupport;
import org.apache.struts2.interceptor.AbstractInterceptor;

public class PPMActionExceptionInterceptor extends AbstractInterceptor {
	
	private static final long serialVersionUID = 1L;
	
	private Logger logger = Logger.getLogger(PPMActionExceptionInterceptor.class);

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		// Always overwritten, either by the invocation's result or by "none" in the handler.
		String result = "success";
		try {
			result = invocation.invoke();
		}catch (Exception e) {
			logger.error("Action " + invocation.getAction() + " threw an exception", e);

			ActionSupport action = (ActionSupport)invocation.getAction();
			if(action instanceof PPMActionSupport){
				InputStream inputStream = new Result(Result.FAILED,e.getMessage()).toInputStream();
				((PPMActionSupport)action).setInputStream(inputStream);
			}
			// Returned for every caught exception, whatever the action type.
			result = "none";
		}
		return result;
	}
}
