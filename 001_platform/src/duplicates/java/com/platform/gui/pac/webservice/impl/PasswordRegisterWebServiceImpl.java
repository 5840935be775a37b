/*
 * REST endpoints that let the request user register a password, remove it, or check whether one is
 * stored. register rejects an empty password, checks the database and the caller, runs
 * pacpasswd.sh as that user through ShellHelper, and stores the password with SecurityUtil only if
 * the script exits with 0. unregister and getPassword run the same database and caller checks,
 * then remove the stored value or report whether it exists.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.framework.security.AuthenticationException;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.util.SecurityUtil;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.PasswordRegisterWebService;
import com.platform.gui.pac.webservice.model.CmdOption;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.pws.model.ErrorMessage;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.xml.ws.WebServiceContext;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class PasswordRegisterWebServiceImpl implements
		PasswordRegisterWebService {

	private static Logger logger = Logger.getLogger(PasswordRegisterWebServiceImpl.class);

	@Context
	private MessageContext msgContext;

	@Context
	HttpHeaders requestHeaders;

	@Context
	protected HttpServletRequest httpRequest;

	protected WSPermissionUtil wsPermissionUtil;

	/**
	 * When the service is reached through JAX-WS, httpRequest is replaced by the servlet request
	 * taken from the message context under the standard servlet-request key.
	 */
	@Resource
	public void setContext(WebServiceContext context) {
		httpRequest = ((HttpServletRequest) context.getMessageContext()
				.get("javax.xml.ws.servlet.request"));
	}

	public WSPermissionUtil getWsPermissionUtil() {
		return wsPermissionUtil;
	}

	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}

	@Override
	public Response register(String password) {
		// Checked before the database state, so a null or empty password gets 400 even when the
		// database check would fail.
		if (StringUtils.isEmpty(password)) {
			ErrorMessage error = new ErrorMessage(
					CommonUtil.getMessage(
							"pacwebservice.password.register.empty",
							httpRequest.getLocale()));

			return Response.status(Status.BAD_REQUEST).entity(error).build();
		}

		String requestUser = null;
		Response response = PermissionUtil.CheckDB(httpRequest); // database connect state

		if (response != null) {
			return response;
		}
		
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		try {
			// A non-zero exit of the script surfaces here as a 400 carrying the script's stderr,
			// and nothing is stored.
			registerWinUserInLSF(requestUser, password);
		} catch (AuthenticationException e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
			logger.error(error);

			return Response.status(Status.BAD_REQUEST).entity(error).build();
		}

		// store the password
		SecurityUtil.getInstance().saveSecurityProperty(requestUser, password);

		logger.debug("Password of the user: \"" + requestUser
				+ "\" has been ecrypted and stored successfully");

		return Response.ok().build();
	}

	// call Authentication
	private void registerWinUserInLSF(String userName, String password)
			throws AuthenticationException {
		int exitValue = 0;

		ShellHelper shellHelper = new ShellHelper();

		// Each argument is escaped and then wrapped in double quotes; for example, the user a"b is
		// passed as "a\"b".
		exitValue = shellHelper.executeLSFCommandAsUser("pacpasswd.sh \""
				+ escapeShellArg(userName) + "\" \"" + escapeShellArg(password) + "\"", userName);

		// Output is logged only at debug level, and only when a stream is non-null and non-empty.
		if (logger.isDebugEnabled()) {
			if (shellHelper.getStdout() != null)
				if (!"".equals(shellHelper.getStdout()))
					logger.debug("stdout: " + shellHelper.getStdout());
			if (shellHelper.getStderr() != null)
				if (!"".equals(shellHelper.getStderr()))
					logger.debug("stderr: " + shellHelper.getStderr());
		}

		// authentication service
		if (exitValue != 0) {
			// The exception message is the script's stderr exactly as captured, which may be
			// empty.
			String err = shellHelper.getStderr();
			logger.error(err);
			throw new AuthenticationException(err);
		}
	}

	// escape the characters that keep a special meaning inside double quotes in the shell
	private static String escapeShellArg(String arg) {
		// Adds a backslash before each backslash, double quote, dollar sign and backquote, the
		// characters that keep a special meaning inside double quotes; for example, $HOME`x`
		// becomes \$HOME\`x\`.
		if (arg == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : arg.toCharArray()) {
			if (c == '\\' || c == '"' || c == '$' || c == '`') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	@Override
	public Response unregister() {
		String requestUser = null;
		Response response = PermissionUtil.CheckDB(httpRequest); // database connect state

		if (response != null) {
			return response;
		}
		
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		// remove the password
		SecurityUtil.getInstance().removeSecurityProperty(requestUser);

		logger.debug("Password of the user: \"" + requestUser
				+ "\" has been removed from PAC");

		return Response.ok().build();
	}

	@Override
	public Response getPassword() {
		String requestUser = null;
		Response response = PermissionUtil.CheckDB(httpRequest); // database connect state

		if (response != null) {
			return response;
		}
		
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}
		CmdOption option = new CmdOption();
		// The stored value is used only as a presence test; the response carries userExisting set
		// to Y or N and never the value itself.
		String storedPass = SecurityUtil.getInstance().getSecurityProperty(requestUser);

		String isUserExist = storedPass == null ? "N" : "Y";
		try {
			option.setName("userExisting");
			option.setValue(isUserExist);
		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.debug("Password of the user: \"" + requestUser
				+ "\" has been viewed from PAC");

		return Response.ok(option).build();
	}
}
