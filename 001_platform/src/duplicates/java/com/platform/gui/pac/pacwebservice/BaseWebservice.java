/*
 * Base class for web services. It gives subclasses the request, headers and message context
 * injected by the JAX-RS runtime, the authenticated user taken from the Spring security context,
 * settable permission-util and workload-DAO collaborators, and messages localized from a resource
 * bundle.
 */
package com.platform.gui.pac.pacwebservice;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.workload.db.IWorkloadDao;

import java.util.Locale;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.xml.ws.WebServiceContext;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.springframework.security.core.context.SecurityContextHolder;

public abstract class BaseWebservice {
	@Context
	protected MessageContext context;

	@Context
	HttpHeaders requestHeaders;

	@Context
	protected HttpServletRequest httpRequest;

	protected WSPermissionUtil wsPermissionUtil;

	protected IWorkloadDao workloadDao;

	@Resource
	public void setContext(WebServiceContext context) {
		// When a JAX-WS container injects a WebServiceContext, the servlet request is taken from
		// its message context and replaces any request injected through @Context.
		this.httpRequest = (HttpServletRequest) context.getMessageContext().get(javax.xml.ws.handler.MessageContext.SERVLET_REQUEST);
	}

	protected UserInfo getUserInfo() {
		Object obj = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		// Any principal that is not a UserInfo, such as a plain user-name string, makes this
		// method return null.
		if (obj != null && obj instanceof UserInfo) {
			return (UserInfo) obj;
		}
		return null;
	}

	public WSPermissionUtil getWsPermissionUtil() {
		return wsPermissionUtil;
	}

	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}

	public IWorkloadDao getWorkloadDao() {
		return workloadDao;
	}

	public void setWorkloadDao(IWorkloadDao workloadDao) {
		this.workloadDao = workloadDao;
	}

	public static String getMessage(String msgid, Object... arguments) {
		// Formats the message in the locale supplied by LocaleUtil for the current call.
		return getMessage(msgid, LocaleUtil.getLocale(), arguments);
	}

	private static String getMessage(String msgid, Locale locale, Object... arguments) {
		try {
			// A new MessageUtil is built on each call for this bundle base name. Any exception it
			// throws, such as one for a missing bundle or key, makes the method return msgid
			// unchanged.
			MessageUtil messageUtil = new MessageUtil("com.platform.gui.pac.pacwebservice.clientwebservice", locale);
			return messageUtil.getMessage(msgid, arguments);
		} catch (Exception e) {
			// fall back to the message id itself
			return msgid;
		}

	}
}
