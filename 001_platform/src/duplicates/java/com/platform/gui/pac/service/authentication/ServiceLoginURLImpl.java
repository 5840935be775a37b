/*
 * Decides whether a target URL is an embedded request and, if so, rewrites it into the parent URL
 * to load. checkURLNamespaceAndParameters drives the flow: it tests the URL against
 * urlParameterList, URL-decodes it, takes the embed_parent_url value through getParentURL and
 * forces an embed flag. It then sets the enterprise license and, when no client certificate is
 * present, registers a browser user session. URLs with neither marker yield null.
 */
package com.platform.gui.pac.service.authentication;

import com.platform.gui.framework.action.BaseAction;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.authentication.service.PMCLoginURLService;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.pac.service.helper.ActionHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ServiceLoginURLImpl extends BaseAction implements PMCLoginURLService{
	private static final long serialVersionUID = -5126546486538381574L;
	private static Logger logger = Logger.getLogger(ServiceLoginURLImpl.class);	
	/**
	 * Markers searched as plain substrings anywhere in the target URL; the constructor fills them.
	 */
	public List<String> urlParameterList = new ArrayList<String>();
	
	public ServiceLoginURLImpl(){
		urlParameterList.add("embed=yes");
		urlParameterList.add("embed_parent_url=");
	}

	private boolean checkURLParameters (Map<String, String[]> parameterMap, String targetUrl, HttpServletRequest request) {
		for (String parameter : urlParameterList) {
			// The first marker found is enough to treat the URL as embedded.
			if(targetUrl.indexOf(parameter) != -1){	
				return true;
			}
		}
		return false;
	}
	
	private String getParentURL(String targetUrl) {
		if(targetUrl.indexOf("embed_parent_url=") != -1) {
			
			String tempParentUrl = null;
			// The match keeps its key, so a trailing '&' is cut off and substring(17) then drops
			// the 17-character "embed_parent_url=" prefix; with no usable match the whole URL is
			// returned unchanged.
			tempParentUrl = ActionHelper.getSubStringByRegex(targetUrl, "embed_parent_url=.+(&|$)");
			if (null != tempParentUrl && !"".equals(tempParentUrl.trim())) {
				if (tempParentUrl.endsWith("&")) {
					tempParentUrl = tempParentUrl.substring(0, tempParentUrl.length() - 1);
				}
				targetUrl = tempParentUrl;
				targetUrl = targetUrl.substring(17, targetUrl.length() );
			}
		}
		return targetUrl;
	}
	
	public String checkURLNamespaceAndParameters (Map<String, String[]> parameterMap, String targetUrl, HttpServletRequest request) {
		boolean checkParameter = checkURLParameters(parameterMap, targetUrl, request);
		if (checkParameter) {
			//"%26" ---> "&"  
			try {
				// Decoding first exposes the parent URL's own separators before the extraction
				// below.
				targetUrl = URLDecoder.decode(targetUrl,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.error(e);
			}
			String url = getParentURL(targetUrl);
			
			if (url.indexOf("?") == -1) {
				url += "?";
			}
			
			if (url.indexOf("embed=") == -1){
				url += "&embed=yes";
			}
			request.getSession().setAttribute("PAC_LICENSE", LicenseManager.FEATURE_ENTERPRISE);

			try {
				Object certRequest = request.getAttribute("javax.servlet.request.X509Certificate");
				// A client certificate in the request skips session registration; a failure during
				// registration is only logged and the URL is still returned.
				if (certRequest == null) {
					UserInfo userInfo = getUserInfo();  
					UserSessionsManage.getInstance().addUserSessionBySDK(request.getSession(), userInfo, "Browser", request.getRemoteAddr()); 
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
			
			return url;
		} else {
			return null;
		}
	}
}
