/*
 * Collects connection details from the current HTTP request into fields that the result page reads
 * through getters: the requested session id, server name and port, locale as language_country, and
 * http or https. It then returns the request-supplied type as the result name. Fields bound from
 * the request, such as type, multiPath and execHostName, are set before execute runs.
 * getCookieSessionId reads the cookies on each call instead of using a stored value.
 */
package com.platform.gui.pac.job.action;

import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.util.LocaleUtil;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class AppletUpDownAction extends PACBaseAction{

	private static final long serialVersionUID = 1L;

	private Logger logger = Logger.getLogger(this.getClass());
	
	private String account;
	private String sessionId;
	private String portNum;
	private String hostName;
	private String execHostName;
	private String language;
	private String type;
	private String multiPath;
	/**
	 * Stays "http" unless execute sees the request URL begin with https.
	 */
	private String httpMode = "http";
	private String cookieSessionId;
	
	@Override
	public String execute() {
		HttpServletRequest request = ServletActionContext.getRequest();
		sessionId = request.getRequestedSessionId();
		hostName = request.getServerName();
		portNum = String.valueOf(request.getServerPort());
		// Formatted as language, underscore, country, e.g. an English United States locale gives
		// "en_US"; a locale with no country gives "en_".
		Locale locale = LocaleUtil.getLocale(getLocale().toString());
		
		language = locale.getLanguage() + "_" + locale.getCountry();
		// A null, empty or whitespace-only host falls back to the literal "PAC Server".
		if (null == execHostName || "".equals(execHostName.trim())) {
			execHostName = "PAC Server";
		}
		// Lowercasing first means a URL starting "HTTPS" also switches the mode.
		if(request.getRequestURL().toString().toLowerCase().startsWith("https")){
			httpMode = "https";
		}
		
		if(logger.isDebugEnabled()){
			logger.debug("JFileUpload Applet invokes. \n" + 
						 "sessionId:" + sessionId + "\n" + 
						 "hostName:" + hostName + "\n" + 
						 "portNum:" + portNum + "\n" + 
					 	 "language:" + language + "\n" + 
					 	 "execHostName:" + execHostName + "\n" +
					 	 "httpMode:" + httpMode + "\n" + 
					 	 "type" + type);
		}
		// The caller's type parameter picks the result, so a request without type returns null
		// here.
		return type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getPortNum() {
		return portNum;
	}

	public String getHostName() {
		return hostName;
	}

	public String getLanguage() {
		return language;
	}

	public String getMultiPath() {
		return multiPath;
	}

	public void setMultiPath(String multiPath) {
		this.multiPath = multiPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getExecHostName() {
		return execHostName;
	}

	public void setExecHostName(String execHostName) {
		this.execHostName = execHostName;
	}

	public String getHttpMode() {
		return httpMode;
	}
	
	/**
	 * Returns the value of the first cookie named JSESSIONID, matched ignoring case. Only when
	 * there are no cookies, or none matches, does it fall back to whatever setCookieSessionId
	 * stored.
	 */
	public String getCookieSessionId() {
	    Cookie[] cookies = getRequest().getCookies();
	    if (null != cookies) {
	        for (Cookie cookie : cookies) {
	            if ("JSESSIONID".equalsIgnoreCase(cookie.getName())) {
	                return cookie.getValue();
	            }
	        }
	    }
        return cookieSessionId;
    }

    public void setCookieSessionId(String cookieSessionId) {
        this.cookieSessionId = cookieSessionId;
    }
}
