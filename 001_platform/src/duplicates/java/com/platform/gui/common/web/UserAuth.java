/*
 * Renews a client's token, installs the logged-in user in the HTTP session, writes the login
 * cookies, and checks whether a request may reach a node of the user's home tree. These steps
 * share the session attribute "com.platform.gui.common.SESSION_USER". setUserSession stores that
 * attribute once per session and loads the role map beside it. performUserAuth later replaces the
 * token inside it. setUserCookie works out the timeout in minutes once per session, caches it
 * under "SESSION_TIMEOUT_MIN", and builds expiry cookies from it.
 */
package com.platform.gui.common.web;

import com.platform.gui.common.exception.GuiException;
import com.platform.gui.common.exception.UserAuthException;
import com.platform.gui.common.model.PreferenceManager;
import com.platform.gui.common.model.SessionUserInfo;
import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.cwe.SafeCodeHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Perform user certification and authorization of platform clients..
 *
 */
public class UserAuth {
    /**
     * Timeout in minutes. It is used when the "SessionExpireTime" preference is absent, not a
     * number, or not positive.
     */
    private static long DEFAULT_SESSION_TIMEOUT = 30;

    private static Logger logger = Logger.getLogger(UserAuth.class);

    public UserAuth() {
    }

    public void setAfterLogonSession(HttpServletRequest request) throws GuiException {
    }

    /**
     * Returns the renewed token. A missing "token" parameter raises "session.invildate". Any
     * failure in verification raises "token.expire", and the original exception is only logged as
     * a fixed message.
     */
    public String performUserAuth(HttpServletRequest request, HttpServletResponse response) throws UserAuthException {
        logger.debug("perform user authentication!!!");

        String oldToken = request.getParameter("token");

        if (oldToken == null) {
            throw new UserAuthException("session.invildate", null);
        }
        SessionUserInfo userInfo = null;

        try {
            UserManager userManagement = new UserManager();
            userInfo = userManagement.verifyToken(oldToken, false);
        } catch (Exception ex) {
            logger.error("verifyToken error!");
            throw new UserAuthException("token.expire", null);
        }

        // The token is URL-encoded before it goes into a cookie value.
        String encodeToken = encodeToken(userInfo.getToken());

        CookieUtil.addCookie(response, CookieUtil.initCookie("platform.token", encodeToken, "/", -1));

        HttpSession session = request.getSession();

        Object obj = SafeCodeHelper.getSafeSessionAttribute(session, "com.platform.gui.common.SESSION_USER");

        SessionUserInfo oldSessUser = null;
        // The renewed token is copied into the session user only when one is present; otherwise
        // only the cookie carries it. The previous token is kept as oldToken.
        if (null != obj) {
            oldSessUser = (SessionUserInfo) obj;
            oldSessUser.setOldToken(oldToken);
            oldSessUser.setToken(userInfo.getToken());
            // Stores the changed object back under the same key.
            session.setAttribute("com.platform.gui.common.SESSION_USER", oldSessUser);
        }

        return userInfo.getToken();

    }

    /**
     * Validates the consumer permission and sets the userHomeFlag request attribute.
     * @param userHomeFlag
     * @param permissionFlag
     * @param request
     * @param nodePaths
     * @throws GuiException
     */
    @SuppressWarnings("restriction")
    public static void validateConsumerPermission(String userHomeFlag, String permissionFlag, HttpServletRequest request, String nodePaths) throws GuiException {
        // When userHomeFlag is not "true", the path's level decides the attribute. Level 3 sets
        // "false". Role "1" with a blank path, or role "2" with a one-level path, sets "true". Any
        // other case leaves the attribute unset. The permission check then throws unless
        // permissionFlag is "true" and testPremissionFlag is not "0". Any other exception, such as
        // a missing session user, is turned into the same no-permission GuiException.
        try {

            // A null path counts as blank, so it classifies as level 1.
            if (nodePaths == null) {
                nodePaths = "";
            }
            HttpSession session = request.getSession();
            SessionUserInfo sessUser = (SessionUserInfo) session.getAttribute("com.platform.gui.common.SESSION_USER");

            String role = sessUser.getUserRole();

            logger.debug("role = " + role);
            if ("true".equals(userHomeFlag)) {
                request.setAttribute("userHomeFlag", userHomeFlag);
            } else {
                if (isUserHomeNodeOfTop(nodePaths) == 3) {
                    request.setAttribute("userHomeFlag", "false");
                } else if ((("1").equals(role) && (isUserHomeNodeOfTop(nodePaths) == 1)) || (isUserHomeNodeOfTop(nodePaths) == 2 && ("2").equals(role))) {
                    request.setAttribute("userHomeFlag", "true");
                }
            }


            // This check runs after the request attribute is set, so a rejected request may
            // already carry userHomeFlag.
            String testPremissionFlag = request.getParameter("testPremissionFlag");
            if (permissionFlag == null || !"true".equals(permissionFlag) || (testPremissionFlag != null && testPremissionFlag.equals("0"))) {
                throw new GuiException("GuiException.User.no.permission");
            }
        } catch (GuiException e) {
            throw e;
        } catch (Exception e) {
            throw new GuiException("GuiException.User.no.permission");
        }

    }

    /**
     * estimates the type of userhomenode path
     * @param userHomeNodePath  userHomeNode path
     * @return UserHomeNode type blank level is 1,only user level is 2,other level is 3
     * @throws Exception
     */
    public static int isUserHomeNodeOfTop(String userHomeNodePath) throws Exception {
        // Drops the first character and looks for '|' in the rest. "" gives 1. "|a" gives "a" and
        // so 2. "|a|b" gives "a|b" and so 3. A single character such as "x" leaves "" and gives 2.
        // A null path throws at length().
        int lengths = userHomeNodePath.length();
        if (("").equals(userHomeNodePath)) {
            return 1;
        } else {
            if ((userHomeNodePath.substring(1, lengths)).indexOf('|') == -1) {
                return 2;
            }
            return 3;
        }
    }

    /**
     * The inactivity limit of 12 * 60 * 60 = 43200 seconds is applied on every call. The user and
     * role map are stored only when the session has no user yet, so later calls keep the first
     * user. If loading the role map fails, the user attribute is already stored and the two flags
     * below are not set.
     */
    public void setUserSession(HttpServletRequest request, SessionUserInfo sessionUser) throws GuiException {
        HttpSession session = request.getSession();
        session.setMaxInactiveInterval(12 * 60 * 60);

        SessionUserInfo sessUser = (SessionUserInfo) session.getAttribute("com.platform.gui.common.SESSION_USER");

        if (sessUser == null) {
            session.setAttribute("com.platform.gui.common.SESSION_USER", sessionUser);
            UserRoleMap userRoleMap = new UserRoleMap();
            try {
                userRoleMap.loadUserRoleMap(session);
            } catch (Exception e) {
                logger.debug("log users.acl failure");
                throw new GuiException("log users.acl failure");
            }

            // Both flags start false for a new session.
            session.setAttribute("SESSION_TIMEOUT", new Boolean(false));
            session.setAttribute("TOKEN_EXPIRE", new Boolean(false));
        }
    }

    /**
     * The timeout is resolved once per session and then read from the cache. For example, a
     * preference of "45" gives 45, while "abc", "0" or "-5" give 30.
     */
    public void setUserCookie(HttpServletRequest request, HttpServletResponse response, SessionUserInfo userInfo) {
        String token = encodeToken(userInfo.getToken());

        long sessionTimeOut = DEFAULT_SESSION_TIMEOUT;

        HttpSession session = request.getSession();

        Long timeOut = (Long) session.getAttribute("SESSION_TIMEOUT_MIN");

        if (timeOut == null) {
            String expireTime = PreferenceManager.getParamValueByName(userInfo.getUserName(), "SessionExpireTime", session);

            if (expireTime != null) {
                try {
                    sessionTimeOut = Long.parseLong(expireTime);
                } catch (NumberFormatException numFormatException) {
                    sessionTimeOut = DEFAULT_SESSION_TIMEOUT;
                }

                if (sessionTimeOut <= 0) {
                    sessionTimeOut = DEFAULT_SESSION_TIMEOUT;
                }
            }
            session.setAttribute("SESSION_TIMEOUT_MIN", new Long(sessionTimeOut));
        } else {
            sessionTimeOut = timeOut;
        }

        String key1 = CookieUtil.getCookieName(CookieUtil.COOKIE_USERNAME_CONF_KEY, "platform.username");
        // Every cookie has path "/" and max age -1, so it lasts for the browser session. Only the
        // password cookie is HttpOnly, and it is marked Secure only when the request came over a
        // secure connection.
        Cookie nameCook = new Cookie(key1, userInfo.getEncryptedUserName());
        nameCook.setPath("/");
        nameCook.setMaxAge(-1);

        String key2 = "platform.password";
        Cookie passwordCook = new Cookie(key2, userInfo.getEncryptedPassword());
        passwordCook.setPath("/");
        passwordCook.setMaxAge(-1);
        passwordCook.setHttpOnly(true);
        passwordCook.setSecure(request.isSecure());

        Cookie tokenCook = new Cookie("platform.token", token);
        tokenCook.setPath("/");
        tokenCook.setMaxAge(-1);

        Cookie roleCook = new Cookie("platform.userrole", userInfo.getUserRole());
        roleCook.setPath("/");
        roleCook.setMaxAge(-1);
        // session timeout
        Cookie logindateCook = new Cookie("platform.logindate", "" + (System.currentTimeMillis() + 60 * sessionTimeOut * 1000));
        logindateCook.setPath("/");
        logindateCook.setMaxAge(-1);
        // token timeout
        Cookie renewTokenCook = new Cookie("platform.renewtoken", "" + (System.currentTimeMillis() + 60 * 60 * 1000));
        renewTokenCook.setPath("/");
        renewTokenCook.setMaxAge(-1);

        // The pretender cookie is written only when one is set, and it is added before the other
        // cookies.
        if (null != userInfo.getPretender()) {
            Cookie cookPretender = new Cookie("platform.pretender", userInfo.getPretender().toString());
            cookPretender.setPath("/");
            cookPretender.setMaxAge(-1);
            response.addCookie(cookPretender);
        }

        response.addCookie(nameCook);
        response.addCookie(passwordCook);
        response.addCookie(tokenCook);
        response.addCookie(roleCook);
        response.addCookie(logindateCook);
        response.addCookie(renewTokenCook);
    }

    /**
     * If UTF-8 encoding is reported unsupported, it falls back to replacing spaces, carriage
     * returns and line feeds with marker words and leaves other characters as they are.
     */
    private String encodeToken(String token) {
        try {
            token = URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException encodingException) {
            token = token.replaceAll(" ", "REPLACE_SPACE");
            token = token.replaceAll("\r", "REPLACE_R");
            token = token.replaceAll("\n", "REPLACE_N");
        }

        return token;
    }

    /**
     * Only role "1" maps to "Administrator"; every other value, including "3", maps to "User". A
     * null role throws.
     */
    public String getRoleName(SessionUserInfo sessUser) {
        if (sessUser.getUserRole().equals("1")) {
            return "Administrator";
        } else if (sessUser.getUserRole().equals("1")) {
            return "Administrator";
        } else if (sessUser.getUserRole().equals("3")) {
            return "User";
        } else {
            return "User";
        }
    }
}
