/*
 * Struts interceptor that runs the action and, for the two job-submission methods, joins the
 * action's errors and messages into the session key SUBMISSION_FORM_SUBMIT_MESSAGE. An exception
 * from the invocation is logged and its message stored under that same key.
 */
package com.platform.gui.pac.dataexplore.interceptor;

import org.apache.struts2.action.Action;
import org.apache.struts2.ActionContext;
import org.apache.struts2.ActionInvocation;
import org.apache.struts2.ActionSupport;
import org.apache.struts2.interceptor.AbstractInterceptor;

import java.util.Collection;

import org.apache.log4j.Logger;

public class DataExploreActionResultInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(this.getClass());

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		String result = Action.SUCCESS;

		try {
			result = invocation.invoke();
			String methodName = invocation.getProxy().getMethod();
			// Other action methods pass through with no change to the session.
			if (methodName.equals("doSubmitApplicationJob") || methodName.equals("doSubmitApplicationJobJson")) {
				ActionSupport action = (ActionSupport) invocation.getAction();

				Collection<String> errors = action.getActionErrors();
				if (errors != null) {
					String errorStr = "";
					for (String error : errors) {
						// Strings are joined with no separator, so errors "A" and "B" become "AB".
						errorStr += error;
					}
					if (!errorStr.equals(""))
						ActionContext.getContext().getSession().put("SUBMISSION_FORM_SUBMIT_MESSAGE", errorStr);
				}

				Collection<String> messages = action.getActionMessages();
				if (messages != null) {
					String messageStr = "";
					for (String message : messages) {
						messageStr += message;
					}
					// Messages are written after errors under the same key, so when both are
					// non-empty the messages replace the errors.
					if (!messageStr.equals(""))
						ActionContext.getContext().getSession().put("SUBMISSION_FORM_SUBMIT_MESSAGE", messageStr);
				}
			}
		} catch (Exception e) {
			// The exception is not rethrown, so the result stays SUCCESS and the message reaches
			// the session instead.
			logger.error(e.getMessage());
			ActionContext.getContext().getSession().put("SUBMISSION_FORM_SUBMIT_MESSAGE", e.getMessage());
		}

		return result;
	}

}
