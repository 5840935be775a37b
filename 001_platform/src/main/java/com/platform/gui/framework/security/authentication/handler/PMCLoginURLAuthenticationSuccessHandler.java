/*
 * Runs after a successful login and sends the user on to a chosen page. onAuthenticationSuccess
 * writes two cookies, the encrypted username at path "/" and the login time in milliseconds at a
 * configured path, and marks them secure only for https requests. It then stores a token built
 * from the username and form password in the session, and hands off to the inherited handle().
 * handle() redirects to the URL that determineTargetUrl picks, and the login URL services set
 * through setLoginURLServices can rewrite or reject that URL.
 */
package com.platform.gui.framework.security.authentication.handler;

import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.framework.security.authentication.jni.OSAuth;
import com.platform.gui.framework.security.authentication.service.PMCLoginURLService;
import com.platform.gui.framework.security.model.UserInfo;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.SavedRequest;
import org.springframework.util.StringUtils;

public class PMCLoginURLAuthenticationSuccessHandler extends
        SavedRequestAwareAuthenticationSuccessHandler {

    /**
     * Consulted in array order by determineTargetUrl; when null or empty, the target URL found is
     * used unchanged.
     */
    private PMCLoginURLService[] loginURLServices;

    /**
     * Tries the always-default flag, then the named request parameter, then the session's saved
     * request, then the default URL. Only a URL from the parameter or the saved request goes
     * through the services. With /app/page saved and two services returning null then "/x", the
     * result is "/x"; if both return null, the default wins, not /app/page.
     */
    @Override
    protected String determineTargetUrl(HttpServletRequest request, HttpServletResponse response) {
        String targetURL = null;
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class PMCLoginURLAuthenticationSuccessHandler in method determineTargetUrl with parameters: " + "request, response" + new Object[] { request, response });
        }
        if (isAlwaysUseDefaultTargetUrl()) {
            return getDefaultTargetUrl();
        }
        // Check for the parameter and use that if available
        if (getTargetUrlParameter() != null) {
            targetURL = request.getParameter(getTargetUrlParameter());
            if (StringUtils.hasText(targetURL)) {
                logger.debug("Found targetUrlParameter in request: " + targetURL);
            }
        }
        // hasText treats a blank or whitespace-only parameter as absent, so it falls through to
        // the saved request.
        if (!StringUtils.hasText(targetURL)) {
            SavedRequest savedRequest = getSavedRequest(request, response);
            if (savedRequest != null) {
                targetURL = savedRequest.getRedirectUrl();
            }
        }
        // The default URL returns here without being passed to any service.
        if (!StringUtils.hasText(targetURL)) {
            targetURL = getDefaultTargetUrl();
            logger.debug("Using the default Url: " + targetURL);
            return targetURL;
        }
        if (loginURLServices != null && loginURLServices.length != 0) {
            String tempURL = null;
            for (PMCLoginURLService service : loginURLServices) {
                // Each service gets the saved request's parameters, or an empty map when nothing
                // was saved, such as when the target came from the request parameter alone.
                tempURL = service.checkURLNamespaceAndParameters(getParameterStr(request, response), targetURL, request);
                if (tempURL != null) {
                    return tempURL;
                }
            }
            // No service accepted the URL, so the default is used rather than the original target.
            return getDefaultTargetUrl();
        }
        return targetURL;
    }

    /**
     * Cookies and the session token are set before handle(), because handle() sends the redirect
     * and commits the response, and headers added after commit are ignored.
     */
    @Override
    public void onAuthenticationSuccess(
            HttpServletRequest request, HttpServletResponse response, Authentication authentication)
        throws IOException, ServletException
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Start of onAuthenticationSuccess in PMCLoginURLAuthenticationSuccessHandler");
        }

        String scheme = request.getScheme();

        String key=CookieUtil.getCookieName(CookieUtil.COOKIE_USERNAME_CONF_KEY, "platform.username");
        // The principal must be a UserInfo; any other type makes this cast throw before a cookie
        // is written.
        String value =DesEncrypter.getInstance().encrypt(((UserInfo) (authentication.getPrincipal())).getUsername());
        String key2=CookieUtil.getCookieName(CookieUtil.COOKIE_SESSION_START_TIME_CONF_KEY, "platform.sessionstarttime");
        String value2 = new Date().getTime()+"";
        String timeCookiePath = CookieUtil.getCookiePath(CookieUtil.COOKIE_SESSION_START_TIME_CONF_PATH, "/platform");

        String cookies = null;

        // The two branches differ only in the secure flag, and equalsIgnoreCase lets "HTTPS" match
        // too.
        if(scheme.equalsIgnoreCase("https")){
            cookies = CookieUtil.assembleSecurityCookieStr(key, value, "/", true);
            response.addHeader("Set-Cookie", cookies);

            cookies = CookieUtil.assembleSecurityCookieStr(key2, value2, timeCookiePath, true);
            response.addHeader("Set-Cookie", cookies);

        }else{
            cookies = CookieUtil.assembleSecurityCookieStr(key, value, "/", false);
            response.addHeader("Set-Cookie", cookies);

            cookies = CookieUtil.assembleSecurityCookieStr(key2, value2, timeCookiePath, false);
            response.addHeader("Set-Cookie", cookies);

        }

        // the web-service token of the user, which the pages calling the web services read from the session
        try {
            // getSession() creates a session if none exists. If building the token throws, the
            // error is logged and login still proceeds, just without a platform_token attribute.
            request.getSession().setAttribute("platform_token", OSAuth.getInstance().authUserToken(
                    ((UserInfo) authentication.getPrincipal()).getUsername(),
                    request.getParameter(UsernamePasswordAuthenticationFilter.SPRING_SECURITY_FORM_PASSWORD_KEY)));
        } catch (Exception e) {
            logger.error("Cannot make the web-service token of the user: " + e.getMessage());
        }

        handle(request, response, authentication);
        // Removes the stored last authentication exception from the session once the redirect has
        // been issued.
        clearAuthenticationAttributes(request);
        logger.debug("End in class PMCLoginURLAuthenticationSuccessHandler in method onAuthenticationSuccess with return: void");
    }

    public void setLoginURLServices(PMCLoginURLService... loginURLServices) {
        this.loginURLServices = loginURLServices;
    }

    /**
     * Yields the saved request's parameter map, or an immutable empty map so the services never
     * receive null.
     */
    private Map<String, String[]> getParameterStr(HttpServletRequest request, HttpServletResponse response) {
        SavedRequest savedRequest = getSavedRequest(request, response);
        if (savedRequest == null) {
            return Collections.emptyMap();
        }
        return savedRequest.getParameterMap();
    }

    /**
     * Joins each key with its comma-joined values, separated by "&", so {a:[1,2], b:[3]} becomes
     * "a=1,2&b=3" in the key set's iteration order.
     */
    private static String transformMapToString(Map<String, String[]> parameterMap) {
        Set<String> keySet = parameterMap.keySet();
        Object[] keySetArray = keySet.toArray();
        String parameterString = "";
        String tempKey = null;
        for (int i = 0; i < keySet.size(); i++) {
            tempKey = keySetArray[i].toString();
            parameterString += tempKey + "=";
            parameterString += reverseSplit(parameterMap.get(tempKey));
            if (i < keySet.size() - 1) {
                parameterString += "&";
            }
        }
        return parameterString;
    }

    /**
     * Appends every element followed by a comma, then deletes the last comma, so ["x","y"] goes
     * "x,y," to "x,y".
     */
    private static String reverseSplit(String[] strArray) {
        StringBuilder result = new StringBuilder();
        for (String string : strArray) {
            result.append(string);
            result.append(",");
        }
        return result.deleteCharAt(result.lastIndexOf(",")).toString();
    }

    /**
     * Reads the request saved in the HTTP session before login redirected the user, or null when
     * none was saved, as when the login page was opened directly.
     */
    private static SavedRequest getSavedRequest(HttpServletRequest request, HttpServletResponse response) {
        // try to get original request
        return new HttpSessionRequestCache().getRequest(request, response);
    }
}
