/*
 * Login URL hook for target URLs that contain AppFormInPopupWin anywhere. For such a URL it
 * decodes the URL, takes the value of that parameter as the URL to return, and marks the session
 * with the enterprise license feature. Any other target returns null. getParentURL does the
 * extraction through a regex helper.
 */
package com.platform.gui.pac.application.auth;

import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.authentication.service.PMCLoginURLService;
import com.platform.gui.pac.service.helper.ActionHelper;

import jakarta.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.log4j.Logger;

public class AppFormLoginURLImpl implements PMCLoginURLService {
	private static Logger logger =  Logger.getLogger(PMCLoginURLService.class);

	public AppFormLoginURLImpl() {}
	
	@Override
	public String checkURLNamespaceAndParameters(Map<String, String[]> parameterMap, String targetUrl,HttpServletRequest request) {
		String url = null;
		boolean checkParameter = targetUrl.indexOf("AppFormInPopupWin") != -1;
		if (checkParameter) {
			try {
				//对target url参数部分重新解码
				targetUrl = URLDecoder.decode(targetUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// A decoding failure is only logged, and the undecoded string is then searched.
				logger.error(e);
			}
			url = getParentURL(targetUrl);
			// The session attribute is set whenever the marker is present, even when getParentURL
			// finds no value and the method returns null.
			request.getSession().setAttribute("PAC_LICENSE", LicenseManager.FEATURE_ENTERPRISE);
		}
		
		return url;
	}

	private String getParentURL(String targetUrl){
		String tempParentUrl = null;
		//返回targetUrl中AppFormInPopupWin对应的值
		tempParentUrl = ActionHelper.getSubStringByRegex(targetUrl, "AppFormInPopupWin=.+(&|$)");
		
		// A null or blank match yields null; otherwise the literal "AppFormInPopupWin=" prefix is
		// cut off the matched text.
		if( null != tempParentUrl && !"".equals(tempParentUrl.trim())){
			return tempParentUrl.substring("AppFormInPopupWin=".length());
		}else {
			return null;
		}
		
	}
	
}
