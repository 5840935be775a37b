package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.common.util.SysLog;
import com.platform.gui.common.util.shell.ShellHelper;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.util.AuthUtil;
import com.platform.gui.framework.security.util.PreAuthenticationSecurityUtil;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
public class OAuth2PreAuthenticationFilter extends OncePerRequestFilter {
    private static Logger logger = Logger.getLogger(OAuth2PreAuthenticationFilter.class);

    private static final String COOKIE_USERNAME = "platform.username";

    private static String enableOAuth = GuiHelper.getInstance().getConfigValue("ENABLE_OAUTH");

    @Override
    public void doFilterInternal(HttpServletRequest httpRequest, HttpServletResponse httpResponse, FilterChain chain) throws IOException, ServletException {
        boolean oauthIsDisabled = !StringUtils.equalsIgnoreCase("true", StringUtils.trim(enableOAuth));
        if (!oauthIsDisabled && !isWebServiceCall(httpRequest)) {
            HttpSession session = httpRequest.getSession(true);
            if (AuthUtil.isPreAuthenticated(httpRequest)) {
                UserInfo user = (UserInfo) SecurityContextHolder.getContext().getAuthentication().getPrincipal();

                // Make sure the user name returned by oauth2 is a valid operating system user.
                if (checkOSUser(user) != 0) {
                    logger.info(user.getUsername() + " is invalid and isn't a PAC user name");
                    SysLog.logMesg(user.getUsername() + " failed to log in.", "info");
                    PreAuthenticationSecurityUtil.sendErrorMsgByErrorKey(httpRequest, httpResponse, "pac.siteminder.cn.value.invalid");
                    return;
                }

                // Check out the user's entitlements
                PreAuthenticationSecurityUtil.checkOutEntitlement(session);
                setCookie(httpRequest, httpResponse);
                chain.doFilter(httpRequest, httpResponse);
            } else {
                chain.doFilter(httpRequest, httpResponse);
            }
        } else {
            chain.doFilter(httpRequest, httpResponse);
        }
    }

    /**
     * Check whether the user name returned by oauth2 is OS user
     * @param  user  the user who want to access the system
     * @return  the exit value of the check command, or 1 if it could not be run
     */
    private int checkOSUser(UserInfo user) {
        int ret = 1;
        if (user == null || user.getUsername().isBlank()) {
            return ret;
        }
        // Only plain user names are passed to the command
        if (!user.getUsername().matches("[A-Za-z0-9._@-]+") || user.getUsername().startsWith("-")) {
            return ret;
        }
        ShellHelper sh = new ShellHelper();
        try {
            String cmd = "id " + user.getUsername();
            if (logger.isDebugEnabled()) {
                logger.debug("Execute the command to check whether the user name returned by oauth2 is OS user: " + cmd);
            }
            ret = sh.executeCommandAsUser(cmd, "root");
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        return ret;
    }

    /**
     * Check whether the request is a web service call or a desktop client call to the context root
     * @param request HttpServletRequest
     * @return true or false
     */
    private boolean isWebServiceCall(HttpServletRequest request) {
        String requestContextPath = request.getContextPath();
        if (StringUtils.startsWithAny(request.getRequestURI(),
                requestContextPath + "/webservice/pacclient/",
                requestContextPath + "/ws/")) {
            return true;
        }

        String uri = request.getRequestURI().replaceAll("/", "");
        String path = request.getContextPath().replaceAll("/", "");
        return (uri.equalsIgnoreCase(path) && "desktop".equalsIgnoreCase(request.getHeader("access_method")));
    }

    /**
     * Set user name to cookie by username returned by Oauth2
     * @param httpRequest HttpServletRequest
     * @param httpResponse HttpServletResponse
     */
    private void setCookie(HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
        Cookie[] cookies = httpRequest.getCookies();
        if (ArrayUtils.isNotEmpty(cookies)) {
            for (Cookie cookie : cookies) {
                if (StringUtils.equals(cookie.getName(), COOKIE_USERNAME)) {
                    return;
                }
            }
        }
        String userName = ((UserInfo) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getUsername();
        if (Objects.isNull(userName)) {
            return;
        }
        Cookie cookie = new Cookie(COOKIE_USERNAME, DesEncrypter.getInstance().encrypt(userName));
        cookie.setPath("/");
        cookie.setMaxAge(-1);
        httpResponse.addCookie(cookie);
    }
}
