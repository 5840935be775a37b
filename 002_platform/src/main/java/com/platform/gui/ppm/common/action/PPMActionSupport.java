/*
 * Base Struts action for the flow screens. The framework passes in the request, response and
 * servlet context through the *Aware callbacks, and withServletRequest also captures the session
 * that subclasses use for their lookups. The constructor turns the base action's user info into
 * flow user info. The class also writes collected exception messages to the response and validates
 * and normalises input variable strings.
 */
package com.platform.gui.ppm.common.action;

import com.platform.gui.framework.action.BaseAction;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowUserInfo;
import com.platform.gui.ppm.common.model.FlowUserRole;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.common.util.FlowUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.action.ServletContextAware;
import org.apache.struts2.action.ServletRequestAware;
import org.apache.struts2.action.ServletResponseAware;

public class PPMActionSupport extends BaseAction implements
		ServletRequestAware, ServletResponseAware, ServletContextAware {
	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(this.getClass());
	protected HttpServletRequest servletRequest;
	protected HttpServletResponse servletResponse;
	protected HttpSession session;
	protected ServletContext servletContext;
	protected InputStream inputStream;
	protected FlowUserInfo flowUserInfo;
	protected FlowUserRole flowUserRole;
	protected IFlowContextService contextService;
	protected List<String> exceptionMessages = new ArrayList<String>();

	public PPMActionSupport() {
		// Runs while the object is being built, so flowUserInfo reflects the user known at that
		// moment until setFlowUserInfo replaces it.
		flowUserInfo = FlowUtil.transferToFlowUserInfo(super.getUserInfo());
	}

	/**
	 * Does not return the flowUserRole field. It asks contextService on each call using the
	 * current user's name, so contextService must be injected first.
	 */
	public FlowUserRole getFlowUserRole() throws Exception {		
		return contextService.getActualFlowUserRole(flowUserInfo.getName());
	}

	public void setFlowUserRole(FlowUserRole flowUserRole) {
		this.flowUserRole = flowUserRole;
	}

	/**
	 * Joins the messages with two spaces after replacing each ".:" with ":". Example: ["Bad
	 * value.: x", "Missing.: y"] becomes "Bad value: x  Missing: y". Nothing is written when the
	 * result is empty, and the servlet response must already be set.
	 */
	public void printExceptionMessage() throws Exception {
		StringBuffer str = new StringBuffer("");

		if (exceptionMessages != null) {
			for (int i = 0; i < exceptionMessages.size(); i++) {
				if (i == 0) {
					str.append(exceptionMessages.get(i).replaceAll("\\.:", ":"));
				} else {
					str.append("  ").append(
							exceptionMessages.get(i).replaceAll("\\.:", ":"));
				}
			}

			// print message
			if (!str.toString().equals("")) {
				if (logger.isDebugEnabled()) {
					logger.debug("message: " + str); //$NON-NLS-1$
				}

				getServletResponse().getWriter().write(str.toString());
			}
		}
	}

	/**
	 * Null or empty input is returned unchanged. Tabs, newlines and carriage returns become ";"
	 * separators. The first loop rejects reserved JS_ names before any output is built. The second
	 * loop rewrites each name=value piece with both sides trimmed and encodes it with
	 * encodeXssStrInVariable.
	 */
	public String getTrimmedInputVariable(String variable)
			throws PPMServiceException {
		if (StringUtils.isEmpty(variable)) {
			return variable;
		}
		String inputVarsTrimmed = "";
		String inputVariable = variable.replaceAll("[\\t\\n\\r]", ";");
		String[] varArray = inputVariable.split(";");
		for (String v : varArray) {
			if (v.trim().startsWith("JS_")) {
				// Only the text before the first "=" is checked, so "JS_X = 1" tests the name
				// "JS_X".
				String varName = v.split("=")[0].trim();
				if (FlowUtil.isBuildInVariableName(varName)) {
					throw new PPMServiceException(
							"The variable name "
									+ varName
									+ " is reserved for Platform Process Manager. Use another name for custom variables.");
				}
			}
		}
		for (int j = 0; j < varArray.length; j++) {
			if (varArray[j].indexOf("=") != -1) {
				String tempVar = "";
				String tempName = "";
				if (varArray[j].split("=", 2).length == 1) {
					tempName = varArray[j].split("=")[0].trim();
					tempVar = tempName + "=;";
				} else {
					// Splitting with a limit of 2 keeps any later "=" inside the value, so "a =
					// b=c" becomes "a=b=c;" before encoding, and "a=" becomes "a=;".
					tempName = varArray[j].split("=", 2)[0].trim();
					tempVar = tempName + "="
							+ varArray[j].split("=", 2)[1].trim() + ";";
				}
				inputVarsTrimmed += FlowUtil.encodeXssStrInVariable(tempVar);
			} else {
				// Empty pieces from consecutive separators such as "a=1;;b=2" are skipped. A
				// whitespace-only piece is not empty, so it throws.
				if (!varArray[j].isEmpty()) {
					throw new PPMServiceException("The variable name "
							+ varArray[j].trim() + " has incorrect format");
				}
			}
		}
		return inputVarsTrimmed;
	}

	public FlowUserInfo getFlowUserInfo() {
		return flowUserInfo;
	}

	public void setFlowUserInfo(FlowUserInfo flowUserInfo) {
		this.flowUserInfo = flowUserInfo;
	}

	public HttpServletRequest getServletRequest() {
		return servletRequest;
	}

	@Override
	public void withServletRequest(HttpServletRequest request) {
		this.servletRequest = request;
		// The no-argument getSession() creates a session if none exists, so session is non-null
		// once this callback has run.
		this.session = this.servletRequest.getSession();
	}

	public HttpServletResponse getServletResponse() {
		return servletResponse;
	}

	@Override
	public void withServletResponse(HttpServletResponse response) {
		this.servletResponse = response;

	}

	public HttpSession getSession() {
		return session;
	}

	/**
	 * Lets a caller replace the session captured in withServletRequest.
	 */
	public void setSession(HttpSession session) {
		this.session = session;
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	@Override
	public void withServletContext(ServletContext context) {
		this.servletContext = context;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public IFlowContextService getContextService() {
		return contextService;
	}

	public void setContextService(IFlowContextService contextService) {
		this.contextService = contextService;
	}

	public List<String> getExceptionMessages() {
		return exceptionMessages;
	}

	public void setExceptionMessages(List<String> exceptionMessages) {
		this.exceptionMessages = exceptionMessages;
	}

}
