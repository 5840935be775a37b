/*
 * Struts action that prepares the parameters for the applet upload page from the submitted paths
 * and the current request. execute fills in account and multiPath, then copies the session id,
 * host, port, locale and scheme from the request into fields that the view reads through getters.
 */
package com.platform.gui.pac.application.action;

import com.platform.gui.pac.util.LocaleUtil;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.struts2.ActionSupport;
import org.apache.struts2.ServletActionContext;

public class AppletUploadAction extends ActionSupport{
	
	private static final long serialVersionUID = 1L;
	
	private Logger logger = Logger.getLogger(this.getClass());
	private String account;
	private String sessionId;
	private String portNum;
	private String hostName;
	private String language;
	private String uploadPath;
	private String multiPath;
	private String elementId;
	private String httpMode="http";
	private String cookieSessionId;
	
	public String execute() {
		// Without an account, the first ;-separated part of multiPath is used, so multiPath must
		// be set whenever account is blank.
		if(account==null|| "".equals(account)){
			String [] s = multiPath.split(";");
			account = s[0];
		}
		if(uploadPath!=null && !"".equals(uploadPath)){
			// The upload path goes in front, using the separator multiPath already uses:
			// uploadPath /up with multiPath u1;/a gives /up;u1;/a, while multiPath /a gives
			// /up,/a.
			if(multiPath.lastIndexOf(";")!=-1){
				multiPath=uploadPath+";"+multiPath;
			}else{
				multiPath=uploadPath+","+multiPath;
			}
		}
		HttpServletRequest request = ServletActionContext.getRequest();
		sessionId = request.getRequestedSessionId();
		hostName = request.getServerName();
		portNum = String.valueOf(request.getServerPort());
		Locale locale = LocaleUtil.getLocale(getLocale().toString());
		// The language is sent as language_COUNTRY, for example en_US.
		language = locale.getLanguage()+"_"+locale.getCountry();
		// The scheme check ignores case, and any other URL keeps the http default.
		if (request.getRequestURL().toString().toLowerCase().startsWith("https")) {
			httpMode="https";
		}
		if(logger.isDebugEnabled()){
			logger.debug("Start the applet with hostName=" + hostName + ",multiPath=" + multiPath +"locale="+language);
		}
		return SUCCESS;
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
	
	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}
	
	public void setMultiPath(String multiPath) {
		this.multiPath = multiPath;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}
	
	public String getHttpMode(){
		return httpMode;
	}
	
	public String getCookieSessionId(){		
		// The JSESSIONID cookie value, matched without regard to case, is returned in place of any
		// value set through setCookieSessionId. That value is returned only when no such cookie
		// exists.
		Cookie[] cookies = ServletActionContext.getRequest().getCookies();
		if(null !=cookies){
			for(Cookie cookie : cookies){
				if("JSESSIONID".equalsIgnoreCase(cookie.getName())){
					return cookie.getValue();
				}
			}
		}
		
		return cookieSessionId;
	}

	public void setCookieSessionId(String cookieSessionId){
		this.cookieSessionId = cookieSessionId;	
	}
}
