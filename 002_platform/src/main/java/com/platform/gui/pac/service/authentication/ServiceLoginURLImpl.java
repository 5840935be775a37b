package com.platform.gui.pac.service.authentication;

import com.platform.gui.framework.action.BaseAction;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.authentication.service.PMCLoginURLService;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.pac.service.helper.ActionHelper;

import jakarta.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServiceLoginURLImpl extends BaseAction implements PMCLoginURLService {

	private static final long serialVersionUID = -5126546486538381574L;
	private static Logger logger = Logger.getLogger(ServiceLoginURLImpl.class);
	public List<String> urlParameterList = new ArrayList<String>();
	
	public ServiceLoginURLImpl() {
		urlParameterList.add("embed=yes");
		urlParameterList.add("embed_parent_url=");
	}
		
	/**
	 * check whether the target url contains one of the expected parameters
	 * @param targetUrl
	 */
	private boolean checkURLParameters(Map<String, String[]> parameterMap, String targetUrl, HttpServletRequest request) {
		// A plain substring match anywhere in the URL is enough, so "embed=yes" also matches
		// inside a longer parameter value.
		for (String parameter : urlParameterList) {
			if(targetUrl.indexOf(parameter) != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * return the parent page url
	 * @param targetUrl
	 */
	private String getParentURL(String targetUrl) {
		// set default URL to parent page, use original URL for default.
		if(targetUrl.indexOf("embed_parent_url=") != -1) {
			String tempParentUrl = null;
			// The regex is greedy, so the match runs to the last '&' or the end of the URL and may
			// hold later parameters too.
			tempParentUrl = ActionHelper.getSubStringByRegex(targetUrl, "embed_parent_url=.+(&|$)");
			if(null != tempParentUrl && !"".equals(tempParentUrl.trim())){
				if(tempParentUrl.endsWith("&")){
					tempParentUrl = tempParentUrl.substring(0,tempParentUrl.length()-1);
				}
				targetUrl = tempParentUrl;
				// Removes the "embed_parent_url=" prefix so only the value is left.
				targetUrl = targetUrl.substring("embed_parent_url=".length(), targetUrl.length());
			}
		}
		return targetUrl;
	}

	/**
	 * check whether the url is relative or points to this server over http or https
	 * @param url
	 */
	private boolean isLocalURL(String url, HttpServletRequest request) {
		try {
			URI uri = new URI(url);
			if(uri.getScheme() == null && uri.getRawAuthority() == null) {
				return true;
			}
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& request.getServerName().equalsIgnoreCase(uri.getHost());
		} catch (URISyntaxException e) {
			return false;
		}
	}


	@Override
	public String checkURLNamespaceAndParameters(Map<String, String[]> parameterMap, String targetUrl,
			HttpServletRequest request) {
		// check parameters
		boolean checkParameter = this.checkURLParameters(parameterMap, targetUrl, request);
		if(checkParameter) {
			try {
				// Decoding happens before the parent URL is taken out, so an encoded
				// embed_parent_url value is read in decoded form.
				targetUrl = URLDecoder.decode(targetUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.error(e);
			}
			//get parent page url & embed, add application scope to parent url
			String url = this.getParentURL(targetUrl);
			// keep the parent page url only when it stays on this server
			if(!this.isLocalURL(url, request)) {
				url = targetUrl;
			}
			// Adds a '?' so the appended "&embed=yes" lands in the query; the result reads
			// "...?&embed=yes".
			if(url.indexOf("?") == -1) {
				url = url + "?";
			}
			
			//add embed parameter if it is missing
			if(url.indexOf("embed=") == -1) {
				url += "&embed=yes";
			}
			
			//set PAC_LICENSE to the enterprise feature
			request.getSession().setAttribute("PAC_LICENSE", LicenseManager.FEATURE_ENTERPRISE);
			
            try {
                // with a client certificate, no user session is added
                if (request.getAttribute("jakarta.servlet.request.X509Certificate") == null) {
                	UserInfo userInfo=this.getUserInfo();
                	UserSessionsManage.getInstance().addUserSessionBySDK(request.getSession(), userInfo, "Browser", request.getRemoteAddr());
                }
            } catch (Exception e) {
            	logger.error(e.getMessage());
            }
			
			return url;
		}
		return null;
	}	
}
