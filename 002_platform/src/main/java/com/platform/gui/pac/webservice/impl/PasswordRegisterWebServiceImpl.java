/*
 * Registers, removes and reports a user's stored password. register checks the database and
 * resolves the requesting user. It then runs pacpasswd.sh as that user and saves the password
 * through SecurityUtil only after the script exits with 0, so a rejected password is not stored.
 * unregister removes the stored entry, and getPassword reports only whether one exists.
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

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

/**
 * GUI password management web services implementation
 */
public class PasswordRegisterWebServiceImpl implements PasswordRegisterWebService {
	private static Logger logger = Logger.getLogger(PasswordRegisterWebServiceImpl.class);

	@Context
	private MessageContext msgContext;

	@Context
	HttpHeaders requestHeaders;

	@Context
	protected HttpServletRequest httpRequest;

	protected WSPermissionUtil wsPermissionUtil;

	public WSPermissionUtil getWsPermissionUtil() {
		return wsPermissionUtil;
	}

	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}

	@Override
	public Response register(String password) {
		// An empty or null password is refused with 400 and a localized message before any
		// database or user check.
		if (StringUtils.isEmpty(password)) {
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.password.register.empty", httpRequest.getLocale(), new Object[0]));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		String requestUser = null;
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		try {
			registerWinUserInLSF(requestUser, password);
		} catch (AuthenticationException e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
			logger.error(error);
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}

		// Reached only after the script succeeded.
		SecurityUtil.getInstance().saveSecurityProperty(requestUser, password);
		logger.debug("Password of the user: \"" + requestUser + "\" has been ecrypted and stored successfully");
		return Response.ok().build();
	}

	private void registerWinUserInLSF(String userName, String password) throws AuthenticationException {
		int exitValue = 0;
		ShellHelper shellHelper = new ShellHelper();
		// the password goes in the environment, not on the su and shell command lines
		exitValue = shellHelper.executeLSFCommandAsUserUnix("pacpasswd.sh " + quoteShellArg(userName) + " \"$REGISTER_PASSWORD\"",
				new String[] { "REGISTER_PASSWORD=" + password }, userName, ShellHelper.DEFAULT_TIMEOUT, Integer.MAX_VALUE);
		// Script output is logged only at debug level, and empty streams are skipped.
		if (logger.isDebugEnabled()) {
			if (shellHelper.getStdout() != null && !"".equals(shellHelper.getStdout())) {
				logger.debug("stdout: " + shellHelper.getStdout());
			}
			if (shellHelper.getStderr() != null && !"".equals(shellHelper.getStderr())) {
				logger.debug("stderr: " + shellHelper.getStderr());
			}
		}
		// Any non-zero exit throws with stderr as the message, and register turns it into its 400
		// response.
		if (exitValue != 0) {
			String err = shellHelper.getStderr();
			logger.error(err);
			throw new AuthenticationException(err);
		}

	}

	/**
	 * Wraps the value in double quotes and backslash-escapes backslash, double quote, dollar and
	 * backquote, the characters that keep a special meaning inside double quotes in a POSIX shell.
	 * The user name therefore reaches the script as one literal word: a$b"c becomes "a\$b\"c".
	 */
	private static String quoteShellArg(String value) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			if (c == '\\' || c == '"' || c == '$' || c == '`') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.append('"').toString();
	}

	@Override
	public Response unregister() {
		String requestUser = null;
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}

		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		// No script runs here; only the stored entry is removed.
		SecurityUtil.getInstance().removeSecurityProperty(requestUser);
		logger.debug("Password of the user: \"" + requestUser + "\" has been removed from PAC");
		return Response.ok().build();
	}

	@Override
	public Response getPassword() {
		String requestUser = null;
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}
		CmdOption option = new CmdOption();
		String storedPass = SecurityUtil.getInstance().getSecurityProperty(requestUser);
		// The stored password is never sent back. The response holds only an option named
		// userExisting, set to Y when an entry exists and N when the lookup returns null.
		String isUserExist = storedPass == null ? "N" : "Y";
		try {
			option.setName("userExisting");
			option.setValue(isUserExist);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.debug("Password of the user: \"" + requestUser + "\" has been viewed from PAC");
		return Response.ok(option).build();
	}
}
