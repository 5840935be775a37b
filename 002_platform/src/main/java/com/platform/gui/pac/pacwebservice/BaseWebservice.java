package com.platform.gui.pac.pacwebservice;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.workload.db.IWorkloadDao;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;

import java.util.Locale;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * be used for webservice abstract class. All Webservices through this parent class and
 * inherited its attribute definitions.
 */
public abstract class BaseWebservice {

    @Context
    protected MessageContext context;
    @Context
    HttpHeaders requestHeaders;
    @Context
    protected HttpServletRequest httpRequest;

    // the class will offer the func of permision for every WS.
    protected WSPermissionUtil wsPermissionUtil;

    protected IWorkloadDao workloadDao;

    public HttpServletRequest getHttpRequest() {
		return httpRequest;
	}

	public void setHttpRequest(HttpServletRequest httpRequest) {
		this.httpRequest = httpRequest;
	}

	/**
     * description: way of get login user info from principal object
     * @return the login user info, or null if the principal is not a UserInfo
     */
    protected UserInfo getUserInfo() {
        // Assumes an authentication is present in the security context; the principal may be any
        // object, so only a UserInfo instance is returned.
        Object obj = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        if (null != obj && obj instanceof UserInfo) {
            return (UserInfo)obj;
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
        return getMessage(msgid, LocaleUtil.getLocale(), arguments);
    }
    private static String getMessage(String msgid, Locale locale, Object... arguments) {
        try {
            // A new MessageUtil is built for every lookup, so the bundle is resolved per call in
            // the requested locale.
            MessageUtil messageUtil = new MessageUtil("com.platform.gui.pac.pacwebservice.clientwebservice", locale);
            return messageUtil.getMessage(msgid, arguments);
        } catch (Exception e) {
            // Any failure loading or formatting the message falls back to the raw message id, so
            // callers always get a non-null string.
            return msgid;
        }
    }

}
